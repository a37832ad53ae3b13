/*
 * Room database holding six tables, with dates mapped through DateTypeConverter. A companion keeps
 * one process-wide instance, built on first request with double-checked locking and droppable by
 * destroyDataBase.
 */
package com.ds.bettero.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.ds.bettero.data.dao.DayDao
import com.ds.bettero.data.dao.DayFinishedDao
import com.ds.bettero.data.dao.ProfileDao
import com.ds.bettero.data.dao.ProgramDao
import com.ds.bettero.data.dao.SetDao
import com.ds.bettero.data.dao.SetFinishedDao
import com.ds.bettero.data.entities.DayEntity
import com.ds.bettero.data.entities.DayFinishedEntity
import com.ds.bettero.data.entities.ProfileEntity
import com.ds.bettero.data.entities.ProgramEntity
import com.ds.bettero.data.entities.SetEntity
import com.ds.bettero.data.entities.SetFinishedEntity
import com.ds.bettero.data.helpers.DateTypeConverter

/**
 * Changing any listed entity needs a version bump; the builder below registers no migrations.
 */
@Database(
    entities = [DayEntity::class, DayFinishedEntity::class,
        ProgramEntity::class, SetFinishedEntity::class,
        SetEntity::class, ProfileEntity::class], version = 16
)
/**
 * The converter applies to every entity and DAO in this database.
 */
@TypeConverters(value = [DateTypeConverter::class])
abstract class AppDatabase : RoomDatabase() {
    abstract fun setDao(): SetDao
    abstract fun programDao(): ProgramDao
    abstract fun dayDao(): DayDao
    abstract fun dayFinishedDao(): DayFinishedDao
    abstract fun setFinishedDao(): SetFinishedDao
    abstract fun profileDao(): ProfileDao

    companion object {
        /**
         * Volatile makes a freshly assigned instance visible to other threads before they take the
         * lock.
         */
        @Volatile
        var INSTANCE: AppDatabase? = null

        fun getAppDataBase(context: Context): AppDatabase? {
            // The outer check skips locking once the database exists, and the inner check stops
            // two threads that both passed it from each building an instance.
            if (INSTANCE == null) {
                synchronized(AppDatabase::class) {
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java, "betterOdb.db"
                    ).build()
                }
            }
            return INSTANCE
        }

        /**
         * Drops the cached reference without calling close, so the next getAppDataBase call builds
         * a new instance.
         */
        fun destroyDataBase() {
            INSTANCE = null
        }
    }

}
