/*
 * Data classes for a pronunciation score: a Score with overall, accuracy, optional fluency and
 * per-word details, plus the recording's address.
 */
package com.sylario.tutuenglish.data.practice

/**
 * A speech-scoring result: the scores of the whole sentence and of each word, and the recording's
 * address. globalErrorText is filled in afterwards with the words that scored under 60.
 */
data class SentenceResult(val result: Score, val audioUrl: String) {

    /**
     * Declared outside the constructor, so it is left out of equals, hashCode and copy.
     */
    var globalErrorText: String = ""

    data class Score(
        val overall: Double,
        val accuracy: Double,
        val fluency: Fluency?,
        val details: List<Detail>
    )

    data class Fluency(val overall: Double)

    data class Detail(val score: Int, val text: String)
}
