/*
 * Gathers stateless helpers used across the app: session logout and login redirection, process and
 * network checks, money and number formatting, text cleanup for practice answers, deep-link
 * routing to screens, WeChat launches, file paths, and analytics events. Most helpers are
 * independent pure functions over strings or lists. bannerGoTO is the main control path: it parses
 * a link and either starts an activity, posts an EventBus event, or defers to
 * openWeiXinMiniProgram, which shows a dialog first. logout chains into gotoLoginWithFinishAll so
 * that session data is cleared before the login screen replaces every other activity.
 */
package com.sylario.tutuenglish.util.app

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.appcompat.app.AlertDialog

import com.sylario.common_library.utils.ActivityManager
import com.sylario.tutuenglish.Config
import com.sylario.tutuenglish.R
import com.sylario.tutuenglish.data.event.BottomTabEvent
import com.sylario.tutuenglish.data.practice.SourceVOS
import com.sylario.tutuenglish.data.practice.Translation
import com.sylario.tutuenglish.view.course.coursedetails.CourseDetailsActivity
import com.sylario.tutuenglish.view.course.courselist.CourseListActivity
import com.sylario.tutuenglish.view.course.h5.H5Activity
import com.sylario.tutuenglish.view.course.vacationgift.VacationGiftActivity
import com.sylario.tutuenglish.view.mine.contactUs.ContactUsActivity
import com.sylario.tutuenglish.view.mine.inviteFriends.InviteFriendsActivity
import com.sylario.tutuenglish.view.mine.login.LoginActivity
import com.sylario.tutuenglish.view.music.MusicServiceEvent
import com.sylario.tutuenglish.view.music.album.AlbumActivity
import com.sylario.tutuenglish.view.music.play.MusicPlayerActivity
import com.sylario.tutuenglish.view.pay.member.MemberActivity
import com.sylario.tutuenglish.view.practice.bigCustomsPass.BigCustomsPassActivity
import com.sylario.tutuenglish.view.practice.startPractice.StartPracticeActivity
import com.orhanobut.logger.Logger
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent

import java.io.File
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

object CommonUtils {

    /**
     * Stops the music service, deletes the stored token and user id, then redirects to login;
     * clearing SPUtils first means the login screen starts with no saved session.
     */
    fun logout(context: Context) {
        // 停止音乐服务
        EventBus.getDefault().post(MusicServiceEvent(1))
        // 清除token
        SPUtils.removeToken()
        SPUtils.removeTuTuId()
        //跳转进登录页面
        CommonUtils.gotoLoginWithFinishAll(context)
    }

    /**
     * 跳转到登录页面并清除回退栈
     */
    fun gotoLoginWithFinishAll(context: Context) {
        // The login activity is started before the others are finished, and finishAllExcept spares
        // exactly that class, so the new login screen survives the cleanup.
        val intent = Intent(context, LoginActivity::class.java)
        // NEW_TASK lets this start from a non-Activity context such as the application or a
        // service without throwing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        ActivityManager.finishAllExcept(LoginActivity::class.java)
    }

    /**
     * 判断应用是否在后台
     *
     * @param mContext
     * @return 后台：true
     */
    fun isBackground(mContext: Context): Boolean {
        val am = mContext.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager
        // Only the entry whose process name equals the package name is checked; if none matches,
        // the loop ends and the method reports foreground (false).
        for (appProcess in am.runningAppProcesses) {
            if (appProcess.processName == mContext.packageName) {
                Log.i(mContext.packageName,
                    "此appimportace =" + appProcess.importance
                            + ",mContext.getClass().getName()=" + mContext.javaClass.name)
                // Any importance other than IMPORTANCE_FOREGROUND, including visible or service
                // states, counts as background here.
                if (appProcess.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true
                } else {
                    return false
                }
            }
        }
        return false
    }

    fun isNetworkConnected(context: Context): Boolean {
        val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when no network is active, and the null check makes that case
        // return false.
        val netInfo = cm.activeNetworkInfo
        return netInfo != null && netInfo.isConnected
    }

