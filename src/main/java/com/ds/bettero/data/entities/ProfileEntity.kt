package com.ds.bettero.data.entities

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

/**
 * dbId left null lets Room assign the key on insert; only id must be given.
 */
data class ProfileEntity(
    @PrimaryKey(autoGenerate = true) val dbId: Int? = null,
    val lastTimeStamp: Long? = null,
    val id: String?,
    val age: Int? = null,
    val goal: String? = null,
    val secret: String? = null,
    @ColumnInfo(name = "is_on_boarding_done") val isOnBoardingDone:
    Boolean = false,
    @ColumnInfo(name = "is_subscriber") val isSubscriber: Boolean = false
)
