/*
 * Loads the user's profile and gold balance into the view, and handles redemption codes. Checking
 * a code stores the returned course lists and the isNew flag. chooseLevel then reads them to map a
 * child's age and study years to one course. The bind methods build a form map, optionally save
 * the birthday first through updateUserInfo, then post the binding. Results go to the caller's
 * callbacks. getExchangeCourse must succeed before chooseLevel runs, because reading the lateinit
 * lists before they are set throws.
 */
package com.sylario.tutuenglish.view.mine.my

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.base.MyUtils
import com.sylario.tutuenglish.data.Result
import com.sylario.tutuenglish.data.course.Course
import com.sylario.tutuenglish.data.mine.BeginBook
import com.sylario.tutuenglish.data.mine.ExchangeCodeResp
import com.sylario.tutuenglish.data.mine.ExchangeCourse
import com.sylario.tutuenglish.data.mine.ExchangeQuestion
import com.sylario.tutuenglish.data.mine.UpdateUserInfoReq
import com.sylario.tutuenglish.data.mine.UserLevel
import com.sylario.tutuenglish.util.app.CommonUtils
import com.sylario.tutuenglish.util.app.SPUtils
import com.google.gson.Gson
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date

class MyPresenter : BasePresenter<MyContract.View>(), MyContract.Presenter {
    override fun getUserInfo() {
        httpRequest(service.getUserInfo(), {
            // mView is null-safe, so a result that arrives after the view detaches is dropped.
            mView?.showUserInfo(it!!)
        })
    }

    override fun getGold() {
        httpRequest(service.getGold(), {
            mView?.showGold(it!!.toInt())
        })
    }

    /**
     * Set only by getExchangeCourse, and only when the response carries a non-null list.
     */
    lateinit var beginsCourseList: List<BeginBook>
    lateinit var exchangeCourseList: List<ExchangeCourse>
    /**
     * Chooses the age bands and the id table chooseLevel uses, and is overwritten on every
     * successful code check.
     */
    var isNew = false
    /**
     * Indexed 0..3 by chooseLevel when isNew is false; index 3 is the fallback when no band sets a
     * lower index.
     */
    private val courseOldIds = listOf(
        104L, 88L, 87L, 103L
    )
    /**
     * Indexed 0..3 when isNew is true; id 88 sits at index 2 here but at index 1 in the old table.
     */
    private val courseNewIds = listOf(
        159L, 162L, 88L, 102L
    )

    // Picks a level index from the child's age and study years, then the matching course
    override fun chooseLevel(type: Int, data: ExchangeQuestion): ExchangeCourse? {
        // The birthday must match this date-time pattern, or parse throws ParseException.
        val birthday = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(data.birthday)
        val getAge = CommonUtils.getAge(birthday)
        // Kept when no band applies, e.g. in the new scheme age 7 with learnYear 3 stays 3, giving
        // id 102.
        var index = 3
        if (isNew) {
            // New bands: under 4 gives 0; ages 4–5 give 0 for learnYear 0, else 1; age 6 gives 1
            // for 0–1 years, else 2; 7 and up give 2 for 0–2 years, else 3. Example: age 6,
            // learnYear 2 gives index 2, id 88.
            index = if (getAge >= 4) {
                if (getAge in 4..5) {
                    if (data.learnYear == 0) {
                        0
                    } else {
                        1
                    }
                } else if (getAge in 6..6) {
                    if (data.learnYear in 0..1) {
                        1
                    } else {
                        2
                    }
                } else {
                    if (getAge >= 7) {
                        if (data.learnYear in 0..2) {
                            2
                        } else {
                            index
                        }
                    } else {
                        index
                    }
                }
            } else {
                0
            }
            // Type 1 matches an exchange course by id; type 4 matches a beginner book by
            // startBookId and returns its first book set; other types return null.
            return when (type) {
                1 -> {
                    exchangeCourseList.firstOrNull { it.id == courseNewIds[index] }
                }
                4 -> {    //入门课
                    beginsCourseList.firstOrNull { it.startBookId == courseNewIds[index] }?.bookSets?.first()
                }
                else -> null
            }
        } else {
            // Old bands also use level: up to 4 gives 0; 5–6 give 0 or 1 by learnYear; 7–8 give 1
            // if learnYear is 0–1 or level is 0, else 2; 9–10 give 2 on the same test with 0–2
            // years, else 3; 11 and up stay 3. Example: age 8, learnYear 2, level 1 gives 2, id
            // 87.
            index = if (getAge > 4) {
                if (getAge in 5..6) {
                    if (data.learnYear == 0) {
                        0
                    } else {
                        1
                    }
                } else if (getAge in 7..8) {
                    if (data.learnYear in 0..1 || data.level == 0) {
                        1
                    } else {
                        2
                    }
                } else {
                    if (getAge in 9..10) {
                        if (data.learnYear in 0..2 || data.level == 0) {
                            2
                        } else {
                            index
                        }
                    } else {
                        index
                    }
                }
            } else {
                0
            }
            return when (type) {
                1 -> {
                    exchangeCourseList.firstOrNull { it.id == courseOldIds[index] }
                }
                4 -> {    //入门课
                    beginsCourseList.firstOrNull { it.startBookId == courseOldIds[index] }?.bookSets?.first()
                }
                else -> null
            }
        }
    }

