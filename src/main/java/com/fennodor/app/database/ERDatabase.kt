package com.fennodor.app.database

import androidx.room.RoomDatabase
import dao.ERDao

abstract class ERDatabase : RoomDatabase() {

    abstract fun dao(): ERDao

    companion object {

        /**
         * Volatile so a write on one thread is seen by all others. Starts as null.
         */
        @Volatile @JvmField var instance: ERDatabase? = null

    }

}
