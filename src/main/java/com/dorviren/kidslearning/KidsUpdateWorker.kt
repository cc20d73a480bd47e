/*
 * WorkManager job that fetches an available release and notifies the parent when one exists;
 * finding no release still counts as success.
 */
package com.dorviren.kidslearning

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

class KidsUpdateWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result = try {
        val release = KidsUpdates.fetchAvailableRelease()
        if (release != null) {
            KidsUpdates.notifyParent(applicationContext, release)
        }
        Result.success()
    } catch (e: Exception) {
        Result.retry()
    }
}
