package com.cynemex.ai38_v2.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update
import com.cynemex.ai38_v2.database.entity.CreationListInfo

@Dao
interface CreationListInfoDao {
    /** The templates in the order they were stored, which is the order of the panel's buttons. */
    @Query("SELECT * FROM CreationListInfo ORDER BY id")
    suspend fun getAll(): List<CreationListInfo>

    @Update
    suspend fun update(info: CreationListInfo)
}
