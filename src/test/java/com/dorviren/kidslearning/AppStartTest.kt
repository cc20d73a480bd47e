/*
 * Drives the first start from the launcher: the profile prompt must show, and adding a nickname
 * must open home with a tile for every Subject entry.
 */
package com.dorviren.kidslearning

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() = Harness.reset()

    @Test fun launcherShowsProfilePromptThenHomeWithEverySubject() {
        Harness.launch().use {
            compose.waitForText("Add profile")
            // The nickname input is the only text field on this screen, so matching by set-text
            // action finds it without a label.
            compose.onNode(hasSetTextAction()).performTextInput("Aye Aye")
            compose.onNodeWithText("Add profile").performClick()
            compose.waitForText("Aye Aye!", substring = true)
            Subject.entries.forEach { compose.onNodeWithText(it.title).assertExists() }
        }
    }
}
