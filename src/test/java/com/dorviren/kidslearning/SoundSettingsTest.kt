/*
 * Checks sound and parent settings through the UI: the mute toggle gating speech, volume and
 * session limit kept across a relaunch and passed to TextToSpeech, clearing a profile's progress,
 * and the break screen at the session limit.
 */
package com.dorviren.kidslearning

import android.speech.tts.TextToSpeech
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech

@RunWith(RobolectricTestRunner::class)
class SoundSettingsTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() = Harness.reset()

    /**
     * A getter, so each read reaches whichever TextToSpeech was created last, including after a
     * relaunch.
     */
    private val spoken get() = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())

    private fun openFirstConsonants() {
        compose.tap(Subject.MYANMAR.title)
        compose.tap("ဗျည်းအက္ခရာ 1", substring = true)
        compose.waitForText("1 / 5")
    }

    private fun openParentArea() {
        compose.tap("Profiles")
        compose.tap("Parent area")
        compose.waitForText("Volume", substring = true)
    }

    @Test fun muteStopsSpeechAndUnmuteBringsItBack() {
        Harness.launch().use {
            compose.startWithProfile()
            openFirstConsonants()
            assertEquals("က", spoken.lastSpokenText)
            compose.tap("🔊")
            compose.waitForText("🔇")
            // Cleared after muting, so the null below shows that moving to card 2 spoke nothing.
            spoken.clearLastSpokenText()
            compose.tap("Next")
            compose.waitForText("2 / 5")
            assertNull(spoken.lastSpokenText)
            compose.tap("🔇")
            compose.waitForText("🔊")
            compose.tap("Next")
            compose.waitForText("3 / 5")
            assertEquals("ဂ", spoken.lastSpokenText)
        }
    }

    @Test fun savedVolumeAndLimitSurviveARestartAndSetTheSpeechVolume() {
        Harness.launch().use {
            compose.startWithProfile()
            openParentArea()
            val sliders = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            // The first slider sets volume and the second the session limit, as the texts waited
            // for show; each value is in the slider's own units, 0.4 for volume and minutes for
            // the limit.
            sliders[0].performSemanticsAction(SemanticsActions.SetProgress) { it(0.4f) }
            sliders[1].performSemanticsAction(SemanticsActions.SetProgress) { it(45f) }
            compose.waitForText("Session limit: 45 min")
        }
        // A second launch over the same stored data: the profile is already there, so home opens
        // straight to the greeting.
        Harness.launch().use {
            compose.waitForText("Mya!", substring = true)
            openParentArea()
            compose.waitForText("Volume: 40%")
            compose.onNodeWithText("Session limit: 45 min").assertExists()
            Harness.back()
            Harness.back()
            openFirstConsonants()
            // The stored 0.4 reaches speak() in its params bundle under the engine's volume key.
            assertEquals(0.4f, ShadowTextToSpeech.getLastParams()!!.getFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME))
        }
    }

    @Test fun clearingProgressZeroesTheHeaderCounts() {
        Harness.launch().use {
            compose.startWithProfile()
            compose.tap(Subject.ENGLISH.title)
            compose.tap("Alphabet A–Z 1 · ⭐ 0")
            // Five Nexts pass the lesson's cards and earn it one star, raising the header's lesson
            // count to 1.
            repeat(5) { compose.tap("Next") }
            compose.waitForText("⭐ 1")
            Harness.back()
            Harness.back()
            compose.waitForText("✅ 1 သင်ခန်းစာ")
            openParentArea()
            // Clears Mya's progress, and both header counts must return to 0.
            compose.tap("Clear progress: Mya")
            Harness.back()
            Harness.back()
            compose.waitForText("✅ 0 သင်ခန်းစာ")
            compose.onNodeWithText("⭐ 0").assertExists()
        }
    }

    @Test fun reachingTheSessionLimitShowsTheBreakButKeepsTheParentArea() {
        Harness.launch().use {
            compose.startWithProfile()
            // Moves the compose clock 31 minutes, one past the 30-minute limit the profile has by
            // default, as the end of the test shows.
            compose.mainClock.advanceTimeBy(31 * 60_000L)
            compose.waitForText("နားချိန်", substring = true)
            compose.tap("Parent area")
            compose.waitForText("Session limit: 30 min")
        }
    }
}
