/*
 * Drives lessons through the UI: subject lists filtered by the profile's level, resuming at a
 * saved card, and a quiz that sets stars on the list and home header.
 */
package com.dorviren.kidslearning

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LessonsTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() {
        Harness.reset()
    }

    private fun click(text: String) = compose.tap(text)

    @Test fun aSubjectListsOnlyLessonsUpToTheProfileLevel() {
        Harness.launch().use {
            compose.startWithProfile()
            click(Subject.MATH.title)
            compose.waitForText("ကိန်းဂဏန်း ၀ မှ ၁၀ · ⭐ 0")
            compose.onNodeWithText("ပေါင်းခြင်း · ⭐ 0").assertExists()
            // This lesson is not among the level-1 math lessons, and a new profile is level 1, so
            // its row must be absent.
            compose.onNodeWithText("ကိန်းဂဏန်း ၁၁ မှ ၂၀ · ⭐ 0").assertDoesNotExist()
        }
    }

    @Test fun aLessonResumesAtItsCardAndItsAnswersEarnStars() {
        // Right answers are looked up by question id in the asset, so the taps follow the
        // catalogue rather than fixed strings.
        val answers = ContentPack.load(Harness.app).questions.associate { it.id to it.answer }
        Harness.launch().use {
            compose.startWithProfile()
            click(Subject.MYANMAR.title)
            click("ဗျည်းအက္ခရာ 1 · ⭐ 0")
            compose.waitForText("1 / 5")
            click("Next")
            click("Next")
            compose.waitForText("ဂ")
            Harness.back()
            Harness.back()
            // Continue must reopen the lesson at card 3, where it was left two Nexts in.
            click("Continue")
            compose.waitForText("3 / 5")
            // Three Nexts pass cards 3 to 5; the five questions my-0 to my-4 follow, each answered
            // right.
            repeat(3) { click("Next") }
            (0..4).forEach { index ->
                click(answers.getValue("my-$index"))
                compose.waitForText("✅ Right!")
                click("Next")
            }
            compose.waitForText("⭐ 3")
            Harness.back()
            compose.waitForText("✅ 1 သင်ခန်းစာ")
            compose.onNodeWithText("⭐ 3").assertExists()
            click(Subject.MYANMAR.title)
            compose.waitForText("ဗျည်းအက္ခရာ 1 · ⭐ 3")
        }
    }
}
