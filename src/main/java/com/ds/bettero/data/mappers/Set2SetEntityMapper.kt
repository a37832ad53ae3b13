/*
 * Converts Amplify Set models into SetEntity rows, using the model id as networkId and converting
 * totalMins with toLong(); the imported Set shadows Kotlin's Set throughout this file.
 */
package com.ds.bettero.data.mappers

import com.amplifyframework.datastore.generated.model.Set
import com.ds.bettero.data.entities.SetEntity

class Set2SetEntityMapper {
    private fun map2SetEntity(set: Set): SetEntity{
        return SetEntity(
            networkId = set.id,
            setId = set.setId,
            name = set.name,
            shortDescription = set.shortDescription,
            longDescription = set.longDescription,
            totalMins = set.totalMins.toLong(),
            days = set.days,
            image = set.image,
        )
    }

    fun map2SetEntityList(list: List<Set>): List<SetEntity>{
        return list.map(this::map2SetEntity)
    }
}
