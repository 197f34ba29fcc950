/*
 * Describes one practice item by its role, audio, text, translations, and a recording's audio and
 * integer score.
 */
package com.sylario.tutuenglish.data.practice

import java.io.Serializable

/**
 * Every parameter has a default, so no-argument construction works; captions and disPlay may be
 * null.
 */
data class SourceVOS(var avatar: String = "", var roleId: String="", var audio: String="", var explainsArray: String="", var icon: String = "", var id: String ="", var phonetic: String="", var text: String="", var translation: String="", var translate: String="", public var soundRecordingAudio: String="", var soundRecordingFraction:Int=0,  var select:Boolean=false,val captions: String? = null, val disPlay: Boolean? = false): Serializable
