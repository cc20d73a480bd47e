/*
 * Asks KidsUpdates for an available release and puts the result, a status message and the end of
 * the check into three states that the caller owns.
 */
package com.dorviren.kidslearning

import androidx.compose.runtime.MutableState

internal suspend fun checkParentUpdate(
    availableUpdate: MutableState<KidsRelease?>,
    parentUpdateStatus: MutableState<String>,
    updateChecking: MutableState<Boolean>,
) {
    try {
        val release = KidsUpdates.fetchAvailableRelease()
        availableUpdate.value = release
        // A null release and a found one each get their own message.
        parentUpdateStatus.value =
            release?.let { "ဗားရှင်း ${it.versionName} အသစ် ရပါပြီ။" }
                ?: "Update အသစ် မရှိသေးပါ (သို့) Internet ချိတ်ဆက်မှု မရရှိပါ။"
    } catch (error: Exception) {
        // A failed fetch clears any release found earlier.
        availableUpdate.value = null
        parentUpdateStatus.value = "Internet မရရှိပါ။ နောက်တစ်ကြိမ် ထပ်စစ်ပေးပါ။"
    } finally {
        // This runs on both success and failure, so the checking flag always goes back to false.
        updateChecking.value = false
    }
}
