/*
 * Holds a paged story with one question and its expected answer.
 */
package com.dorviren.kidslearning

data class StorySpec(
    val id: String,
    val title: String,
    val theme: String,
    val pages: List<String>,
    val question: String,
    val answer: String
)
