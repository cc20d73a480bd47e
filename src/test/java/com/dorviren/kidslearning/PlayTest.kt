/*
 * Plays the quiz-style subjects through the UI with questions taken from the asset in order: games
 * count right and wrong answers for achievements, listening speaks the answer through
 * TextToSpeech, and a story pages through to an answer kept hidden until asked for.
 */
package com.dorviren.kidslearning

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class PlayTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val questions by lazy { ContentPack.load(Harness.app).questions }

    @Before fun setUp() = Harness.reset()

    @Test fun gameAnswersRightAndWrongAreCountedOnAchievements() {
        Harness.launch().use {
            compose.startWithProfile()
            compose.tap(Subject.GAMES.title)
            compose.waitForText(questions[0].prompt)
            compose.tap(questions[0].answer)
            compose.waitForText("✅ Right!")
            compose.tap("Next")
            compose.waitForText(questions[1].prompt)
            // Any option other than the answer is wrong, and the feedback line must then name the
            // right answer.
            compose.tap(questions[1].options.first { it != questions[1].answer })
            compose.waitForText("❌ Wrong: ${questions[1].answer}")
            Harness.back()
            compose.tap(Subject.ACHIEVEMENTS.title)
            // One right out of two answered.
            compose.waitForText("🎯 1 / 2")
        }
    }

    @Test fun listeningSpeaksTheAnswerInsteadOfShowingThePrompt() {
        Harness.launch().use {
            compose.startWithProfile()
            compose.tap(Subject.LISTENING.title)
            compose.waitForText("🔁 Hear again")
            // Speech builds a TextToSpeech, so the most recent engine's shadow holds what the
            // screen just spoke.
            val speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
            assertEquals(questions[0].answer, speech.lastSpokenText)
            // Unlike games, the prompt must not appear, since the answer is heard instead.
            compose.onNodeWithText(questions[0].prompt).assertDoesNotExist()
            // Cleared first, so the next assertion proves a fresh speak call and not the earlier
            // one.
            speech.clearLastSpokenText()
            compose.tap("🔁 Hear again")
            assertEquals(questions[0].answer, speech.lastSpokenText)
        }
    }

    @Test fun aStoryPagesThroughToItsAnswer() {
        val story = ContentPack.load(Harness.app).stories.first()
        Harness.launch().use {
            compose.startWithProfile()
            compose.tap(Subject.STORIES.title)
            compose.tap("${story.title} · ${story.theme}")
            story.pages.forEach { page ->
                compose.waitForText(page)
                compose.tap("Next")
            }
            compose.waitForText("❓ ${story.question}")
            // The answer stays hidden until Show answer is tapped.
            compose.onNodeWithText(story.answer).assertDoesNotExist()
            compose.tap("Show answer")
            compose.waitForText(story.answer)
        }
    }
}
