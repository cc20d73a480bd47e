/*
 * Walks the profile list through adding, switching, setting a level and removing, checking which
 * row carries the active mark and when home's greeting shows.
 */
package com.dorviren.kidslearning

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfilesTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Before fun setUp() = Harness.reset()

    private fun add(name: String) {
        compose.onNode(hasSetTextAction()).performTextInput(name)
        compose.onNodeWithText("Add profile").performClick()
    }

    private fun choose(line: String, greeting: String) {
        compose.onNodeWithText("Profiles").performClick()
        // Matched by substring, so the row is found whether or not it carries the ✔ of the active
        // profile.
        compose.onNodeWithText(line, substring = true).performClick()
        compose.waitForText(greeting, substring = true)
    }

    @Test fun profilesAreAddedSwitchedLevelledAndRemoved() {
        Harness.launch().use {
            compose.waitForText("Add profile")
            // A blank name must add nothing; the two Remove buttons counted below belong to Aye
            // and Bo only.
            add("   ")
            add("Aye")
            compose.waitForText("Aye!", substring = true)
            compose.onNodeWithText("Profiles").performClick()
            add("Bo")
            // Adding from the profile list makes the new profile active, shown by its ✔.
            compose.waitForText("✔ Bo · Level 1")
            assertEquals(2, compose.onAllNodesWithText("Remove").fetchSemanticsNodes().size)
            compose.onNodeWithText("Aye · Level 1").performClick()
            compose.waitForText("Aye!", substring = true)
            choose("Bo · Level 1", "Bo!")
            compose.onNodeWithText("Profiles").performClick()
            // The second node showing 3; the wait below proves it set Bo's level and not Aye's.
            compose.onAllNodesWithText("3")[1].performClick()
            compose.waitForText("✔ Bo · Level 3")
            compose.onAllNodesWithText("Remove")[1].performClick()
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Remove").fetchSemanticsNodes().size == 1 }
            // Waited for without a ✔, so removing the active Bo leaves no profile active; after
            // back the list stays and no greeting ending in ! is shown.
            compose.waitForText("Aye · Level 1")
            Harness.back()
            compose.onNodeWithText("Aye · Level 1").assertExists()
            assertEquals(0, compose.onAllNodesWithText("!", substring = true).fetchSemanticsNodes().size)
        }
    }
}
