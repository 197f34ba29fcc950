/*
 * Drives the membership flows through the app's own screens against Backend. memberCentre() logs
 * in, opens the member centre from the my tab and waits for its package list, and each test starts
 * from that pair of screens. Each new order is recognised by a change in Backend.lastOrderNo(). A
 * payment is completed only when the test calls Backend.markOrderPaid before wechatAnswers(0)
 * reports success, so the VIP state can follow the paid order.
 */
package com.sylario.tutuenglish

import android.app.Activity
import android.widget.TextView
import com.sylario.backend.Backend
import com.sylario.tutuenglish.view.pay.member.MemberActivity
import com.sylario.tutuenglish.view.pay.payResult.PayResultActivity
import com.sylario.tutuenglish.view.pay.rechargeRecord.RechargeRecordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import androidx.recyclerview.widget.RecyclerView

/** Jobs of the membership (VIP): buying it, the pay result, the order history, the WeChat pay callback. */
class MemberJobsTest : AppTest() {

    /**
     * Reads the text of the view with this id as a plain String; a missing id makes the call
     * throw, which fails the test.
     */
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** From the start, the my tab's VIP row opens the member centre with its activities and levels. */
    private fun memberCentre(): Pair<Activity, Activity> {
        val main = Host.startLoggedIn()
        val my = myTab(main)
        tap(my.findViewById(R.id.vip))
        val member = Host.next() as MemberActivity
        // Waiting for the monthly row ensures the package list has loaded before any caller
        // asserts on it; the row found here is not used.
        row(member, R.id.rv, "月度VIP")
        return main to member
    }

    @Test
    fun buyVipStaysUnpaidUntilTheOrderIsPaidThenShowsTheMembership() {
        val (main, member) = memberCentre()
        // The packages are expected in exactly this order, so a reordering on the server or in the
        // adapter fails this check.
        assertEquals(listOf("新人月卡", "年卡限时", "年度VIP", "月度VIP"), titles(member, R.id.rv, R.id.tv_member_activity_title))
        assertEquals("普通用户", text(member, R.id.userType))
        // Tapping a package selects it, and the buy button's label then names the selected
        // package.
        tap(row(member, R.id.rv, "月度VIP"))
        assertEquals("开通月度VIP", text(member, R.id.buy2))

        // Alipay: the served SDK answers, and the app reports the payment as failed
        tap(member.findViewById(R.id.ll_zhifubao))
        // Alipay is the chosen method here because ll_zhifubao was tapped just before.
        tap(member.findViewById(R.id.buy2))
        val failed = Host.next() as PayResultActivity
        assertTrue(Host.screen(failed).contains("支付失败"))
        assertFalse(failed.findViewById<android.view.View>(R.id.sv_success).isShown)
        // Kept so the WeChat wait below can tell its new order from this one; the !! fails the
        // test if no order was recorded.
        val aliOrder = Backend.lastOrderNo()!!

        // WeChat: the request goes to the SDK, nothing is paid and the member stays as he was
        tap(member.findViewById(R.id.ll_wx))
        tap(member.findViewById(R.id.buy2))
        // Accepts only an order number different from the Alipay one, so the wait ends once the
        // WeChat purchase has made its own order.
        val wxOrder = Host.waitFor(what = "the WeChat order") { Backend.lastOrderNo()?.takeIf { it != aliOrder } }
        Host.waitFor { true }
        // No activity was queued, so the WeChat request opened no result screen of its own.
        assertNull(shadowOf(Host.app).peekNextStartedActivity())
        assertEquals("普通用户", text(member, R.id.userType))

        // the order is paid (the test's own call) and WeChat reports success
        assertTrue(Backend.markOrderPaid(wxOrder))
        // Code 0 is the success answer; the failure cases -1 and -2 are covered in the last test.
        wechatAnswers(0)
        val result = Host.next() as PayResultActivity
        val content = text(result, R.id.tv_content)
        assertTrue(content, content.contains("套餐名称：月度VIP"))
        assertTrue(content, content.contains("支付方式：微信"))
        assertTrue(text(result, R.id.tv_pay_success_tips).contains("本次共消费30.00元"))
        // The member centre is still open under the result screen, and its user type has already
        // turned to VIP.
        assertEquals("VIP用户", text(member, R.id.userType))

        // back on the my tab the membership shows
        tap(result.findViewById<com.sylario.tutuenglish.widgets.TitleBar>(R.id.title_bar).leftTv)
        tap(member.findViewById(R.id.left_tv))
        // Closing the result screen and then the member centre must leave both finishing before
        // control returns to main.
        assertTrue(result.isFinishing && member.isFinishing)
        comeBackTo(main)
        val my = myTab(main)
        // The my tab refreshes on its own schedule, so the test waits for the renew label instead
        // of reading it at once.
        Host.waitFor(what = "the VIP on the my tab") { my.findViewById<TextView>(R.id.cl_1).text == "立即续费" }
        assertTrue(my.findViewById<TextView>(R.id.vip_time).text.endsWith("到期"))
    }

