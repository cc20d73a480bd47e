/*
 * Room row keyed by profile and lesson together, so each profile holds at most one row per lesson.
 */
package com.dorviren.kidslearning

import androidx.room.Entity

@Entity(tableName = "lesson_progress", primaryKeys = ["profileId", "lessonId"])
data class LessonProgress(
    val profileId: Long,
    val lessonId: String,
    val bestScore: Int,
    val stars: Int,
    val complete: Boolean,
    val contentVersion: Int,
    val lastStudiedAt: Long,
    val lastCardIndex: Int = 0
)
