/*
 * Room access to finished sets. It reads all rows and inserts a row as a Completable.
 */
package com.ds.bettero.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ds.bettero.data.entities.SetFinishedEntity
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface SetFinishedDao {

    @Query("SELECT * FROM SetFinished")
    fun getSets(): Single<List<SetFinishedEntity>>

    /**
     * Unlike most inserts here, REPLACE overwrites an existing row with the same key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFinishedSet(set: SetFinishedEntity): Completable
}
