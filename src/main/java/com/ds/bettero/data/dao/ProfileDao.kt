/*
 * Room access to the Profile table. It reads the profile, writes a whole row, and updates single
 * columns by profileId, each write returned as a Completable.
 */
package com.ds.bettero.data.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.ds.bettero.data.entities.ProfileEntity
import io.reactivex.Completable
import io.reactivex.Single

@Dao
interface ProfileDao {

    /**
     * Has no WHERE clause, so it yields the first row; the Single signals an error when the table
     * is empty.
     */
    @Query("SELECT * FROM Profile")
    fun getProfile(): Single<ProfileEntity>

    /**
     * REPLACE overwrites a row with the same primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertProfile(profileEntity: ProfileEntity): Completable

    /**
     * If no row has this profileId, nothing changes and the Completable still completes.
     */
    @Query("UPDATE Profile SET goal=:goal WHERE profileId=:id")
    fun updateGoal(goal: String?, id: String): Completable

    @Query("UPDATE Profile SET age=:age WHERE profileId=:id")
    fun updateAge(age: Int?, id: String): Completable

    @Query("UPDATE Profile SET timeStamp=:timeStamp WHERE profileId=:id")
    fun updateTimeStamp(timeStamp: Long, id: String): Completable

    @Query("UPDATE Profile SET onBoardingDone=:isOnBoardingDone WHERE profileId=:id")
    fun updateOnBoardingDone(isOnBoardingDone: Boolean?, id: String): Completable
}
