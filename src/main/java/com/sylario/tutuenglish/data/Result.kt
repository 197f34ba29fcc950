/*
 * Wraps an integer code and a message with an optional typed payload, a nullable user string and a
 * nullable PartInfo.
 */
package com.sylario.tutuenglish.data

import com.sylario.tutuenglish.database.entity.PartInfo

data class Result<T>(
    var code: Int,
    var message: String,
    var data: T? = null,
    var user:String?,
    var partInfo: PartInfo?
)