    @Test
    fun rechargeRecordPagesTheOrderHistory() {
        val (_, member) = memberCentre()
        var lastOrder: String? = null
        // Eleven orders are one more than a full first page: the first page holds 10 rows plus a
        // load-more row (11 items), and the second adds 1 row (12 items).
        val orders = (1..11).map { n ->
            tap(member.findViewById(R.id.buy2))
            // For n == 1 any order counts; after that the number must differ from the previous
            // one, so each tap is known to have made a new order.
            Host.waitFor(what = "order $n") { Backend.lastOrderNo()?.takeIf { n == 1 || it != lastOrder } }.also { lastOrder = it }
        }
        // Only the oldest order is paid, which separates the paid and unpaid statuses checked at
        // the end of the list.
        Backend.markOrderPaid(orders[0])
        tap(member.findViewById(R.id.right_tv))
        val record = Host.next() as RechargeRecordActivity
        row(record, R.id.rv, "新人月卡")
        val rv = record.findViewById<RecyclerView>(R.id.rv)
        assertEquals(10 + 1, rv.adapter!!.itemCount) // the first page and the load-more row
        // The newest order, orders[10], comes first, so the history is listed newest first.
        assertEquals("订单号:" + orders[10], rowAt(record, R.id.rv, 0).findViewById<TextView>(R.id.tv_order_number).text.toString())
        // scrolling to the end loads the next page, then no more
        row(record, R.id.rv, "没有更多数据")
        assertEquals(11 + 1, rv.adapter!!.itemCount)
        val oldest = rowAt(record, R.id.rv, 10)
        assertEquals("订单号:" + orders[0], oldest.findViewById<TextView>(R.id.tv_order_number).text.toString())
        assertEquals("已支付", oldest.findViewById<TextView>(R.id.tv_order_status).text.toString())
        // Position 9 holds orders[1], which stays unpaid.
        assertEquals("待支付", rowAt(record, R.id.rv, 9).findViewById<TextView>(R.id.tv_order_status).text.toString())
        // No method was tapped in this test, yet the order shows WeChat, so that is the member
        // centre's default method.
        assertEquals("微信支付", oldest.findViewById<TextView>(R.id.tv_pay_type).text.toString())
    }

    @Test
    fun theWeChatPayCallbackReachesTheWaitingScreen() {
        val (_, member) = memberCentre()
        tap(member.findViewById(R.id.buy2))
        // The default method sends the order through WeChat; this waits only until the order
        // exists.
        Host.waitFor(what = "the order") { Backend.lastOrderNo() }
        // the user cancels in WeChat: the member centre says so and stays as it was
        wechatAnswers(-2)
        assertEquals("支付取消", toastText())
        assertNull(shadowOf(Host.app).peekNextStartedActivity())
        // WeChat reports an error: the member centre shows the failed result
        wechatAnswers(-1)
        val failed = Host.next() as PayResultActivity
        assertTrue(Host.screen(failed).contains("支付失败"))
        assertEquals("普通用户", text(member, R.id.userType))
    }
}
