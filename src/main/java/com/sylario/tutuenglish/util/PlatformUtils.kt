/*
 * Start-up and exit hooks; both init methods do nothing, and quit delegates to
 * ActivityManager.exitApplication without using its activity.
 */
package com.sylario.tutuenglish.util

import android.app.Activity
import android.app.Application

import com.sylario.common_library.utils.ActivityManager

object PlatformUtils {
  fun initApplication(application: Application) {
  }

  fun initMainActivity(activity: Activity) {
  }

  fun quit(activity: Activity) {
    ActivityManager.exitApplication()
  }
}
