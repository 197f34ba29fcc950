package com.sylario.tutuenglish.data.mine

/**
 * Request body carrying only the password to set for the account.
 */
data class PasswordReq(val password: String)
