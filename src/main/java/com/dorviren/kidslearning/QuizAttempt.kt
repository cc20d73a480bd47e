/*
 * Records whether a profile answered an activity correctly, timestamped at creation.
 */
package com.dorviren.kidslearning

data class QuizAttempt(
    val id: Long = 0L,
    val profileId: Long,
    val activityId: String,
    val correct: Boolean,
    val attemptedAt: Long = System.currentTimeMillis()
)
