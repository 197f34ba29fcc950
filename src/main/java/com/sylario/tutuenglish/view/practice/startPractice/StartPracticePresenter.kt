/*
 * Fetches a practice by id through the service, records its part info in the local database, then
 * hands the subjects to the view.
 */
package com.sylario.tutuenglish.view.practice.startPractice

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.sylario.tutuenglish.base.BasePresenter
import com.sylario.tutuenglish.database.entity.DBHelper
import com.sylario.tutuenglish.db.PartInfoDao

class StartPracticePresenter : BasePresenter<StartPracticeContract.View>(),
    StartPracticeContract.Presenter {
    override fun getPractice(practiceId: String) {
        httpRequestGetResult(getService().getPractice(practiceId)) {
            LogUtils.i("查询id $practiceId ")
            LogUtils.i("查询返回 $it ")
            // Looks up at most one stored row with the response's textbook id; a null partInfo
            // throws here before anything is written.
            val partInfos = DBHelper.getInstance().daoSession.partInfoDao.queryBuilder()
                .where(PartInfoDao.Properties.TextbookId.eq(it.partInfo!!.textbookId))
                .limit(1).list()
            if (partInfos.isEmpty()) {
                // No row exists yet, so the fetched partInfo is inserted with partId set from
                // practiceId, which must parse as a Long.
                DBHelper.getInstance().daoSession.partInfoDao.insert(it.partInfo!!.apply {
                    this.partId = practiceId.toLong()
                })
            } else {
                LogUtils.i("查询结果：${GsonUtils.toJson(partInfos)}")
                DBHelper.getInstance().daoSession.partInfoDao.update(partInfos[0].apply {
                    this.unitId = it.partInfo!!.unitId
                    this.partId = practiceId.toLong()
                })
            }
            mView?.showPractice(it.data!!)
        }
    }
}
