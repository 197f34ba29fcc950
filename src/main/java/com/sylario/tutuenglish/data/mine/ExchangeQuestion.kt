/*
 * All three properties are var, so birthday, learnYear and level can change after construction.
 */
package com.sylario.tutuenglish.data.mine

data class ExchangeQuestion(var birthday: String, var learnYear: Int, var level: Int)
