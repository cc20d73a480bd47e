/*
 * Room row for one child profile; an id of 0 lets Room generate the key on insert.
 */
package com.dorviren.kidslearning

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "profiles")
data class LearningProfile(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val nickname: String,
    val level: Int = 1,
    val createdAt: Long = System.currentTimeMillis()
)
