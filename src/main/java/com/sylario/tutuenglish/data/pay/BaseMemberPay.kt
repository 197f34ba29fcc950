/*
 * Tags payable items with an integer itemType that subclasses set at construction.
 */
package com.sylario.tutuenglish.data.pay

open class BaseMemberPay(var  itemType:Int) {
}
