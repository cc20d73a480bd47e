/*
 * The GAMES and LISTENING question screens, the stories and the active profile's achievements.
 */
package com.dorviren.kidslearning

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.sp

/**
 * The questions up to the profile's level, one at a time. When listening, the answer is spoken
 * instead of the prompt being shown, and the child picks what it heard.
 */
@Composable
fun QuizScreen(pack: ContentPack, model: KidsViewModel, level: Int, listening: Boolean, settings: ParentPreferences, say: (String) -> Unit) {
    val questions = remember(level) { pack.questions.filter { it.level <= level } }
    var index by remember { mutableIntStateOf(0) }
    val question = questions[index % questions.size]
    if (listening) LaunchedEffect(question.id) { say(question.answer) }
    Page(if (listening) Subject.LISTENING.title else Subject.GAMES.title) {
        if (listening) SoundButton(model, settings)
        QuestionView(question, model, { shown ->
            if (listening) OutlinedButton(onClick = { say(shown.answer) }) { Text("🔁 Hear again") }
            else Text(shown.prompt, color = Navy, fontSize = 18.sp)
        }) { index++ }
    }
}

@Composable
fun StoriesScreen(pack: ContentPack, onStory: (String) -> Unit) {
    Page(Subject.STORIES.title) {
        pack.stories.forEach { story ->
            OutlinedButton(onClick = { onStory(story.id) }) { Text("${story.title} · ${story.theme}", fontSize = 18.sp) }
        }
    }
}

/** A story's pages in turn, then its question, and its answer on request. */
@Composable
fun StoryScreen(story: StorySpec) {
    var page by remember(story.id) { mutableIntStateOf(0) }
    var answered by remember(story.id) { mutableStateOf(false) }
    Page(story.title) {
        if (page < story.pages.size) {
            Text(story.pages[page], color = Navy, fontSize = 22.sp)
            Text("${page + 1} / ${story.pages.size}")
            Button(onClick = { page++ }) { Text("Next") }
        } else {
            Text("❓ ${story.question}", color = Navy, fontSize = 22.sp)
            if (answered) Text(story.answer, color = Navy, fontSize = 20.sp)
            else Button(onClick = { answered = true }) { Text("Show answer") }
        }
    }
}

/** Stars, completed lessons and right answers, from the active profile's own rows. */
@Composable
fun AchievementsScreen(progress: List<LessonProgress>, attempts: List<QuizAttempt>) {
    Page(Subject.ACHIEVEMENTS.title) {
        Text("⭐ ${progress.sumOf { it.stars }}", color = Navy, fontSize = 28.sp)
        Text("✅ ${progress.count { it.complete }} သင်ခန်းစာ", color = Navy, fontSize = 22.sp)
        Text("🎯 ${attempts.count { it.correct }} / ${attempts.size}", color = Navy, fontSize = 22.sp)
    }
}
