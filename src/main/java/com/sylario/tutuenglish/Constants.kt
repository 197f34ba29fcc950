/*
 * App-wide constants: the HTML privacy notice shown before any permission is asked, and the
 * preference key its consent is stored under.
 */
package com.sylario.tutuenglish

import com.sylario.tutuenglish.util.app.SPUtils

/**
 * The agreement links are built from Config.BASE_PART_URL when this object first loads, so they
 * follow the tutu.server property.
 */
object Constants {

    /**
     * The privacy notice the splash and login dialogs show before any permission is asked; its
     * links open the agreement pages in H5Activity.
     */
    val protocol_splash: String = "<html><body>" +
            "<p>欢迎使用图图英语！我们非常重视您和孩子的个人信息保护。在使用前，请您仔细阅读" +
            "<a href=\"${Config.BASE_PART_URL}agreement\">《图图英语用户注册协议》</a>、" +
            "<a href=\"${Config.BASE_PART_URL}privacyPolicy\">《图图英语隐私保护指引》</a>与" +
            "<a href=\"${Config.BASE_PART_URL}childPrivacyPolicy\">《儿童隐私保护指引》</a>。</p>" +
            "<p>为了保障账号安全和统计使用情况，我们会申请读取设备信息等权限，您可以拒绝或在系统设置中关闭。</p>" +
            "<p>点击“同意”即表示您已阅读并同意以上协议。</p>" +
            "</body></html>"

    /**
     * The privacy agreement flag: the same key the splash dialog stores its consent under.
     */
    const val NAME = SPUtils.LAST_PRIVACY_POLICY_AGREEABLE

    const val CONSTANT1 = true
}
