/*
 * Keeps one process-wide greenDAO database for tutu_english.db and hands out a shared DaoSession.
 * getInstance builds the helper once under a lock. Its init opens the writable database, creates
 * the DaoMaster and then the session, so the lazy checks in getDaoMaster and daoSession normally
 * just return cached objects.
 */
package com.sylario.tutuenglish.database.entity

import android.database.sqlite.SQLiteDatabase
import com.blankj.utilcode.util.Utils
import com.sylario.tutuenglish.db.DaoMaster
import com.sylario.tutuenglish.db.DaoSession

class DBHelper private constructor() {

    private val DB_NAME = "tutu_english.db"
    private var mDaoMaster: DaoMaster? = null
    private var mDaoSession: DaoSession? = null
    private var mDevOpenHelper: DaoMaster.DevOpenHelper? = null

    init {
        mDevOpenHelper = DaoMaster.DevOpenHelper(Utils.getApp(), DB_NAME)
        getDaoMaster()
        // Reading the property here makes sure the session exists before any caller receives the
        // instance.
        daoSession
    }

    private fun getReadDataBase(): SQLiteDatabase? {
        return mDevOpenHelper?.readableDatabase
    }

    private fun getWriteDataBase(): SQLiteDatabase? {
        return mDevOpenHelper?.writableDatabase
    }

    private fun getDaoMaster(): DaoMaster {
        if (mDaoMaster == null) {
            synchronized(this) {
                if (mDaoMaster == null) {
                    mDaoMaster = DaoMaster(getWriteDataBase())
                }
            }
        }
        return mDaoMaster!!
    }

    val daoSession: DaoSession get() {
        if (mDaoSession == null) {
            synchronized(this) {
                if (mDaoSession == null) {
                    mDaoSession = getDaoMaster().newSession()
                }
            }
        }
        return mDaoSession!!
    }

    companion object {
        /**
         * Volatile makes the write done inside the lock visible to threads that do the unlocked
         * first check.
         */
        @Volatile
        var INSTANCE: DBHelper? = null

        //对外提供实例方法
        fun getInstance(): DBHelper {
                if (INSTANCE == null) {
                    synchronized(this) {
                        if (INSTANCE == null) {
                            INSTANCE = DBHelper()
                        }
                    }
                }
                return INSTANCE!!
            }
    }
}
