/*
 * Records whether a profile answered an activity correctly, timestamped at creation.
 */
package com.dorviren.kidslearning

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "quiz_attempts")
data class QuizAttempt(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val profileId: Long,
    val activityId: String,
    val correct: Boolean,
    val attemptedAt: Long = System.currentTimeMillis()
)
