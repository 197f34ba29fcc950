/*
 * Global configuration object: the backend base address, the H5 page addresses derived from it, a
 * feature switch and the WeChat pay app id.
 */
package com.sylario.tutuenglish

/**
 * 服务器地址等全局配置
 * The backend address is read once from the system property "tutu.server"; by default it is the
 * stand-in backend on this machine.
 */
object Config {
    val productBaseUrl: String = "http://127.0.0.1:18080/"
    val previewBaseUrl: String = ""
    val testBaseUrl: String = ""

    /**
     * A value given for tutu.server must end with a slash, since h5/ and the page names are
     * appended to it directly.
     */
    val BASE_URL: String = System.getProperty("tutu.server", productBaseUrl)

    // H5 pages served by the same backend; "FAQ", "studyReport" etc. are appended to it
    val BASE_PART_URL: String = BASE_URL + "h5/"

    val h5_URL: String = BASE_PART_URL + "promotion"

    // Purchase, VIP and level checks stay in force while this is false
    const val UNLOCK = false

    class Pay {
        companion object {
            val APP_ID = "YOUR_WECHAT_APP_ID"
        }
    }
}
