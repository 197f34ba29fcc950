/*
 * Reads device and locale facts: default language, available locales, OS release, model and brand
 * from Build, a telephony device id, and an id/MAC pair from DeviceConfig. It can also put plain
 * text on the clipboard.
 */
package com.sylario.tutuenglish.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager

import com.umeng.commonsdk.statistics.common.DeviceConfig

import java.util.Locale

object SystemUtil {

  /**
   * 获取系统语言，例如 zh
   * @return 系统语言
   */
  fun getSystemLanguage(): String {
    // This is the ISO 639 code of the default locale, e.g. "zh" for zh_CN.
    return Locale.getDefault().language
  }

  /**
   * 获取系统语言列表。
   * @return 系统语言列表
   */
  fun getSystemLanguageList(): Array<Locale> {
    // Returns every locale the runtime supports, not the user's preferred list.
    return Locale.getAvailableLocales()
  }

  /**
   * 获取系统版本号。
   * @return 系统版本号
   */
  fun getSystemVersion(): String {
    return Build.VERSION.RELEASE
  }

  /**
   * 获取手机型号。
   * @return 手机型号
   */
  fun getSystemModel(): String {
    return Build.MODEL
  }

  /**
   * 获取手机厂商
   * @return 手机厂商
   */
  fun getDeviceBrand(): String {
    return Build.BRAND
  }

  fun getIMEI(ctx: Context): String? {
    // Reading deviceId requires the READ_PHONE_STATE permission, otherwise a SecurityException is
    // thrown.
    val tm = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    return tm?.deviceId
  }

  // 获取测试设备信息：设备ID和MAC地址
  fun getTestDeviceInfo(context: Context): Array<String> {
    // Index 0 holds the device id and index 1 the MAC, in the order DeviceConfig returns them.
    val deviceInfo = arrayOf<String>(
        DeviceConfig.getDeviceIdForGeneral(context),
        DeviceConfig.getMac(context))
    return deviceInfo
  }

  fun copyText(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The label only describes the clip; setPrimaryClip replaces the clipboard's current content.
    val mClipData = ClipData.newPlainText("simple text copy", text)
    clipboard.setPrimaryClip(mClipData)
  }
}
