/*
 * Pairs two String values, deviceNum and promoterId, in one immutable value.
 */
package com.sylario.tutuenglish.data.mine

data class DeviceBindReq(val deviceNum: String, val promoterId: String)
