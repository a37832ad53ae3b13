/*
 * Room stores each program as one row of the Program table, keyed by a generated integer id.
 */
package com.ds.bettero.data.entities

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The unique index on programId means that inserting a second row with the same programId breaks
 * the constraint.
 */
@Entity(
    tableName = "Program",
    indices = [Index(value = ["programId"], unique = true)]
)
data class ProgramEntity(
    @PrimaryKey(autoGenerate = true) val id: Int? = null,
    val networkId: String,
    val programId: String,
    val name: String,
    val shortDescription: String,
    val longDescription: String,
    val videoLink: String,
    val totalMins: Long,
    val days: List<String>?,
    val image: String
)
