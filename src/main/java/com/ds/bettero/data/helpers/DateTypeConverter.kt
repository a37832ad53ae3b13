/*
 * Room type converters that store Date as epoch milliseconds, string lists as one comma-joined
 * string, and StatusEnum as its constant name; each pair is inverse.
 */
package com.ds.bettero.data.helpers

import androidx.room.TypeConverter
import java.util.Date

class DateTypeConverter {
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time?.toLong()
    }

    @TypeConverter
    fun toListOfStrings(flatStringList: String): List<String> {
        // An element containing a comma does not round-trip: it is stored intact but read back as
        // separate elements.
        return flatStringList.split(",")
    }

    @TypeConverter
    fun fromListOfStrings(listOfString: List<String>): String {
        return listOfString.joinToString(",")
    }

    @TypeConverter
    fun fromEnum(se: StatusEnum): String{
        return se.name
    }

    @TypeConverter
    fun toEnum(s: String): StatusEnum{
        return StatusEnum.valueOf(s)
    }
}
