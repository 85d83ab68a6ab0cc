package com.cynemex.ai38_v2.database.entity

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A writing template of the "+" panel. The four templates are stored when the database is created
 * (DatabaseSingle); history, messageContent and historyTime record the last request written with it.
 */
@Entity
data class CreationListInfo(
    @PrimaryKey(autoGenerate = true)
    var id: Int,
    var title: String,
    /** The template's icon, an R.mipmap id. */
    var image: Int,
    /** The short description that the creation screen shows. */
    var content: String,
    var history: Boolean,
    var messageContent: String,
    var historyTime: Long,
) : Parcelable {

    @Ignore
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt(),
        parcel.readString() ?: "",
        parcel.readInt() != 0,
        parcel.readString() ?: "",
        parcel.readLong(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeInt(image)
        parcel.writeString(content)
        parcel.writeInt(if (history) 1 else 0)
        parcel.writeString(messageContent)
        parcel.writeLong(historyTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CreationListInfo> {
        override fun createFromParcel(parcel: Parcel): CreationListInfo {
            return CreationListInfo(parcel)
        }

        override fun newArray(size: Int): Array<CreationListInfo?> {
            return arrayOfNulls(size)
        }
    }
}
