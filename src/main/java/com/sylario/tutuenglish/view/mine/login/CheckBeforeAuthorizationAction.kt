/*
 * Runs the permission check that comes before a third-party sign-in. Only when the check reports
 * LoginActivity's permissions as held does it initialise the UMeng SDK and start authorization for
 * the chosen platform.
 */
package com.sylario.tutuenglish.view.mine.login

import com.sylario.common_library.utils.PermissionUtils
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.bean.SHARE_MEDIA

internal class CheckBeforeAuthorizationAction(private val activity: LoginActivity, private val shareMedia: SHARE_MEDIA) : () -> Unit {

    override fun invoke() {
        PermissionUtils.checkAndRequestMorePermissions(activity.mContext, activity.permissions,
                8101, object : PermissionUtils.PermissionCheckCallBack {
            override fun onHasPermission() {
                // Initialisation comes first so the SDK is set up before authorization begins.
                UMConfigure.init(activity, 1, "YOUR_UMENG_PUSH_SECRET")
                activity.authorization(shareMedia)
            }

            override fun onUserHasAlreadyTurnedDown(vararg permission: String) {

            }

            override fun onUserHasAlreadyTurnedDownAndDontAsk(vararg permission: String) {

            }

        })
    }

}
