/*
 * The README's start command: starts the stand-in update servers over stubs/data, runs the app
 * under Robolectric from its launcher activity with the network up and notifications allowed,
 * prints the texts of each screen, enters a nickname as a child would (-Dkids.nickname, default
 * Mya), writes the home screen to target/home.png and prints the notifications the app posted.
 * Its name keeps it out of the test run.
 */
package com.dorviren.kidslearning

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @get:Rule val compose = createEmptyComposeRule()

    private fun printScreen(title: String) {
        compose.waitForIdle()
        println("== $title")
        val texts = SemanticsMatcher("text") { SemanticsProperties.Text in it.config || SemanticsProperties.EditableText in it.config }
        compose.onAllNodes(texts, useUnmergedTree = true).fetchSemanticsNodes().forEach { node ->
            println(node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") ?: node.config[SemanticsProperties.EditableText].text)
        }
    }

    @Test fun start() {
        Harness.reset()
        StandIn.start(File("stubs/data"))
        StandIn.connectNetwork()
        shadowOf(Harness.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        try {
            run()
        } finally {
            StandIn.stop()
        }
    }

    private fun run() {
        Harness.launch().use { scenario ->
            compose.waitForText("Add profile")
            printScreen("start")
            val nickname = System.getProperty("kids.nickname", "Mya")
            compose.onNode(hasSetTextAction()).performTextInput(nickname)
            compose.onNodeWithText("Add profile").performClick()
            compose.waitForText("$nickname!", substring = true)
            printScreen("home")
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                File("target/home.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
            println("== wrote target/home.png")
            StandIn.drainOwnerUpdates()
            Harness.until { shadowOf(Harness.app.getSystemService(NotificationManager::class.java)).size() >= 2 }
            println("== notifications")
            shadowOf(Harness.app.getSystemService(NotificationManager::class.java)).allNotifications.forEach {
                println("${it.extras.getString(Notification.EXTRA_TITLE)}: ${it.extras.getCharSequence(Notification.EXTRA_TEXT)}")
            }
        }
    }
}
