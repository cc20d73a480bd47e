/*
 * Plays the platform's part that Robolectric leaves out (it starts no content provider, so
 * androidx.startup never initialises WorkManager), clears the singletons that outlive a test in
 * Robolectric's shared class loader, and starts the app as the launcher does.
 */
package com.dorviren.kidslearning

import android.app.Application
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.startup.AppInitializer
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManagerInitializer
import androidx.work.impl.WorkManagerImpl

object Harness {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    fun reset() {
        KidsDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        listOf("sDelegatedInstance", "sDefaultInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        AppInitializer.getInstance(app).initializeComponent(WorkManagerInitializer::class.java)
    }

    fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
