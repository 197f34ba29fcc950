/*
 * Holds one course's detail, including its pages, levels, prices and button type.
 */
package com.sylario.tutuenglish.data.course

import com.google.gson.annotations.SerializedName

data class CourseDetail(
    @SerializedName(value = "coursePages", alternate = ["courseSaleVOS"])
    val coursePages: List<Course>,
    val pageLevels: List<CourseLevel>,
    val guideLink: String,
    val h5Page: String,
    val id: Int,
    val isForPackage: Boolean,
    val type: Int,
    val name: String,
    val finalPrice: Float,
    val finalTotalParts: Int,
    val oriPrice: Int,
    val salePrice: Int,
    val sysCourseUser: Int,
    val buttonType: Int
)
