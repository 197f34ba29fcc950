package com.sylario.tutuenglish.data.mine

/**
 * The invitation poster image and the link its QR code points to.
 */
data class InviteUrl(val inviteIcon: String, val inviteUrl: String)
