/*
 * Shows a muted or unmuted speaker emoji from options.muted, which is read again each time this
 * runs.
 */
package com.dorviren.kidslearning

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal class SoundToggleIcon(
    private val options: ParentPreferences,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        Text(if (options.muted) "🔇" else "🔊", fontSize = 25.sp)
    }
}
