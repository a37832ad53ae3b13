/*
 * Room row for one day, keyed by dayId rather than by the nullable id or by networkId, which
 * DayDao queries separately.
 */
package com.ds.bettero.data.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "Day")
data class DayEntity(
    val id: Int? = null,
    val networkId: String,
    @PrimaryKey val dayId: String,
    val number: Int,
    val name: String,
    val description: String,
    val daysRepeatId: List<String>,
    val duration: Long,
    val video: String,
    val image: String
)
