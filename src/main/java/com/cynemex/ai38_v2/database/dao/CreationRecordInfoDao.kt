/*
 * Stores writing records and reads back one user's records; records with equal time come in
 * recordId order, so the one inserted later comes first.
 */
package com.cynemex.ai38_v2.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.cynemex.ai38_v2.database.entity.CreationRecordInfo

@Dao
interface CreationRecordInfoDao {
    @Insert
    suspend fun insert(info: CreationRecordInfo)

    /** The records of one user, newest first. */
    @Query("SELECT * FROM CreationRecordInfo WHERE userName = :userName ORDER BY time DESC, recordId DESC")
    suspend fun getByUserName(userName: String): List<CreationRecordInfo>
}
