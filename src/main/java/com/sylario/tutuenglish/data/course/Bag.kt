/*
 * Immutable record with name, icon, id and link strings and integer sort and status values.
 */
package com.sylario.tutuenglish.data.course

data class Bag(
    val name: String,
    val icon: String,
    val id: String,
    val sort: Int,
    val status: Int,
    val link: String
)
