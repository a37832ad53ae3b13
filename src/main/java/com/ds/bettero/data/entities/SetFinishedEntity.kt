package com.ds.bettero.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.ds.bettero.data.helpers.StatusEnum

/**
 * SetEntity's fields without the database id, plus a status; networkId is the key.
 */
@Entity(tableName = "SetFinished")
class SetFinishedEntity(
    @PrimaryKey val networkId: String,
    val setId: String,
    val name: String,
    val shortDescription: String,
    val longDescription: String,
    val totalMins: Long,
    val days: List<String>,
    val image: String,
    val status: StatusEnum
)
