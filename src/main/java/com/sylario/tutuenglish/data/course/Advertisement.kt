/*
 * Immutable advertisement record of string id, position type, link and picture URL, plus extra
 * text and an integer state, also kept intact by @Keep.
 */
package com.sylario.tutuenglish.data.course

import androidx.annotation.Keep

@Keep
data class Advertisement(
	val extendMess: String,
	val id: String,
	val positionType: String,
	val linkItem: String,
	val showPictureUrl: String,
	val state: Int
)
