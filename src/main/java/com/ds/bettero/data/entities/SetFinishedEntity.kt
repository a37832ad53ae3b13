package com.ds.bettero.data.entities

import com.ds.bettero.data.helpers.StatusEnum

/**
 * Not a Room entity: SetEntity's fields without the database id, plus a status.
 */
class SetFinishedEntity(
    val networkId: String,
    val setId: String,
    val name: String,
    val shortDescription: String,
    val longDescription: String,
    val totalMins: Long,
    val days: List<String>,
    val image: String,
    val status: StatusEnum
)
