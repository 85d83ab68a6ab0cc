package com.cynemex.ai38_v2.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One AI writing result: id and title of the template (CreationListInfo), the request sent, the
 * answer, when it was stored, the user it belongs to and the template's icon.
 */
@Entity
data class CreationRecordInfo(
    val id: Int,
    val title: String,
    val sendData: String,
    val result: String,
    val time: Long,
    val userName: String?,
    val image: Int,
) {
    /** Row key; a template has many records, so id is not the key. */
    @PrimaryKey(autoGenerate = true)
    var recordId: Int = 0
}
