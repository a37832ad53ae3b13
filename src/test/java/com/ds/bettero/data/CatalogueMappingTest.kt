/*
 * Runs the three catalogue mappers on model objects and checks which constructor values land in
 * which entity fields. It then round-trips dates, string lists and every StatusEnum value through
 * the converter.
 */
package com.ds.bettero.data

import com.amplifyframework.datastore.generated.model.Day
import com.amplifyframework.datastore.generated.model.Program
import com.amplifyframework.datastore.generated.model.Set
import com.ds.bettero.data.helpers.DateTypeConverter
import com.ds.bettero.data.helpers.StatusEnum
import com.ds.bettero.data.mappers.Day2DayEntityMapper
import com.ds.bettero.data.mappers.Program2ProgramEntityMapper
import com.ds.bettero.data.mappers.Set2SetEntityMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The mappers key rows by the server's id (networkId), and Room stores lists, dates and statuses through DateTypeConverter. */
@RunWith(RobolectricTestRunner::class)
class CatalogueMappingTest {

    @Test
    fun mappersFillNetworkIdFromTheModelIdAndDurationFromDuration() {
        // The first argument becomes networkId, the second dayId, the sixth daysRepeatId and the
        // seventh (780, 600) duration; the asserts show the input order is kept.
        val day = Day2DayEntityMapper().map2DayEntityList(listOf(
            Day("day-0103", "d3", 3, "Day 3", "Hips", listOf("day-0101"), 780, "v.mp4", "i.png"),
            Day("day-0101", "d1", 1, "Day 1", "Spine", null, 600, "v1.mp4", "i1.png")))
        assertEquals(listOf("day-0103", "day-0101"), day.map { it.networkId })
        assertEquals(listOf("d3", "d1"), day.map { it.dayId })
        // Duration is widened to Long, so 780 comes out as 780L.
        assertEquals(listOf(780L, 600L), day.map { it.duration })
        // The second day's null repeat list comes out as an empty list, not null.
        assertEquals(listOf(listOf("day-0101"), emptyList<String>()), day.map { it.daysRepeatId })

        val program = Program2ProgramEntityMapper().map2ProgramEntityList(listOf(
            Program("prg-0002", "p2", "Mobility", "short", "long", "v.mp4", 35, listOf("day-0101"), "i.png"))).single()
        // The seventh Program argument, 35, becomes totalMins as 35L.
        assertEquals(listOf("prg-0002", "p2", 35L), listOf(program.networkId, program.programId, program.totalMins))
        // The mapper leaves the entity's own id null; only networkId holds the model id.
        assertNull(program.id)

        val set = Set2SetEntityMapper().map2SetEntityList(listOf(
            Set("set-0001", "s1", "Set", "short", "long", 15, listOf("day-0301"), "i.png"))).single()
        assertEquals(listOf("set-0001", "s1", 15L), listOf(set.networkId, set.setId, set.totalMins))
    }

    @Test
    fun dateTypeConverterRoundTrips() {
        val converter = DateTypeConverter()
        // The 123 ms part shows that the timestamp keeps milliseconds rather than whole seconds.
        val date = Date(1735689600123L)
        assertEquals(date, converter.fromTimestamp(converter.dateToTimestamp(date)))
        // null passes through both directions as null.
        assertNull(converter.fromTimestamp(converter.dateToTimestamp(null)))
        val days = listOf("day-0101", "day-0102")
        // A list is stored as one comma-joined string with no spaces.
        assertEquals("day-0101,day-0102", converter.fromListOfStrings(days))
        assertEquals(days, converter.toListOfStrings(converter.fromListOfStrings(days)))
        // Every enum constant must survive the fromEnum then toEnum pair unchanged.
        StatusEnum.values().forEach { assertEquals(it, converter.toEnum(converter.fromEnum(it))) }
    }
}
