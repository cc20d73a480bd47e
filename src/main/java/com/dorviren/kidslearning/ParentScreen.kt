/*
 * The parent area: speech volume and the session limit, each saved with changeSettings,
 * clearing a profile's progress, and the update check. Also the sound button of the screens that speak, and the break
 * message that replaces the child screens once the session limit is reached.
 */
package com.dorviren.kidslearning

import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

@Composable
fun ParentScreen(model: KidsViewModel, settings: ParentPreferences, profiles: List<LearningProfile>) {
    var volume by remember(settings.volume) { mutableFloatStateOf(settings.volume) }
    var limit by remember(settings.sessionLimitMinutes) { mutableFloatStateOf(settings.sessionLimitMinutes.toFloat()) }
    // Both values are saved together, so a quick second change does not undo the first.
    val save: () -> Unit = { model.changeSettings(settings.copy(volume = volume, sessionLimitMinutes = limit.roundToInt())) }
    Page("Parent area") {
        Text("Volume: ${(volume * 100).roundToInt()}%", color = Navy, fontSize = 18.sp)
        Slider(volume, { volume = it }, onValueChangeFinished = save)
        Text("Session limit: ${limit.roundToInt()} min", color = Navy, fontSize = 18.sp)
        Slider(limit, { limit = it }, valueRange = 5f..120f, steps = 22, onValueChangeFinished = save)
        profiles.forEach { profile ->
            OutlinedButton(onClick = { model.clearProfileProgress(profile.id) }) { Text("Clear progress: ${profile.nickname}") }
        }
        UpdateCheck()
    }
}

/** The parent's update check: its status text, and a Download button for a release it found. */
@Composable
private fun UpdateCheck() {
    val availableUpdate = remember { mutableStateOf<KidsRelease?>(null) }
    val parentUpdateStatus = remember { mutableStateOf("") }
    val updateChecking = remember { mutableStateOf(false) }
    val scope = LocalLifecycleOwner.current.lifecycleScope
    val context = LocalContext.current
    Button(onClick = {
        updateChecking.value = true
        scope.launch { checkParentUpdate(availableUpdate, parentUpdateStatus, updateChecking) }
    }, enabled = !updateChecking.value) { Text("Check for update") }
    Text(parentUpdateStatus.value, color = Navy)
    availableUpdate.value?.let { release ->
        Button(onClick = { KidsUpdates.openDownload(context, release) }) { Text("Download ${release.versionName}") }
    }
}

@Composable
fun SoundButton(model: KidsViewModel, settings: ParentPreferences) {
    OutlinedButton(onClick = { model.changeSettings(settings.copy(muted = !settings.muted)) }) { SoundToggleIcon(settings)(this) }
}

@Composable
fun BreakScreen(onParent: () -> Unit) {
    Page("⏰") {
        Text("နားချိန် ရောက်ပါပြီ။ ခဏ အနားယူကြရအောင်။", color = Navy, fontSize = 22.sp)
        Button(onClick = onParent) { Text("Parent area") }
    }
}
