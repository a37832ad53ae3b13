/*
 * Room access to the Day table. Reads return RxJava Singles, while writes run synchronously on the
 * calling thread.
 */
package com.ds.bettero.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.ds.bettero.data.entities.DayEntity
import io.reactivex.Single

@Dao
interface DayDao {

    @Query("SELECT * FROM Day")
    fun getDays(): Single<List<DayEntity>>

    /**
     * Room signals an error on the Single when no row has this dayId.
     */
    @Query("SELECT * FROM Day WHERE dayId=:dayId")
    fun getDaysById(dayId: String): Single<DayEntity>

    /**
     * Matches on networkId, not on the dayId primary key.
     */
    @Query("SELECT * FROM Day WHERE networkId IN(:ids)")
    fun getDaysByIds(ids: List<String>): Single<List<DayEntity>>

    /**
     * IGNORE keeps any existing row with the same dayId unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertDay(day: DayEntity)

    @Update
    fun updateDay(day: DayEntity)

    /**
     * Runs every insert in one transaction; duplicates are skipped one by one rather than failing
     * the batch.
     */
    @Transaction
    fun insertAll(days: List<DayEntity>) {
        for (day in days) {
            insertDay(day)
        }
    }

    @Delete
    fun deleteDay(day: DayEntity)

    @Query("DELETE FROM Day")
    fun deleteAll()
}
