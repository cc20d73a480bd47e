/*
 * Checks a remote JSON manifest for a newer release of this app and tells a parent about it.
 * startBackgroundChecks schedules one named daily job that only runs with a network connection.
 * fetchAvailableRelease downloads the manifest with a size limit, picks this app's entry and
 * returns a KidsRelease only if its version and download link pass every check. notifyParent posts
 * one notification per new version and records the highest versionCode announced in private
 * preferences; tapping it opens MainActivity with an extra flag, and openDownload passes the
 * release link to the system.
 */
package com.dorviren.kidslearning

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

object KidsUpdates {
    /**
     * Serves as both the notification ID and the PendingIntent request code, so each new post
     * replaces the previous notification and its intent.
     */
    private const val notificationId = 104

    private const val channelId = "future_code_kids_parent_updates"

    /**
     * Holds only "last_notified_version", which notifyParent reads and writes.
     */
    private const val prefFile = "future_code_kids_update_preferences"

    private const val manifestUrl = "https://updates.example/apps/latest.json"

    fun startBackgroundChecks(context: Context) {

        val work = PeriodicWorkRequestBuilder<KidsUpdateWorker>(
            1,
            TimeUnit.DAYS
        ).setConstraints(
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        ).build()

        // KEEP leaves an already-enqueued job with this name untouched, so calling this on every
        // start does not reset the daily timing.
        WorkManager.getInstance(context.applicationContext).enqueueUniquePeriodicWork(
            "future_code_kids_update_check",
            ExistingPeriodicWorkPolicy.KEEP,
            work
        )
    }

    /**
     * Runs on the IO dispatcher and returns null for a non-200 status, an oversized body or a
     * rejected entry. A malformed body or a missing "apps" array throws a JSON exception out of
     * this call.
     */
    suspend fun fetchAvailableRelease(): KidsRelease? = withContext(
        Dispatchers.IO
    ) {

        val connection = URL(manifestUrl).openConnection() as HttpURLConnection
        try {

            connection.connectTimeout = 8000
            connection.readTimeout = 8000
            // With redirects turned off, a 3xx reply fails the 200 check below and yields null
            // rather than being followed to another location.
            connection.instanceFollowRedirects = false

            connection.setRequestProperty("Accept", "application/json")
            connection.setRequestProperty("Cache-Control", "no-cache")

            if (connection.responseCode != 200) return@withContext null

            // The manifest is limited to 128 KiB, both by header and while reading.
            if (connection.contentLengthLong > 128 * 1024) return@withContext null

            // contentLengthLong is -1 when the header is absent, which passes the check above, so
            // this loop enforces the limit itself. A body of exactly 131072 bytes is accepted; one
            // more byte returns null.
            val text = connection.inputStream.use { stream ->

                ByteArrayOutputStream().also { output ->
                    val buffer = ByteArray(8 * 1024)

                    while (true) {
                        val read = stream.read(buffer)
                        if (read < 0) break

                        if (output.size() + read > 128 * 1024) {
                            return@withContext null
                        }

                        output.write(buffer, 0, read)
                    }
                }.toString("UTF-8")
            }

            // Only the first entry whose id and package name both match is used, and any later
            // duplicates are ignored.
            val apps = JSONObject(text).getJSONArray("apps")

            (0 until apps.length()).asSequence().map { index ->
                apps.getJSONObject(index)
            }.firstOrNull { json ->
                json.optString("id") == "kids-learning" &&
                    json.optString("packageName") == "com.dorviren.kidslearning"
            }?.let { json ->

                val versionCode = json.optInt("versionCode", -1)
                // optInt gives -1 and optString gives an empty string when a key is missing, so an
                // entry without these fields fails the checks below.
                val versionName = json.optString("versionName")
                val download = json.optString("file")
                val uri = Uri.parse(download)

                // Only versions above this build's version code with a name are offered.
                if (versionCode <= BuildConfig.VERSION_CODE || versionName.isBlank()) {
                    // Returning null from the let lambda makes the whole fetch result null.
                    return@let null
                }

                // The link must use https and its host must be exactly one of the two listed
                // names.
                if (uri.scheme != "https" || uri.host !in setOf(
                        "updates.example",
                        "downloads.example"
                    )
                ) {
                    return@let null
                }

                // A null path becomes empty and fails the test. The suffix test ignores case, so
                // ".APK" also passes.
                if (!(uri.path ?: "").endsWith(".apk", ignoreCase = true)) {
                    return@let null
                }

                KidsRelease(versionCode, versionName, download)
            }
        } finally {
            // Runs on every exit, including the early null returns and any thrown exception.
            connection.disconnect()
        }
    }

    /**
     * Below Android 13 no runtime permission exists for notifications, so the result there is
     * always true.
     */
    fun canNotify(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            context.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED

    fun notifyParent(context: Context, release: KidsRelease) {

        if (!canNotify(context)) return

        // The stored value defaults to 0 and is written only after a post, so an equal or older
        // versionCode is skipped. For example, with 7 stored, releases 7 and below stay silent and
        // release 8 is announced.
        val pref = context.getSharedPreferences(
            prefFile,
            Context.MODE_PRIVATE
        )
        // Each version is announced only once.
        if (pref.getInt("last_notified_version", 0) >= release.versionCode) return

        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel whose ID already exists does not fail, so this can run on every call.
        manager.createNotificationChannel(
            NotificationChannel(
                channelId,
                "Kids Learning – မိဘအတွက် Update",
                NotificationManager.IMPORTANCE_DEFAULT
            )
        )

        val open = Intent(
            context,
            MainActivity::class.java
        ).apply {
            putExtra("open_parent_updates", true)
            flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing intent with the same request
        // code.
        val action = PendingIntent.getActivity(
            context,
            notificationId,
            open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = Notification.Builder(
            context,
            channelId
        )
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setContentTitle("Sample Studio Kids Learning – Update")
            .setContentText(
                "ဗားရှင်း ${release.versionName} ရပါပြီ။ မိဘမှ Update ရယူနိုင်ပါတယ်။"
            )
            .setAutoCancel(true)
            .setContentIntent(action)
            .build()

        manager.notify(notificationId, notification)
        // apply() writes to disk asynchronously, but the in-memory value changes at once, so the
        // next call already sees it.
        pref.edit().putInt("last_notified_version", release.versionCode).apply()
    }

    fun openDownload(context: Context, release: KidsRelease) {
        // ACTION_VIEW with the link lets the system choose which app opens it.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(release.downloadUrl)))
    }
}
