/*
 * Wraps the service calls behind the primary-school book screens, and each call hands its result
 * to a success callback through httpRequest. Book lists are taken from the response's
 * bookVersions. getCourseList also reads the saved reading position from the local database.
 */
package com.sylario.tutuenglish.view.primarySchool

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.course.Advertisement
import com.sylario.tutuenglish.data.course.CourseListUnitAndPart
import com.sylario.tutuenglish.data.primarySchool.PrimarySchoolBook
import com.sylario.tutuenglish.database.entity.DBHelper
import com.sylario.tutuenglish.db.PartInfoDao

class PrimarySchoolPresenter : BasePresenter<PrimarySchoolContract.View>(),
    PrimarySchoolContract.Presenter {
    fun getBookOne(onSuccess: (MutableList<PrimarySchoolBook>) -> Unit) {
        httpRequest(service.getPrimarySchoolBookOne(), {
            onSuccess(it!!.bookVersions)
        })
    }

    fun getBookTwo(id: Int, onSuccess: (MutableList<PrimarySchoolBook>) -> Unit) {
        httpRequest(service.getPrimarySchoolBookTwo(id), {
            onSuccess(it!!.bookVersions)
        })
    }

    /**
     * Sends the first id as bookVersionId and the second as learningBookId, both as strings; the
     * callback receives no data.
     */
    fun bindBook(idOne: Long, idTwo: Long, onSuccess: () -> Unit) {
        val param = mutableMapOf<String, String>()
        param["bookVersionId"] = idOne.toString()
        param["learningBookId"] = idTwo.toString()

        httpRequest(service.bindBook(param), { onSuccess() })
    }

    fun getAdvertisement(onSuccess: (MutableList<Advertisement>) -> Unit) {
        httpRequest(service.getAdvertisement("school_book"), {
            onSuccess(it as java.util.ArrayList<Advertisement>)
        })
    }

    fun getCourseList(id: Long, onSuccess: (List<CourseListUnitAndPart>, Long, Long) -> Unit) {
        httpRequest(service.getCourseListUnitAndPart(id.toInt()), {
            // Fetches at most one saved part record for this textbook id.
            val bookPoint =
                DBHelper.getInstance().daoSession.partInfoDao.queryBuilder().where(PartInfoDao.Properties.TextbookId.eq(id)).limit(1).list()
            LogUtils.i("查询数据： ${GsonUtils.toJson(bookPoint)}")
            // With no saved record, both unit and part are -1. A record with unit 3 and part 7
            // yields 3 and 7, and a null id in a record still falls back to -1.
            if (bookPoint.isEmpty()) {
                onSuccess(it!!, -1, -1)
            } else {
                onSuccess(it!!, bookPoint[0]?.unitId ?: -1, bookPoint[0]?.partId ?: -1)
            }
        })
    }
}
