/*
 * Keeps one process-wide Room database of category rows, seeded on first creation by copying a
 * bundled asset database; a schema version with no migration drops and recreates it. Callers reach
 * rows only through categoryDao().
 */
package com.taltato.launcher.allapps.dao

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.category.CategoryDao
import app.category.CategoryEntity

@Database(entities = [CategoryEntity::class], version = 6, exportSchema = false)
abstract class InitCategoryDatabase : RoomDatabase() {

    companion object {
        /**
         * Volatile so a database published under the lock is seen by threads that read the
         * unlocked fast path.
         */
        @Volatile
        private var instance: InitCategoryDatabase? = null

        fun getDatabase(context: Context): InitCategoryDatabase {
            val tempInstance = instance
            if (tempInstance != null) {
                return tempInstance
            }
            synchronized(this) {
                // Re-read under the lock so two threads that both saw null build only one
                // database.
                var newInstance = instance
                if (newInstance == null) {
                    newInstance = Room.databaseBuilder(
                        context.applicationContext,
                        InitCategoryDatabase::class.java,
                        "smart_category.db"
                    ).createFromAsset("init_category.db")
                        .fallbackToDestructiveMigration()
                        .build()
                    instance = newInstance
                }
                return newInstance
            }
        }
    }

    abstract fun categoryDao(): CategoryDao
}
