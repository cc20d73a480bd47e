/*
 * Plays the platform's part that Robolectric leaves out (it starts no content provider, so
 * androidx.startup never initialises WorkManager), clears the singletons that outlive a test in
 * Robolectric's shared class loader (the real app has one Application, so there they never go
 * stale), and starts the app as the launcher does.
 */
package com.dorviren.kidslearning

import android.app.Application
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import androidx.startup.AppInitializer
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.espresso.Espresso
import androidx.work.WorkManagerInitializer
import androidx.work.impl.WorkManagerImpl
import org.robolectric.Shadows.shadowOf

object Harness {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    private fun clear(type: Class<*>, field: String) = type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)

    fun reset() {
        clear(KidsDatabase::class.java, "instance")
        clear(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance")
        clear(WorkManagerImpl::class.java, "sDelegatedInstance")
        clear(WorkManagerImpl::class.java, "sDefaultInstance")
        clear(AppInitializer::class.java, "sInstance")
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java)
    }

    /** The system back press. */
    fun back() = Espresso.pressBack()

    /** Runs the main looper until the condition holds, as the phone's main thread would while a test waits. */
    fun until(condition: () -> Boolean) {
        repeat(500) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        throw AssertionError("condition not met in 10 s")
    }

    fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

/** Scrolls the node with this text into view, as a child would, and taps it. */
fun ComposeTestRule.tap(text: String, substring: Boolean = false) {
    onNodeWithText(text, substring).performScrollTo().performClick()
}

/** On the first start, enters a nickname and adds the profile, which opens home. */
fun ComposeTestRule.startWithProfile(name: String = "Mya") {
    waitForText("Add profile")
    onNode(hasSetTextAction()).performTextInput(name)
    tap("Add profile")
    waitForText("$name!", substring = true)
}
