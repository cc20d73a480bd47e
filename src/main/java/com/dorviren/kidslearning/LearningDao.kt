/*
 * Room data access for profiles, per-lesson progress, quiz attempts and the single
 * parent-preferences row. Read queries return Flows that emit again whenever their table changes.
 * Writes are suspend functions, and the inserts replace any row with the same primary key.
 */
package com.dorviren.kidslearning

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface LearningDao {
    /**
     * Lists profiles with the oldest first.
     */
    @Query("SELECT * FROM profiles ORDER BY createdAt")
    fun profiles(): Flow<List<LearningProfile>>

    /**
     * Returns the row ID; a profile with id 0 receives a newly generated one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addProfile(profile: LearningProfile): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveProfile(profile: LearningProfile)

    /**
     * Leaves that profile's progress and attempts in place; clearProgress and clearAttempts remove
     * those rows.
     */
    @Query("DELETE FROM profiles WHERE id = :id")
    suspend fun deleteProfile(id: Long)

    @Query("SELECT * FROM lesson_progress ORDER BY lastStudiedAt DESC")
    fun progress(): Flow<List<LessonProgress>>

    @Query(
        "SELECT * FROM lesson_progress WHERE profileId = :profileId AND lessonId = :lessonId"
    )
    /**
     * Returns null when this profile has no row for the lesson.
     */
    suspend fun lessonProgress(profileId: Long, lessonId: String): LessonProgress?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveProgress(progress: LessonProgress)

    @Query("DELETE FROM lesson_progress WHERE profileId = :id")
    suspend fun clearProgress(id: Long)

    @Query("SELECT * FROM quiz_attempts ORDER BY attemptedAt DESC")
    fun attempts(): Flow<List<QuizAttempt>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveAttempt(attempt: QuizAttempt)

    @Query("DELETE FROM quiz_attempts WHERE profileId = :id")
    suspend fun clearAttempts(id: Long)

    /**
     * Emits null until savePreferences has stored a row with key 1.
     */
    @Query("SELECT * FROM preferences WHERE key = 1")
    fun preferences(): Flow<ParentPreferences?>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun savePreferences(preferences: ParentPreferences)
}
