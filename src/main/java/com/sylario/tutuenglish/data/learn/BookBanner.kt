/*
 * Holds an optional content string and jump URL; either may be null.
 */
package com.sylario.tutuenglish.data.learn

data class BookBanner(
   val  content:String?,
   val  jumpUrl:String?,
)
