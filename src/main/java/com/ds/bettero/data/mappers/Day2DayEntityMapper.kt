/*
 * Converts Amplify DataStore Day models into Room DayEntity rows field by field, converting
 * duration with toLong(), number with toInt(), and replacing a null daysRepeatId with an empty
 * list.
 */
package com.ds.bettero.data.mappers

import com.amplifyframework.datastore.generated.model.Day
import com.ds.bettero.data.entities.DayEntity

class Day2DayEntityMapper {
    private fun map2DayEntity(day: Day): DayEntity{
        return DayEntity(
            networkId = day.id,
            name = day.name,
            dayId= day.dayId,
            image = day.image,
            description = day.description,
            duration = day.duration.toLong(),
            daysRepeatId = day.daysRepeatId ?: emptyList(),
            number = day.number.toInt(),
            video = day.video,
        )
    }

    fun map2DayEntityList(list: List<Day>): List<DayEntity>{
        return list.map(this::map2DayEntity)
    }
}
