/*
 * Room access to the Set table. Reads return Singles, while inserts, updates and deletes are
 * synchronous calls.
 */
package com.ds.bettero.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.ds.bettero.data.entities.SetEntity
import io.reactivex.Single

@Dao
interface SetDao {

    /**
     * The table name is quoted with backticks because SET is an SQL keyword.
     */
    @Query("SELECT * FROM `Set`")
    fun getSets(): Single<List<SetEntity>>

    @Query("SELECT * FROM `Set` WHERE networkId = :id")
    fun getSet(id: String): Single<SetEntity>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertSet(set: SetEntity)

    @Update
    fun updateSet(set: SetEntity)

    /**
     * One transaction covers the whole list, and rows already present are ignored.
     */
    @Transaction
    fun insertAll(sets: List<SetEntity>) {
        for (set in sets) {
            insertSet(set)
        }
    }

    @Delete
    fun deleteSet(set: SetEntity)

    @Query("DELETE FROM `Set`")
    fun deleteAll()
}
