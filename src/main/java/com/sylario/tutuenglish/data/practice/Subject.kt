/*
 * Carries one practice item's text, audio, choices and judging fields as a Serializable record;
 * only the two recording fields can change after construction.
 */
package com.sylario.tutuenglish.data.practice

import java.io.Serializable

/**
 * Data-class equality and copy include the mutable recording fields, so changing them changes
 * equals and hashCode.
 */
data class Subject(
    val customsPassId: Int,
    val string: String,
    val id: String,
    val translate: String?,
    val sceneGraph: String?,
    val sentenceAudio: String?,

    var soundRecordingSentenceAudio :String="",//录音编辑使用的音频
    var soundRecordingFraction :Int=0,//录音编辑使用的分数

    val showIndex: List<Int>,
    val sort: Int,
    val sourceIds: String,
    val sourceVOS: List<SourceVOS>,
    val answerOfCorrect: Boolean,
    val typeOfJudge: String,
    val wordOrSentence: String,
    val startAudio: String,
    val endAudio: String,
    val wordGroup: List<String>,
    val showChooseItem: List<String>,
    val disPlay: Boolean?=false

):Serializable
