/*
 * Carries one integer tab index as an immutable value with structural equality.
 */
package com.sylario.tutuenglish.data.event

data class BottomTabEvent(val index:Int)
