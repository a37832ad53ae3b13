/*
 * Room maps each stored profile to a row of the Profile table, with some properties kept under
 * different column names.
 */
package com.ds.bettero.data.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Leaving dbId null lets Room generate the key on insert; id is an ordinary profileId column, not
 * the primary key.
 */
@Entity(tableName = "Profile")
data class ProfileEntity(
    @PrimaryKey(autoGenerate = true) val dbId: Int? = null,
    @ColumnInfo(name = "timeStamp") val lastTimeStamp: Long? = null,
    @ColumnInfo(name = "profileId") val id: String?,
    val age: Int? = null,
    val goal: String? = null,
    val secret: String? = null,
    @ColumnInfo(name = "onBoardingDone") val isOnBoardingDone:
    Boolean = false,
    @ColumnInfo(name = "is_subscriber") val isSubscriber: Boolean = false
)
