/*
 * Plain value for one card; audio is optional and defaults to null.
 */
package com.dorviren.kidslearning

data class LearningCard(
    val id: String,
    val text: String,
    val explanation: String,
    val picture: String,
    val audio: String? = null
)
