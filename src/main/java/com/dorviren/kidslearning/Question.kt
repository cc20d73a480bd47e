/*
 * One multiple-choice question: a prompt and picture, the options to pick from, and the right one.
 */
package com.dorviren.kidslearning

data class Question(
    val id: String,
    val prompt: String,
    val picture: String,
    val options: List<String>,
    val answer: String,
    val level: Int
)
