package com.sylario.tutuenglish.data.mine

/**
 * Request body for user feedback: the message text and a contact phone.
 */
data class FeedBackReq(val content: String, val phone: String)