    fun getExchangeCourse(
        code: String,
        onSuccess: (ExchangeCodeResp) -> Unit,
        onError: (String?) -> Unit
    ) {
        // The lists are cached before onSuccess, so the callback can call chooseLevel at once.
        httpRequest(service.checkExchangeCode(code), {
            it!!.bindingBooks?.let { list ->
                exchangeCourseList = list
            }
            it.beginBooks?.let { list ->
                beginsCourseList = list
            }
            isNew = it.isNew
            onSuccess(it)
        }, {
            onError(it?.message)
        })
    }

    /**
     * Binds a package code, sending the chosen course id as startBookId.
     */
    fun bindSetMealExchangeCourse(
        code: String,
        exchangeQuestion: ExchangeQuestion?,
        exchangeCourse: ExchangeCourse,
        onSuccess: (List<Course>) -> Unit,
        onError: (Result<Any>) -> Unit,
        confirmed: Boolean? = null,
    ) {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val map = HashMap<String, String>()
        map["code"] = code
        // Sent only when given, as "true" or "false".
        confirmed?.let {
            map["confirmed"] = confirmed.toString()
        }
        // beginDate is read as epoch milliseconds and formatted in the device time zone.
        map["courseBeginDate"] = sdf.format(Date(exchangeCourse.beginDate))
        map["channelKey"] = MyUtils.channel
        map["startBookId"] = exchangeCourse.id.toString()
        exchangeQuestion?.let {
            // Back-dates the study start by learnYear: 1 is 183 days, 2 is 365, 3 is 730, and any
            // other value is today. The Long literal keeps the maths in Long: 365 × 86,400,000 is
            // 31,536,000,000, too large for an Int.
            val studyDurationDate = when (it.learnYear) {
                1 -> {
                    sdf.format(Date(System.currentTimeMillis() - 183L * dayMs))
                }
                2 -> {
                    sdf.format(Date(System.currentTimeMillis() - 365L * dayMs))
                }
                3 -> {
                    sdf.format(Date(System.currentTimeMillis() - 365L * dayMs * 2))
                }
                else -> {
                    sdf.format(Date())
                }
            }
            map["durationDate"] = studyDurationDate
            map["studyDuration"] = it.learnYear.toString()
            map["courseLevel"] = it.level.toString()
        }
        // With answers present, the birthday is saved first, and the binding is posted only from
        // that update's success callback.
        if (exchangeQuestion == null) {
            httpRequest(service.bindSetMealExchangeCourse(map), {
                // The body arrives as a list of untyped maps; each is turned back into JSON text
                // and parsed by Gson into a Course.
                onSuccess((it!! as List<*>).map { item ->
                    Gson().fromJson(
                        JSONObject(item as Map<*, *>).toString(),
                        Course::class.java
                    )
                })
            }, {
                // Passes the whole Result, while bindExchangeCourse passes only its message.
                onError(it)
            })
        } else {
            val req = UpdateUserInfoReq()
            req.birthday = exchangeQuestion.birthday
            updateUserInfo(req) {
                httpRequest(service.bindSetMealExchangeCourse(map), {
                    onSuccess((it!! as List<*>).map { item ->
                        Gson().fromJson(
                            JSONObject(item as Map<*, *>).toString(),
                            Course::class.java
                        )
                    })
                }, {
                    onError(it)
                })
            }
        }
    }

