/*
 * Fetches course data through the base presenter's httpRequest and passes results to the view,
 * null-checking mView. For the unit-and-part list, it also reads the local part table so the view
 * knows which unit and part to preselect for that textbook.
 */
package com.sylario.tutuenglish.view.course.courselist

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.database.entity.DBHelper
import com.sylario.tutuenglish.db.PartInfoDao

class CourseListPresenter : BasePresenter<CourseListContract.View>(), CourseListContract.Presenter {

    override fun getCourseListUnitAndPart(id: Int) {
        httpRequest(service.getCourseListUnitAndPart(id), { list ->
            val unit_parts = DBHelper.getInstance().daoSession.partInfoDao.queryBuilder().where(PartInfoDao.Properties.TextbookId.eq(id.toLong()))
                    .limit(1).list()
            // Only the first stored row for this textbook is read; when there is none, -1 stands
            // for both unit and part.
            if (unit_parts.isEmpty()) {
                mView?.showCourseListUnitAndPart(list!!, -1, -1)
            } else {
                mView?.showCourseListUnitAndPart(list!!, unit_parts[0]?.unitId ?: -1, unit_parts[0]?.partId ?: -1)
            }
        })
    }

    override fun getCourseList(type: Int, id: String) {
        httpRequest(service.getCourseListTop(type, id), { mCourseListTop ->
            if (mCourseListTop == null) mView?.showListEmpty() else mView?.showCourseList(mCourseListTop)
        })
    }
}
