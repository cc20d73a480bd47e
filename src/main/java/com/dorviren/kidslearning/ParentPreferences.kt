/*
 * Room row of the single parent-preferences entry, always under key 1: sound muted or not, speech
 * volume from 0 to 1, and the minutes a child may use the app in one session.
 */
package com.dorviren.kidslearning

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "preferences")
data class ParentPreferences(
    @PrimaryKey val key: Int = 1,
    val muted: Boolean = false,
    val volume: Float = 1f,
    val sessionLimitMinutes: Int = 30
)