    /**
     * Binds one redeemable course; like the package flow, but it sends redeemBookId and stores the
     * back-dated date under "duration".
     */
    fun bindExchangeCourse(
        code: String,
        exchangeQuestion: ExchangeQuestion?,
        exchangeCourse: ExchangeCourse,
        onSuccess: (Course) -> Unit,
        onError: (String?) -> Unit
    ) {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        val map = HashMap<String, String>()
        map["code"] = code
        map["redeemBookId"] = exchangeCourse.id.toString()
        map["courseBeginDate"] = sdf.format(Date(exchangeCourse.beginDate))
        map["channelKey"] = MyUtils.channel
        exchangeQuestion?.let {
            val studyDurationDate = when (it.learnYear) {
                1 -> {
                    sdf.format(Date(System.currentTimeMillis() - 183L * dayMs))
                }
                2 -> {
                    sdf.format(Date(System.currentTimeMillis() - 365L * dayMs))
                }
                3 -> {
                    sdf.format(Date(System.currentTimeMillis() - 365L * dayMs * 2))
                }
                else -> {
                    sdf.format(Date())
                }
            }
            map["duration"] = studyDurationDate
            map["studyDuration"] = it.learnYear.toString()
            map["courseLevel"] = it.level.toString()
        }
        if (exchangeQuestion == null) {
            httpRequest(service.bindExchangeCourse(map), {
                onSuccess(it!!)
            }, {
                onError(it?.message)
            })
        } else {
            val req = UpdateUserInfoReq()
            req.birthday = exchangeQuestion.birthday
            updateUserInfo(req) {
                httpRequest(service.bindExchangeCourse(map), {
                    onSuccess(it!!)
                }, {
                    onError(it?.message)
                })
            }
        }
    }

    /**
     * Has no error callback, so the caller hears only of success.
     */
    fun bindTagExchangeCourse(code: String, tagId: String, onSuccess: () -> Unit) {
        val map = HashMap<String, String>()
        map["code"] = code
        map["tagId"] = tagId
        map["channelKey"] = MyUtils.channel
        httpRequest(service.bindTagExchangeCourse(map), {
            onSuccess()
        })
    }

    private fun updateUserInfo(req: UpdateUserInfoReq, onSuccess: () -> Unit) {
        httpRequest(service.updateUserInfo(req), {
            // Stores the returned profile before continuing, so the binding step runs after local
            // user info matches the new birthday.
            SPUtils.saveUserInfo(it!!)
            onSuccess()
        })
    }

    fun exchangeVip(level: UserLevel, code: String, onSuccess: () -> Unit) {
        val map = HashMap<String, String>()
        map["code"] = code
        // The VIP level is sent by its userLevel number.
        map["levelId"] = level.userLevel.toString()
        map["channelKey"] = MyUtils.channel
        httpRequest(service.exchangeVip(map), {
            onSuccess()
        })
    }

    companion object {
        /**
         * Milliseconds in one day, an Int; callers multiply by a Long literal first.
         */
        const val dayMs = 86400000
    }
}
