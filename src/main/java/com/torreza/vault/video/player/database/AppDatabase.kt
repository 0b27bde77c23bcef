/*
 * Holds one shared Room database named PLAYER_DB with the Video table, reached through videoDao;
 * getDatabase builds it on the first call and returns that instance afterwards.
 */
package com.torreza.vault.video.player.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Video::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun videoDao(): VideoDao

    companion object {

        private var INSTANCE: AppDatabase? = null
        private val sLock = Object()

        fun getDatabase(context: Context): AppDatabase {
            // The lock makes the null check and the build one step, so concurrent first calls
            // create only one database.
            synchronized(sLock) {
                if (INSTANCE == null) {
                    INSTANCE = Room
                        .databaseBuilder(
                            context.applicationContext, AppDatabase::class.java,
                            "PLAYER_DB"
                        )
                        .allowMainThreadQueries()
                        .fallbackToDestructiveMigration()
                        .build()
                }
                return INSTANCE!!
            }
        }
    }
}
