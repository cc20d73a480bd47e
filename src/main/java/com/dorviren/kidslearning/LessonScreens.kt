/*
 * A subject's lessons up to the active profile's level, and the lesson screen: its cards one at a
 * time from the saved card, then the questions made from those cards, then the stars earned.
 */
package com.dorviren.kidslearning

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** A scrolling page with a title, the frame of every screen below the home list. */
@Composable
fun Page(title: String, content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, color = Navy, fontSize = 24.sp, fontWeight = FontWeight.Bold)
        content()
    }
}

@Composable
fun LessonsScreen(pack: ContentPack, subject: Subject, level: Int, progress: List<LessonProgress>, onLesson: (String) -> Unit) {
    Page(subject.title) {
        pack.lessonsFor(subject, level).forEach { lesson ->
            val stars = progress.firstOrNull { it.lessonId == lesson.id }?.stars ?: 0
            OutlinedButton(onClick = LessonSelectAction(onLesson, lesson)) { Text("${lesson.title} · ⭐ $stars", fontSize = 18.sp) }
        }
    }
}

@Composable
fun LessonScreen(pack: ContentPack, model: KidsViewModel, lesson: LessonSpec, saved: LessonProgress?, settings: ParentPreferences, say: (String) -> Unit) {
    val cards = lesson.cards
    val questions = remember(lesson.id) { pack.questions.filter { question -> cards.any { it.id == question.id } } }
    // Steps run through the cards, then the questions; the step after the last question ends the lesson.
    var step by remember(lesson.id) { mutableIntStateOf((saved?.lastCardIndex ?: 0).coerceIn(0, cards.lastIndex)) }
    var correct by remember(lesson.id) { mutableIntStateOf(0) }
    val finished = step == cards.size + questions.size
    // Each step's write waits for the one before, so a quick tap can't let the last card's
    // checkpoint land after finishLesson and undo it.
    val writes = remember(lesson.id) { Mutex() }
    LaunchedEffect(lesson.id, step) {
        val shown = step
        if (shown < cards.size) say(cards[shown].text)
        withContext(NonCancellable) {
            writes.withLock {
                if (shown < cards.size) model.checkpointLesson(lesson.id, pack.version, shown).join()
                if (finished) model.finishLesson(lesson.id, pack.version, correct, questions.size).join()
            }
        }
    }
    Page(lesson.title) {
        SoundButton(model, settings)
        when {
            step < cards.size -> {
                val card = cards[step]
                Text(card.picture, fontSize = 56.sp)
                Text(card.text, Modifier.clickable { say(card.text) }, color = Navy, fontSize = 40.sp, fontWeight = FontWeight.Bold)
                Text(card.explanation, color = Navy, fontSize = 18.sp)
                Text("${step + 1} / ${cards.size}")
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedButton(onClick = { step-- }, enabled = step > 0) { Text("Back") }
                    Button(onClick = { step++ }) { Text("Next") }
                }
            }
            !finished -> QuestionView(questions[step - cards.size], model, { Text(it.prompt, color = Navy, fontSize = 18.sp) }) { right ->
                if (right) correct++
                step++
            }
            else -> Text("⭐ ${saved?.takeIf { it.complete }?.stars ?: 0}", color = Navy, fontSize = 40.sp)
        }
    }
}

/** One question: its picture, its prompt, the options; a tap shows right or wrong and records it. */
@Composable
fun QuestionView(question: Question, model: KidsViewModel, prompt: @Composable (Question) -> Unit, onNext: (Boolean) -> Unit) {
    var picked by remember(question.id) { mutableStateOf<String?>(null) }
    Text(question.picture, fontSize = 56.sp)
    prompt(question)
    question.options.forEach { option ->
        Button(onClick = { picked = option; model.recordAnswer(question.id, option == question.answer) }, enabled = picked == null) {
            Text(option, fontSize = 22.sp)
        }
    }
    picked?.let { option ->
        val right = option == question.answer
        Text(if (right) "✅ Right!" else "❌ Wrong: ${question.answer}", color = Navy, fontSize = 20.sp)
        Button(onClick = { onNext(right) }) { Text("Next") }
    }
}
