/*
 * Room access to finished days. It reads all rows or those sharing one parentId, and inserts rows
 * as Completables.
 */
package com.ds.bettero.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ds.bettero.data.entities.DayFinishedEntity
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface DayFinishedDao {

    @Query("SELECT * FROM DayFinished")
    fun getDays(): Single<List<DayFinishedEntity>>

    @Query("SELECT * FROM DayFinished WHERE parentId=:parentId")
    fun getDaysByParentId(parentId: String): Single<List<DayFinishedEntity>>

    /**
     * Completes normally even when a row with this networkId already exists, because IGNORE leaves
     * that row as it was.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertDay(day: DayFinishedEntity): Completable
}
