/*
 * Loads big customs pass data for a part and stores the unit and part last opened for its textbook
 * in the local PartInfo table. It first looks up a row by textbook id, then inserts a new row or
 * updates the existing one. The view is notified only after that write. The other two methods
 * forward their responses to the view unchanged. The level id is sent as a string, and the part id
 * is parsed with toLong, so a non-numeric partId throws.
 */
package com.sylario.tutuenglish.view.practice.bigCustomsPass

import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.data.course.BigCustoms
import com.sylario.tutuenglish.database.entity.DBHelper
import com.sylario.tutuenglish.database.entity.PartInfo
import com.sylario.tutuenglish.db.PartInfoDao

class BigCustomsPassPresenter : BasePresenter<BigCustomsPassContract.View>(), BigCustomsPassContract.Presenter {
    override fun getBigCustomsPassData(partId: String) {
        httpRequest(getService().getBigCustomsPassData(partId)){
            // Remember the latest unit and part opened for this textbook
            val result = DBHelper.getInstance().daoSession.partInfoDao.queryBuilder()
                .where(PartInfoDao.Properties.TextbookId.eq(it!!.part.textbookId))
                .limit(1).list()
            // With no row for this textbook a new one is inserted. Otherwise only the first
            // matching row, because of limit(1), gets the new unit and part.
            if(result.isEmpty()){
                DBHelper.getInstance().daoSession.partInfoDao.insert(PartInfo(it.part.textbookId, it.part.unitId, partId.toLong()))
            } else {
                val part = result[0]
                part.unitId = it.part.unitId
                part.partId = partId.toLong()
                DBHelper.getInstance().daoSession.partInfoDao.update(part)
            }
            mView?.showBigCustomsPassData(it)
        }
    }

    override fun getCourseData(partId: String,bigCustoms: BigCustoms) {
        // This call uses httpRequestGetResult, and the subjects are read from the wrapper's data
        // field.
        httpRequestGetResult(getService().getCourseData(partId,bigCustoms.levelId.toString())){
            mView?.showCourseData(it.data!!,bigCustoms)
        }
    }

    override fun report(partId: String) {
        httpRequest(getService().reportBigCustoms(partId)){
            mView?.reportSuccess(it!!)
        }
    }
}
