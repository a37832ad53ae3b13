/*
 * Pairs the sets with their finished-set records so SetsFragment gets both in one emission.
 */
package com.ds.bettero.ui.home.sets

import com.ds.bettero.data.entities.SetEntity
import com.ds.bettero.data.entities.SetFinishedEntity

data class SetsModel(
    var sets: List<SetEntity>? = emptyList(),
    var finishedSets: List<SetFinishedEntity>? = emptyList()
)
