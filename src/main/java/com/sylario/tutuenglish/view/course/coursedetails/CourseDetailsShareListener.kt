/*
 * Answers the end of a share through the SDK's UMShareListener interface by showing a short toast
 * for success, failure or cancel.
 */
package com.sylario.tutuenglish.view.course.coursedetails

import com.blankj.utilcode.util.ToastUtils
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA

class CourseDetailsShareListener : UMShareListener {
    override fun onStart(platform: SHARE_MEDIA) {}

    /**
     * Each callback only shows a toast; onStart does nothing, so no feedback appears until the
     * share ends.
     */
    override fun onResult(platform: SHARE_MEDIA) {
        ToastUtils.showShort("分享成功")
    }

    /**
     * The Throwable is not shown or logged; the user sees only the failure toast.
     */
    override fun onError(platform: SHARE_MEDIA, t: Throwable) {
        ToastUtils.showShort("分享失败")
    }

    override fun onCancel(platform: SHARE_MEDIA) {
        ToastUtils.showShort("分享取消")
    }
}
