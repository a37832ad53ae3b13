/*
 * Room access to the Program table. Reads return RxJava Singles, and writes run synchronously.
 */
package com.ds.bettero.data.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.ds.bettero.data.entities.ProgramEntity
import io.reactivex.Single

@Dao
interface ProgramDao {
    @Query("SELECT * FROM Program")
    fun getPrograms(): Single<List<ProgramEntity>>

    /**
     * Looks up by networkId; the Single signals an error if no program matches.
     */
    @Query("SELECT * FROM Program WHERE networkId=:id")
    fun getProgram(id: String): Single<ProgramEntity>

    /**
     * IGNORE leaves an existing row with the same primary key untouched.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertProgram(program: ProgramEntity)

    @Update
    fun updateProgram(program: ProgramEntity)

    /**
     * Wraps all inserts in one transaction, so a batch is written together and duplicates are
     * skipped.
     */
    @Transaction
    fun insertAll(programs: List<ProgramEntity>) {
        for (program in programs) {
            insertProgram(program)
        }
    }

    @Delete
    fun deleteProgram(program: ProgramEntity)

    @Query("DELETE FROM Program")
    fun deleteAll()
}
