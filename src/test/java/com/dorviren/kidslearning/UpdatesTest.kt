/*
 * Tests two update paths against local servers: a kids feed checked from the parent area and by
 * daily work, and an owner feed whose release is offered in a dialog only when its certificate
 * hash matches the installed signer, then downloaded and checked by file hash. Notices from a
 * tab-separated file become notifications. Each test writes its own files, launches, and lets
 * StandIn play the network, the signer and DownloadManager.
 */
package com.dorviren.kidslearning

import android.Manifest
import android.app.AlertDialog
import android.app.DownloadManager
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.time.Duration
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class UpdatesTest {
    @get:Rule val compose = createEmptyComposeRule()

    companion object {
        // One server process serves the whole class, so a test that stops it must start it again.
        @JvmStatic @BeforeClass fun startServers() = StandIn.start()

        @JvmStatic @AfterClass fun stopServers() = StandIn.stop()
    }

    @Before fun setUp() {
        Harness.reset()
        // Each test writes its own feed files, so those of the previous test are removed first.
        StandIn.clear()
        shadowOf(Harness.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    private val notificationManager get() = Harness.app.getSystemService(NotificationManager::class.java)!!
    private val posted get() = shadowOf(notificationManager).allNotifications.size
    private val dialog get() = ShadowAlertDialog.getLatestAlertDialog()

    /**
     * versionName trails the code by one: code 7 is published as 1.0.6, the name the tests look
     * for on screen.
     */
    private fun kidsFeed(versionCode: Int, file: String) = StandIn.put("updates.example", "apps/latest.json",
        """{"apps":[{"id":"kids-learning","packageName":"com.dorviren.kidslearning","versionCode":$versionCode,"versionName":"1.0.${versionCode - 1}","file":"$file"}]}""")

    /**
     * The default sha256 is any well-formed 64-digit hex value; tests that download and check a
     * file pass that file's real hash.
     */
    private fun ownerFeed(versionCode: Int, certificate: String, sha256: String = "ab".repeat(32)) = StandIn.put("releases.example", "apps/latest.json",
        """{"apps":[{"id":"kids-learning","packageName":"com.dorviren.kidslearning","versionCode":$versionCode,"versionName":"1.0.${versionCode - 1}","file":"kids-learning-$versionCode.apk","sha256":"$sha256","certificateSha256":"$certificate"}]}""")

    private fun parentCheck(expected: String, newProfile: Boolean = true) {
        // newProfile is false for a second launch in the same test, where the first launch's
        // profile is still stored.
        if (newProfile) compose.startWithProfile() else compose.waitForText("Mya!", substring = true)
        compose.tap("Profiles")
        compose.tap("Parent area")
        compose.tap("Check for update")
        compose.waitForText(expected)
    }

    /** The activity leaves the front and comes back after some minutes. */
    private fun resumeLater(scenario: ActivityScenario<MainActivity>, minutes: Long) {
        // The clock moves before the pause and resume, so code run on resume sees the minutes
        // already passed; STARTED pauses the activity and RESUMED resumes it.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes))
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
    }

    @Test fun parentCheckShowsTheFoundReleaseAndOpensItsDownload() {
        kidsFeed(7, "https://downloads.example/apps/kids-learning-1.0.6.apk")
        Harness.launch().use {
            parentCheck("ဗားရှင်း 1.0.6 အသစ် ရပါပြီ။")
            compose.tap("Download 1.0.6")
            // The download opens as a started activity carrying the release's URL as its data.
            assertEquals("https://downloads.example/apps/kids-learning-1.0.6.apk", shadowOf(Harness.app).nextStartedActivity.dataString)
        }
    }

    @Test fun parentCheckFindsNoUpdateInAReleaseNotNewerOrOnAnotherHost() {
        val none = "Update အသစ် မရှိသေးပါ (သို့) Internet ချိတ်ဆက်မှု မရရှိပါ။"
        // Code 6 must not count as newer, and code 8 is refused because its file is on another
        // host; both give the same message.
        kidsFeed(6, "https://downloads.example/apps/kids-learning-1.0.5.apk")
        Harness.launch().use { parentCheck(none) }
        kidsFeed(8, "https://files.example/apps/kids-learning-1.0.7.apk")
        Harness.launch().use { parentCheck(none, newProfile = false) }
    }

    @Test fun parentCheckAsksForInternetWhenTheServerIsDown() {
        // With the server down the check cannot connect; finally starts it again so later tests in
        // the class still have it.
        StandIn.stop()
        try {
            Harness.launch().use { parentCheck("Internet မရရှိပါ။ နောက်တစ်ကြိမ် ထပ်စစ်ပေးပါ။") }
        } finally {
            StandIn.start()
        }
    }

    @Test fun dailyWorkNotifiesOnceAVersionAndTheNotificationOpensTheUpdateCheck() {
        kidsFeed(7, "https://downloads.example/apps/kids-learning-1.0.6.apk")
        StandIn.connectNetwork()
        Harness.launch().use {
            Harness.until { posted == 1 }
            // The tap intent is saved before cancelAll removes the notification and is launched at
            // the end.
            val tap = shadowOf(shadowOf(notificationManager).getNotification(104).contentIntent).savedIntent
            notificationManager.cancelAll()
            val again = OneTimeWorkRequest.from(KidsUpdateWorker::class.java)
            WorkManager.getInstance(Harness.app).enqueue(again)
            // A second run of the worker against the same version must succeed without posting
            // again.
            Harness.until { WorkManager.getInstance(Harness.app).getWorkInfoById(again.id).get()?.state == WorkInfo.State.SUCCEEDED }
            assertEquals(0, posted)
            ActivityScenario.launch<MainActivity>(tap).use { compose.waitForText("Check for update") }
        }
    }

    @Test fun noticesArePostedOnceAndPollJobAddsNewOnesAndTheNewVersion() {
        // Rows are keyed by app id; the other-app row must never be posted.
        val notices = "kids-learning\t1\tA\tfirst\nkids-learning\t2\tB\tsecond\nother-app\t3\tC\tnot ours\n"
        StandIn.put("notices.example", "notices.tsv", notices)
        StandIn.signInstalledApp()
        // The certificate hash matches the signer that signInstalledApp records, so the owner
        // release is accepted.
        ownerFeed(7, StandIn.sha256(StandIn.signer.toByteArray()))
        Harness.launch().use {
            Harness.until { posted == 2 }
            notificationManager.cancelAll()
            StandIn.put("notices.example", "notices.tsv", notices + "kids-learning\t4\tD\tfourth\n")
            // The poll job is built and started directly, as the job scheduler would.
            Robolectric.buildService(DorviRenUpdateApp.PollJob::class.java).create().get().onStartJob(null)
            Harness.until { posted == 2 }
            // Exactly two ids are active after the poll, so the notices already posted are not
            // repeated.
            assertEquals(setOf(240004, 330000), shadowOf(notificationManager).activeNotifications.map { it.id }.toSet())
        }
    }

    @Test fun ownerReleaseIsOfferedOnlyWhenItsCertificateMatchesTheInstalledSigner() {
        StandIn.signInstalledApp()
        ownerFeed(7, StandIn.sha256("another signer".toByteArray()))
        Harness.launch().use { scenario ->
            StandIn.drainOwnerUpdates()
            // Once the worker has finished and its main-thread results have run, no dialog may
            // show for a certificate that does not match.
            assertEquals(0, ShadowDialog.getShownDialogs().size)
            ownerFeed(7, StandIn.sha256(StandIn.signer.toByteArray()))
            // Six minutes on, the resume looks again and now finds the matching feed.
            resumeLater(scenario, 6)
            StandIn.drainOwnerUpdates()
            assertEquals("Future Code 1.0.6 Update", shadowOf(dialog).title)
        }
    }

    /** Takes the owner's offer of release 7 with "download now" and lets DownloadManager finish it. */
    private fun downloadOwnerRelease() {
        StandIn.drainOwnerUpdates()
        assertEquals("Future Code 1.0.6 Update", shadowOf(dialog).title)
        // The neutral button is the download-now choice; idling the main looper lets its result
        // reach the dialog's message.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(downloadStarted, shadowOf(dialog).message)
        StandIn.completeDownloads()
    }

    private val downloadStarted = "APK Download စတင်ပါပြီ။ Download ပြီးရင် App ဖွင့်ပြီး Install တင်နိုင်ပါတယ်။"
    private val downloads get() = shadowOf(Harness.app.getSystemService(DownloadManager::class.java))

    @Test fun aDownloadThatFailsVerificationIsRemovedReportedAndOfferedAgain() {
        val failed = "APK Security စစ်ဆေးမှုမအောင်မြင်လို့ Install မလုပ်ပါ။"
        StandIn.signInstalledApp()
        // 4096 bytes counting 0 to 255 over and over are served as release 7's file, while the
        // feed's sha256 is of other bytes, so the check fails.
        StandIn.put("releases.example", "apps/kids-learning-7.apk", ByteArray(4096) { it.toByte() })
        ownerFeed(7, StandIn.sha256(StandIn.signer.toByteArray()), sha256 = StandIn.sha256("another file".toByteArray()))
        Harness.launch().use { scenario ->
            downloadOwnerRelease()
            resumeLater(scenario, 1)
            StandIn.drainOwnerUpdates()
            assertEquals(failed, shadowOf(dialog).message)
            // The failed file is removed, leaving DownloadManager with no request.
            assertEquals(0, downloads.requestCount)
            // The app starts again: what it stored stays, and the process's memory of its last offer is gone.
            DorviRenUpdateApp::class.java.getDeclaredField("lastPromptCode").apply { isAccessible = true }.setInt(Harness.app, 0)
            resumeLater(scenario, 6)
            downloadOwnerRelease()
            // The parent leaves while the file is being checked; it is checked again on return.
            val hashing = StandIn.holdOwnerUpdates()
            resumeLater(scenario, 1)
            scenario.moveToState(Lifecycle.State.STARTED)
            hashing.countDown()
            StandIn.drainOwnerUpdates()
            scenario.moveToState(Lifecycle.State.RESUMED)
            StandIn.drainOwnerUpdates()
            // The failure is still shown after the return, though the first check ended while the
            // activity was paused.
            assertEquals(failed, shadowOf(dialog).message)
        }
    }

    @Test fun anInstalledUpdateIsNeitherCheckedNorOfferedAgain() {
        val file = ByteArray(4096) { it.toByte() }
        StandIn.signInstalledApp()
        StandIn.put("releases.example", "apps/kids-learning-7.apk", file)
        ownerFeed(7, StandIn.sha256(StandIn.signer.toByteArray()), sha256 = StandIn.sha256(file))
        Harness.launch().use { scenario ->
            downloadOwnerRelease()
            // The installer's part: release 7 is now the installed app.
            shadowOf(Harness.app.packageManager).getInternalMutablePackageInfo(Harness.app.packageName).longVersionCode = 7
            resumeLater(scenario, 1)
            StandIn.drainOwnerUpdates()
            // The message is still the download notice, so no check result or new offer replaced
            // it, and DownloadManager holds no request.
            assertEquals(downloadStarted, shadowOf(dialog).message)
            assertEquals(0, downloads.requestCount)
        }
    }
}
