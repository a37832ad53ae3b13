/*
 * Room row for a completed day, keyed by networkId. parentId groups rows for
 * DayFinishedDao.getDaysByParentId, and status records a StatusEnum value.
 */
package com.ds.bettero.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.ds.bettero.data.helpers.StatusEnum

@Entity(tableName = "DayFinished")
data class DayFinishedEntity(
    @PrimaryKey val networkId: String,
    val parentId: String,
    val dayId: String,
    val number: Int,
    val name: String,
    val description: String,
    val daysRepeatId: List<String>,
    val duration: Long,
    val video: String,
    val image: String,
    val status: StatusEnum
)
