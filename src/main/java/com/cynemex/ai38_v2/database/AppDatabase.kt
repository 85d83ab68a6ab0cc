/*
 * Declares the Room database with two tables, the templates and the writing records, and hands out
 * one DAO for each; DatabaseSingle builds the single instance.
 */
package com.cynemex.ai38_v2.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.cynemex.ai38_v2.database.dao.CreationListInfoDao
import com.cynemex.ai38_v2.database.dao.CreationRecordInfoDao
import com.cynemex.ai38_v2.database.entity.CreationListInfo
import com.cynemex.ai38_v2.database.entity.CreationRecordInfo

@Database(entities = [CreationListInfo::class, CreationRecordInfo::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun creationListInfoDao(): CreationListInfoDao

    abstract fun creationRecordInfoDao(): CreationRecordInfoDao
}
