package com.sylario.tutuenglish.data.mine

/**
 * Request body sending the installed version name to check for updates.
 */
data class VersionUpdateReq(val versionName: String)