    /**
     * 转化钱：含小数点时取整数部分，否则按分转为保留两位小数的元
     */
    fun toMoneyFloat(cent: String): String {
        // Null or empty input yields the zero amount rather than an exception.
        if (TextUtils.isEmpty(cent)) {
            return "0.00"
        }
        val len = cent.indexOf(".")
        // A value that already has a decimal point is cut at it without rounding, e.g. "12.99"
        // becomes "12".
        if (len >= 0) {
            return cent.substring(0, len)
        } else {
            var p = 0L
            try {
                // parseLong catches NumberFormatException itself and returns 0, so "abc" ends up
                // formatted as "0.00".
                p = parseLong(cent)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Cents become yuan with two decimals: "12345" gives 123.45 and prints "123.45";
            // Locale.US keeps the separator a dot on any device locale.
            return String.format(Locale.US, "%.02f", p / 100.0)
        }
    }

    private fun parseLong(value: String): Long {
        // Empty input and the literal text "null" in any case both parse as 0.
        if (TextUtils.isEmpty(value) || "null".equals(value, ignoreCase = true)) {
            return 0
        }
        try {
            val s = value as CharSequence
            var startIndex = 0
            var endIndex = s.length - 1
            var startFlag = false
            // Two-phase scan that strips every char <= ' ' from both ends, like String.trim: first
            // startIndex moves past leading blanks, then endIndex moves back past trailing ones,
            // so " 42 " parses as 42.
            while (startIndex <= endIndex) {
                val index = if (startFlag) endIndex else startIndex
                val match = s[index] <= ' '

                if (!startFlag) {
                    if (!match) {
                        startFlag = true
                    } else {
                        startIndex++
                    }
                } else {
                    if (!match) {
                        break
                    } else {
                        endIndex--
                    }
                }
            }
            // If every char is blank, startIndex passes endIndex, the substring is empty, parsing
            // fails and the catch below returns 0.
            return java.lang.Long.parseLong(s.subSequence(startIndex, endIndex + 1).toString())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        return 0
    }

    /**
     * 判断微信是否安装
     */
    fun judgeHasInstallWeChat(context: Context): Boolean {
        // Registering with the payment app id before the check means the SDK is set up with that
        // id before isWXAppInstalled is read.
        val iwxapi = WXAPIFactory.createWXAPI(context, Config.Pay.APP_ID)
        iwxapi.registerApp(Config.Pay.APP_ID)
        //判断有没有安装微信
        return iwxapi.isWXAppInstalled
    }

    /**
     * 为关卡4的sourceList拼接与答案数量相同的不同干扰项，顺序随机
     */
    fun randomSourceListForPassFour(answerList: List<SourceVOS>, sourceList: List<SourceVOS>): List<SourceVOS> {
        val ansLen = answerList.size
        val sourceSize = sourceList.size
        // Returns an empty list when there are not more sources than answers, since enough
        // distinct distractors could not be drawn.
        if (ansLen >= sourceSize || sourceSize < 1) {
            return ArrayList()
        }
        val randomArray = IntArray(ansLen)
        for (i in 0 until ansLen) {
            // Each slot keeps drawing until it finds a value not yet in randomArray. This needs at
            // least ansLen distinct indices in 1..sourceSize-1; if there are fewer, the loop never
            // ends. The check above ensures ansLen <= sourceSize - 1.
            var random: Int
            // 保证拿到的随机数是不重复的
            while (true) {
                // Draws an index in 1..sourceSize-1, so sourceList[0] is never picked; with
                // sourceSize 5 the values are 1 to 4. Since each draw is at least 1, the unfilled
                // zero slots of randomArray never clash with it.
                random = (Math.random() * (sourceSize - 1)).toInt() + 1
                var flag = true
                for (j in 0 until ansLen) {
                    if (random == randomArray[j]) {
                        flag = false
                        break
                    }
                }
                if (flag) {
                    randomArray[i] = random
                    break
                }
            }
        }
        // The result holds ansLen distractors plus every answer, 2 * ansLen items; for example two
        // answers give four items.
        val result = ArrayList<SourceVOS>()
        for (i in 0 until ansLen) {
            val sourceWith = sourceList[randomArray[i]]
            result.add(sourceWith)
        }
        result.addAll(answerList)
        // 乱序
        Collections.shuffle(result)
        return result
    }

    /**
     * 移除重复的SourceVOS
     */
    fun removeRepeatSource(sourceList: MutableList<SourceVOS>) {
        // Keeps the first occurrence of each text and drops later ones. Scanning j from the end
        // means a removal only shifts items that were already checked, and reading size on every
        // pass follows the shrinking list; [a, b, a, a] becomes [a, b].
        var i = 0
        while (i < sourceList.size - 1) {
            var j = sourceList.size - 1
            while (j >= i + 1) {
                if (sourceList[j].text == sourceList[i].text) {
                    sourceList.removeAt(j)
                }
                //如果相等，直接移除掉，因为0-i都是已经遍历过并且判断过的，没必要再比较了，所以直接移除j值 没毛病
                j--
            }
            i++
        }
    }

    /**
     * 移除重复的string
     */
    fun removeRepeatString(stringList: MutableList<String>) {
        // Same first-occurrence-wins removal as removeRepeatSource, comparing strings by equals
        // instead of by text.
        var i = 0
        while (i < stringList.size - 1) {
            var j = stringList.size - 1
            while (j >= i + 1) {
                if (stringList[j] == stringList[i]) {
                    stringList.removeAt(j)
                }
                //如果相等，直接移除掉，因为0-i都是已经遍历过并且判断过的，没必要再比较了，所以直接移除j值 没毛病
                j--
            }
            i++
        }
    }

    /**
     * 移除标点符号
     */
    fun removeSymbol(sourceIds: String): String {
        // Both ASCII and full-width forms of , . ? ! ; are removed; the input is trimmed before
        // the replacements and again after them, so spaces left next to removed marks at the ends
        // also go.
        var result = sourceIds.trim()
        result = result.replace(",", "")
        result = result.replace(".", "")
        result = result.replace("?", "")
        result = result.replace("!", "")
        result = result.replace(";", "")
        result = result.replace("，", "")
        result = result.replace("。", "")
        result = result.replace("？", "")
        result = result.replace("！", "")
        result = result.replace("；", "")
        return result.trim()
    }

    /**
     * 给标点符号增加空隔
     */
    fun addSpace(sourceIds: String): String {
        // The result is not trimmed again, so a sentence ending in punctuation keeps a trailing
        // space: "Hi,you." becomes "Hi, you. ".
        var result = sourceIds.trim()
        result = result.replace(",", ", ")
        result = result.replace(".", ". ")
        result = result.replace("?", "? ")
        result = result.replace("!", "! ")
        result = result.replace(";", "; ")
        result = result.replace("，", "， ")
        result = result.replace("。", "。 ")
        result = result.replace("？", "？ ")
        result = result.replace("！", "！ ")
        result = result.replace("；", "； ")
        return result
    }

    /**
     * 去除标点符号和数字
     */
    fun removeSymbolWithNum(sourceIds: String): String {
        var result = sourceIds
        result = result.replace(",", "")
        result = result.replace(".", "")
        result = result.replace("?", "")
        result = result.replace("!", "")
        result = result.replace(";", "")
        result = result.replace("，", "")
        result = result.replace("。", "")
        result = result.replace("？", "")
        result = result.replace("！", "")
        result = result.replace("；", "")
        result = result.replace("'", "")
        result = result.replace("1", "")
        result = result.replace("2", "")
        result = result.replace("3", "")
        result = result.replace("4", "")
        result = result.replace("5", "")
        result = result.replace("6", "")
        result = result.replace("7", "")
        result = result.replace("8", "")
        result = result.replace("9", "")
        return result
    }

    /**
     * 去除数字
     */
    fun removeNum(sourceIds: String?): String {
        // Null input maps to an empty string instead of throwing.
        if (sourceIds == null) {
            return ""
        }
        var result = sourceIds
        result = result!!.replace("1", "")
        result = result!!.replace("2", "")
        result = result!!.replace("3", "")
        result = result!!.replace("4", "")
        result = result!!.replace("5", "")
        result = result!!.replace("6", "")
        result = result!!.replace("7", "")
        result = result!!.replace("8", "")
        result = result!!.replace("9", "")
        return result
    }

    /**
     * 对答案进行排序
     */
    fun orderSourceList(answerString: List<String>, answerSourceList: List<SourceVOS>): List<SourceVOS> {
        // For each answer string, the first source with equal text is taken; answers without a
        // match are skipped, and a repeated answer adds the same source object again.
        val result = ArrayList<SourceVOS>()
        for (answer in answerString) {
            for (sourceVOS in answerSourceList) {
                if (sourceVOS.text == answer) {
                    result.add(sourceVOS)
                    break
                }
            }

        }
        return result
    }


    /**
     * 格式化数字，逐位转为中文数字并附加数位单位
     */
    fun toChinese(str: String): String {
        // The input must contain only digit chars, because str[i] - '0' is used directly as an
        // index into digit.
        val digit = arrayOf("零", "一", "二", "三", "四", "五", "六", "七", "八", "九")
        val unit = arrayOf("十", "百", "千", "万", "十", "百", "千", "亿", "十", "百", "千")
        val length = str.length
        var chStr = ""
        for (i in 0 until length) {
            val num = str[i] - '0'
            // Every non-zero digit except the last gets the unit for its place, counted from the
            // right; "305" traces to 三+百, then 零, then 五, giving "三百零五".
            chStr += if (i != length - 1 && num != 0) digit[num] + unit[length - 2 - i] else digit[num]
        }
        return chStr
    }

    /**
     * 判断是否包含中文
     */
    fun isContainChinese(str: String): Boolean {
        // Detects only chars in the U+4E00 to U+9FA5 range, which is narrower than the Unicode
        // blocks checked by isChinese.
        val p = Pattern.compile("[\u4e00-\u9fa5]")
        val m = p.matcher(str)
        return if (m.find()) {
            true
        } else false

    }

    /**
     * 过滤中文字符
     */
    fun filterChinese(str: String): String {
        // The regex range only decides whether to filter at all; once it matches, removal uses
        // isChinese, so CJK punctuation such as "。" is dropped along with ideographs.
        if (isContainChinese(str)) {
            val buffer = StringBuffer()
            val chars = str.toCharArray()
            for (ch in chars) {
                val isChinese = isChinese(ch)
                if (!isChinese) {
                    buffer.append(ch)
                }
            }
            return buffer.toString()
        }
        return str
    }

    /**
     * 用于根据字节数据的长度来判断是否是中文
     */
    fun isChineseChar(str: Char): Boolean {
        try {
            // Any char taking more than one byte in UTF-8 counts, so this tests for non-ASCII
            // chars, not for Chinese ones specifically.
            var bytes: ByteArray = str.toString().toByteArray(charset("UTF-8"))//UTF-8编码格式下的汉字，一般占3个字节，而数字和英文字符占1个字节
            if (bytes.size > 1) {//大于1的，据此判定为中文
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * 校验字符串中是否含非法字符
     *
     * @param content 校验的字符串
     * @return 第一个非法字符，没有时返回 't'
     */
    fun validateLegalString(content: String): Char {
        // Despite its name, this holds the characters treated as forbidden.
        val legalChar = "`~!#%^&*=+\\|{};:'\",<>/?○●★☆☉♀♂※¤╬の〆"
        // Content is scanned left to right, so the earliest forbidden char is returned; 't' is not
        // in the set and so cannot be mistaken for a match.
        for (c in content.indices) {
            for (j in 0 until legalChar.length) {
                if (content[c] == legalChar[j]) {
                    return content[c]
                }
            }
        }
        return 't'
    }

    /**
     * 判断是否是中文或者英文字母或者数字
     */
    fun isRightChar(ch: Char): Boolean {
        return isChinese(ch) || isWord(ch)
    }

    /**
     * 判断是否是英文字母或者数字或者下划线
     */
    fun isWord(ch: Char): Boolean {
        // With Java's default flags \w matches only ASCII letters, digits and underscore, so
        // accented letters fail.
        return Pattern.compile("[\\w]").matcher(ch + "").matches()
    }

    /**
     * 判断是否是中文
     */
    fun isChinese(ch: Char): Boolean {
        // Besides ideographs this accepts the CJK symbols and punctuation block, so "。" counts as
        // Chinese.
        val ub = Character.UnicodeBlock.of(ch)
        return (ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub === Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub === Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub === Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)

    }

    /**
     * 判断字符串是否全部是中文
     */
    fun checkNameChese(name: String): Boolean {
        // Starts true, so an empty name passes the check.
        var res = true
        val cTemp = name.toCharArray()
        for (i in name.indices) {
            if (!isChinese(cTemp[i])) {
                res = false
                break
            }
        }
        return res
    }

    /**
     * 跳转页面
     *
     * @param string
     */
    fun bannerGoTO(string: String?, context: Context, onConfirm: () -> Unit = {}) {
        // Null or empty links do nothing, and onConfirm is not called in that case.
        if (!TextUtils.isEmpty(string)) {
            Logger.i("跳转页面 $string")
            // A string without "://", or with nothing after it, leaves firstStep with one element.
            // It is treated like an unmatched scheme: onConfirm runs and nothing opens.
            val firstStep = string!!
                .split("://".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (firstStep.size < 2) {
                onConfirm()
                return
            }
            val LinkUrl = firstStep[1].split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Links with the tutukids scheme are routed by host; an unknown host starts nothing
            // but still calls onConfirm below.
            if ("tutukids".equals(firstStep[0], ignoreCase = true)) {//deeplink获取页面
                if ("invite.tutukids.com".equals(LinkUrl[0], ignoreCase = true)) {//分享有送
                    context.startActivity<InviteFriendsActivity>()
                } else if ("courselist.tutukids.com".equals(LinkUrl[0], ignoreCase = true)) {//课程列表
                    // The full link is parsed again with Uri so its query values can be read;
                    // "type" must be present and numeric, otherwise the !! or parseInt throws.
                    val uri = Uri.parse(string)
                    context.startActivity<CourseListActivity>(
                        "itemId" to uri.getQueryParameter("itemId"),
                        "type" to Integer.parseInt(uri.getQueryParameter("type")!!)
                    )
                } else if ("wechat.tutukids.com".equals(LinkUrl[0], ignoreCase = true)) {//小程序
                    // The mini program branch passes onConfirm on to the dialog, so it runs only
                    // after the user accepts there.
                    openWeiXinMiniProgram(context, string) { onConfirm() }
                } else if ("vip.tutukids.com".equals(LinkUrl[0], ignoreCase = true)) {//会员vip
                    context.startActivity<MemberActivity>()
                } else if ("entry.tutukids.com".equals(LinkUrl[0], ignoreCase = true)) {//公司ad广告
                    val uri = Uri.parse(string)
                    context.startActivity<VacationGiftActivity>(
                        "title" to uri.getQueryParameter("title"),
                        "itemType" to uri.getQueryParameter("itemType")
                    )
                } else if ("coursepage.tutukids.com".equals(LinkUrl[0], ignoreCase = true)) {//课程专题
                    //跳转课程细节页
                    val uri = Uri.parse(string)
                    context.startActivity<CourseDetailsActivity>(
                        "partId" to uri.getQueryParameter("pageId")
                    )
                } else if ("studycenter.tutukids.com".equals(LinkUrl[0], ignoreCase = true)) {//学习中心
                    // Instead of starting an activity, this posts a bottom-tab event for a screen
                    // listening on EventBus to switch tabs.
                    EventBus.getDefault().post(BottomTabEvent(1))
                } else if ("connect.tutukids.com".equals(LinkUrl[0], ignoreCase = true)) {//客服中心
                    context.startActivity<ContactUsActivity>(
                        "type" to 2
                    )
                } else if ("part.tutukids.com".equals(LinkUrl[0], ignoreCase = true)) {
                    //跳转练习页
                    val uri = Uri.parse(string)
                    // hasLevel must be present and numeric; 1 opens the level-based practice
                    // screen, and any other number opens the plain one with the same extras.
                    val hasLevel = uri.getQueryParameter("hasLevel")!!
                    if (Integer.parseInt(hasLevel) == 1) {
                        context.startActivity<BigCustomsPassActivity>(
                            "practiceId" to uri.getQueryParameter("partId"),
                            "rateScale" to uri.getQueryParameter("rateScale")
                        )
                    } else {
                        context.startActivity<StartPracticeActivity>(
                            "practiceId" to uri.getQueryParameter("partId"),
                        "rateScale" to uri.getQueryParameter("rateScale")
                        )
                    }
                } else if ("albumlist.tutukids.com".equals(LinkUrl[0], ignoreCase = true)) {

                    context.startActivity<AlbumActivity>()
                } else if ("songplayer.tutukids.com".equals(LinkUrl[0], ignoreCase = true)) {
                    //跳转音乐播放页
                    val uri = Uri.parse(string)
                    context.startActivity<MusicPlayerActivity>(
                        "albumId" to uri.getQueryParameter("albumId"),
                        "albumType" to uri.getQueryParameter("albumType")
                    )
                }
            } else if ("http".equals(firstStep[0], ignoreCase = true) || "https".equals(firstStep[0], ignoreCase = true)) {//跳转web页面
                val intent = Intent(context, H5Activity::class.java)
                intent.putExtra("url", string)
                context.startActivity(intent)
            }
            // Every other route calls onConfirm right away, so the mini program route, which
            // already handed it to the dialog, is skipped here to avoid a second call.
            if (!"wechat.tutukids.com".equals(LinkUrl[0], ignoreCase = true)) {
                onConfirm()
            }
        }
    }

    /**
     * 打开微信小程序
     */

    fun openWeiXinMiniProgram(context: Context, string: String, onConfirm: () -> Unit = {}) {
        // Nothing is launched until the user answers the dialog; the negative button only
        // dismisses it, and onConfirm is never called on that path.
        val builder = AlertDialog.Builder(context, R.style.BDAlertDialog)
        builder.setMessage("图图英语即将打开微信")
        builder.setPositiveButton("确定") { dialog, which ->

            dialog?.dismiss()

            val iwxapi =
                WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
            val uri = Uri.parse(string)
            val launchMiniProReq = WXLaunchMiniProgram.Req()
            // The target mini program id and the page path come from the link's wxId and path
            // query values, and a missing value leaves the field null.
            launchMiniProReq.userName = uri.getQueryParameter("wxId")
            launchMiniProReq.path = uri.getQueryParameter("path")
            // The release type opens the published mini program rather than a test build.
            launchMiniProReq.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
            iwxapi.sendReq(launchMiniProReq)
            //调起微信后回调
            onConfirm()
        }
        builder.setNegativeButton("不了") { dialog, which ->

            dialog?.dismiss()
        }
        builder.show()


    }

    /**
     * 模板订阅--微信
     */
    fun applyWeChatNotify(context: Context) {
        // The app id is registered before the subscribe request is sent, matching the order used
        // in judgeHasInstallWeChat.
        val iwxapi = WXAPIFactory.createWXAPI(context, Config.Pay.APP_ID)
        iwxapi.registerApp(Config.Pay.APP_ID)
        val req = SubscribeMessage.Req()
        req.reserved = "tutuEnglish"
        req.scene = 1001//用于设置这次调用的业务场景值
        req.templateID = "YOUR_SUBSCRIBE_TEMPLATE_ID"//订阅消息模板id
        iwxapi.sendReq(req)
    }

    /**
     * 创建一个wav文件
     *
     * @return wav文件路径
     */
    fun createWavFile(context: Context): String {
        // Files go under the app cache directory, which the system may clear when storage runs
        // low.
        val downloadsDirectory = context.cacheDir
        val downPath: String = downloadsDirectory.absolutePath + File.separator + "record"
        val directory = File(downPath)
        // mkdir creates only the "record" folder, which is enough because cacheDir already exists.
        if (!directory.exists()) directory.mkdir()
        // Only a path is returned; no file is created, and the name is the current time in
        // milliseconds, e.g. 1700000000000.wav.
        return directory.absolutePath + File.separator + System.currentTimeMillis() + ".wav"
    }

    /**
     * 通过生日获取年龄信息
     *
     * @return 年龄
     */
    fun getAge(birthday: Date): Int {
        // The divisor is 365 days in milliseconds (365 * 24 * 3600 * 1000) and the result is
        // floored, so someone 364 days past a birthday still has the lower age; leap days are
        // ignored.
        return Math.floor((System.currentTimeMillis() - birthday.time).toDouble() / 31536000000L).toInt()
    }

    fun decode(unicodeStr: String): String {
        val retBuf = StringBuffer()
        val maxLoop = unicodeStr.length
        var i = 0
        while (i < maxLoop) {
            // The i < maxLoop - 5 check makes sure the four hex digits at i+2..i+5 exist; a
            // shorter trailing escape is copied literally, and non-hex digits throw
            // NumberFormatException.
            if (unicodeStr[i] == '\\' && i < maxLoop - 5 && (unicodeStr[i + 1] == 'u' || unicodeStr[i + 1] == 'U'))
            // 开始解译Unicode
            {
                retBuf.append(Integer.parseInt(unicodeStr.substring(i + 2, i + 6), 16).toChar())
                // Together with the i++ below, this moves past all six chars of the escape.
                i += 5
            } else {
                retBuf.append(unicodeStr[i])
            }
            i++
        }
        return retBuf.toString()
    }

    /**
     * 解析中英互译translate
     */
    fun parseTranslate(translation: Translation): String {
        return try {
            val stringBuilder = StringBuilder()
            // Reads only the first symbol. Each part is written as its part name followed by its
            // meanings joined by "；", one line per part; for example part "n." with meanings m1
            // and m2 gives "n.m1；m2".
            for (index in translation.message?.baesInfo?.symbols?.get(0)!!.parts?.indices!!) {
                stringBuilder.append(translation.message?.baesInfo?.symbols?.get(0)!!.parts?.get(index)!!.part)
                for (chineseMachine in translation.message?.baesInfo?.symbols?.get(0)!!.parts?.get(index)!!.means) {
                    stringBuilder.append(chineseMachine + "；")
                }
                // Drops the final char of the line, normally the trailing "；" after the last
                // meaning.
                stringBuilder.delete(stringBuilder.length - 1, stringBuilder.length)
                stringBuilder.append("\n")
            }
            // Drops the last newline; if any level of the structure is null or there are no parts,
            // an exception is thrown and the catch returns an empty string.
            stringBuilder.substring(0, stringBuilder.length - 1)
        } catch (e: Exception) {
            ""
        }
    }


    /**
     * The view must already be measured, since a width or height of 0 makes createBitmap throw.
     */
    fun viewConversionBitmap(v: View): Bitmap {
        val w = v.measuredWidth
        val h = v.measuredHeight
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // Lays the view out at the origin at its measured size, so it draws at 0,0 on the bitmap
        // canvas.
        v.layout(0, 0, w, h)
        v.draw(c)
        return bmp
    }

    /**
     * 埋点统计事件
     */
    fun buryCommonEvent(context: Context, name: String) {
        // Sends a named event to Umeng analytics with no parameters.
        MobclickAgent.onEvent(context, name)
    }

    /**
     * 埋点统计事件
     * @param name 事件名
     * @param data 事件参数
     */
    fun buryCustomEvent(context: Context, name: String, data: Map<String, String>) {
        // Sends a named event to Umeng analytics with the map as its key-value parameters.
        MobclickAgent.onEventObject(context, name, data)
    }



    /**
     * 特殊字符串进行UTF-8编码并且保留/符号
     */
    fun urlEncode(url:String):String
    {
        //拿到最后一个/的位置
        val lastIndex=url.lastIndexOf("/")+1

        val part1=url.substring(0,lastIndex)
        val part2=url.substring(lastIndex,url.length)
        val part3= Uri.encode(part2)
        return part1+part3
    }
}
