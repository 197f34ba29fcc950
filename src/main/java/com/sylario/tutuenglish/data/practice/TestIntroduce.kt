/*
 * Holds whether a test may be taken, its count and two page URLs.
 */
package com.sylario.tutuenglish.data.practice

data class TestIntroduce(
    val canTest: Boolean,
    val testCount: Int,
    val testIntroduceUrl: String,
    val testReportUrl: String
)
