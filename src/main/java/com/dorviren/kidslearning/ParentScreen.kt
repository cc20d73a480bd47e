/*
 * The parent area: speech volume and the session limit, each saved with changeSettings, and
 * clearing a profile's progress. Also the sound button of the screens that speak, and the break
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.sp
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
