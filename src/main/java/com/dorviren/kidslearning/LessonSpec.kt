/*
 * One lesson of a subject: its cards in order, shown to profiles whose level is at least level.
 */
package com.dorviren.kidslearning

data class LessonSpec(
    val id: String,
    val subject: Subject,
    val title: String,
    val level: Int,
    val cards: List<LearningCard>
)
