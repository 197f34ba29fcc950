/*
 * Loads the banner, course list and advertisements for the learning screen and passes each
 * response to the attached view; the course list is first merged with local progress from the
 * PartInfo table.
 */
package com.sylario.tutuenglish.view.learn

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.database.entity.DBHelper
import com.sylario.tutuenglish.db.PartInfoDao

class LearnPresenter:BasePresenter<LearnContract.View>(),LearnContract.Presenter{
    override fun getBanner(bookId: Int) {
        httpRequest(getService().getBookBanner(bookId),{
            mView?.showBookBanner(it!!)
        })
    }

    override fun getLearnCourseList(bookId: Int) {
        httpRequest(getService().getLearnCourseList(bookId),{
            val partInfoDao = DBHelper.getInstance().daoSession.partInfoDao
            // No ordering is set, so when a textbook has several rows the database decides which
            // one is taken.
            val list = partInfoDao.queryBuilder().where(PartInfoDao.Properties.TextbookId.eq(it!!.textBookId)).limit(1).list()
            // Mark the latest locally recorded part and unit of this textbook
            if (list.isNotEmpty()) {
                it.latestPart =list[0].partId
                it.latestUnit = list[0].unitId
            }
            // Sent whether or not a local record was found.
            mView?.showLearnCourseList(it)
        })
    }

    override fun getAdvertisement(advertisement: String) {
        httpRequest(getService().getAdvertisement(advertisement),{
            mView?.showAdvertisement(it!!)
        })
    }
}
