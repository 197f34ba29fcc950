/*
 * Describes one level's colour, image, pass state, optional score and unlock flag.
 */
package com.sylario.tutuenglish.data.course

import java.io.Serializable

/**
 * Every field has a default, so it can be built with no arguments.
 */
data class BigCustoms(
    val bgColor: String = "#ffffff",
    val levelId: Int = 0,
    val levelPassId: Int = 0,
    val img: String = "",
    val name: String = "",
    val passed: Boolean = false,
    val score: Int? = null,
    val unlocked: Boolean = false
) : Serializable
