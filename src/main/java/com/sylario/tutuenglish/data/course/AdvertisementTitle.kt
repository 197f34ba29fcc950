/*
 * Immutable title and summary pair, which @Keep shields from removal or renaming during shrinking.
 */
package com.sylario.tutuenglish.data.course

import androidx.annotation.Keep

@Keep
data class AdvertisementTitle(
	val summary: String,
	val title: String
)
