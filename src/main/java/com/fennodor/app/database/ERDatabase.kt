package com.fennodor.app.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.database.SessionDao
import app.entity.LoginUserEntity

@Database(entities = [LoginUserEntity::class], version = 1, exportSchema = false)
abstract class ERDatabase : RoomDatabase() {

    abstract fun dao(): SessionDao

    companion object {

        /**
         * Volatile so a write on one thread is seen by all others. Starts as null.
         */
        @Volatile @JvmField var INSTANCE: ERDatabase? = null

        /** Held while the shared instance is checked and built. */
        @JvmField val LOCK = Any()

        /** The shared database, built on first use (file fennodor_viajeros.db). */
        fun get(context: Context): ERDatabase = synchronized(LOCK) {
            INSTANCE ?: Room.databaseBuilder(context.applicationContext, ERDatabase::class.java, "fennodor_viajeros.db")
                .fallbackToDestructiveMigration()
                .build()
                .also { INSTANCE = it }
        }
    }

}
