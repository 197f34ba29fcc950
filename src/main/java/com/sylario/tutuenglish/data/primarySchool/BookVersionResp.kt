/*
 * Holds a book-list response parsed by Gson, accepting either the bookVersions or textBooks key.
 */
package com.sylario.tutuenglish.data.primarySchool

import com.google.gson.annotations.SerializedName

data class BookVersionResp(
    @SerializedName(value = "bookVersions", alternate = ["textBooks"])
    val bookVersions: MutableList<PrimarySchoolBook>,
    val hasBinding: Boolean,
    val learningBookId: Int
)
