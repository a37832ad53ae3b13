/*
 * Room stores each set as one row of the Set table, keyed by a generated id.
 */
package com.ds.bettero.data.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index rejects a second row with an existing setId, which the generated id alone would
 * allow.
 */
@Entity(
    tableName = "Set",
    indices = [Index(value = ["setId"], unique = true)]
)
data class SetEntity(
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    val networkId: String,
    val setId: String,
    val name: String,
    val shortDescription: String,
    val longDescription: String,
    val totalMins: Long,
    val days: List<String>,
    val image: String
)
