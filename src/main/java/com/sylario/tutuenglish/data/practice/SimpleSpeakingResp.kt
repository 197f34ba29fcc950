/*
 * Holds two speaking counts, one for today and one overall.
 */
package com.sylario.tutuenglish.data.practice

data class SimpleSpeakingResp(val todaySpeaking:Int, val totalSpeaking:Int)
