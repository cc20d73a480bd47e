/*
 * Room database over four entity tables, schema version 1, built lazily once per process; data
 * access goes through dao().
 */
package com.dorviren.kidslearning

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        LearningProfile::class,
        LessonProgress::class,
        QuizAttempt::class,
        ParentPreferences::class,
    ],
    version = 1,
    exportSchema = false,
)
abstract class KidsDatabase : RoomDatabase() {
    abstract fun dao(): LearningDao

    companion object {
        @Volatile private var instance: KidsDatabase? = null

        fun get(context: Context): KidsDatabase = instance ?: synchronized(this) {
            // Rechecked under the lock so racing threads build only one database, holding the
            // application context rather than the caller's.
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                KidsDatabase::class.java,
                "kids_learning.db",
            ).build().also { instance = it }
        }
    }
}
