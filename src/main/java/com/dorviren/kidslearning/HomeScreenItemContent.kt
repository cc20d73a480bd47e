/*
 * Renders the gradient header at the top of the home list for one learning profile: a greeting
 * with the nickname, star and completion totals, an optional resume button and a profiles button.
 * The totals are recomputed on every recomposition from the whole progress list, while the resume
 * button depends only on the separately passed last entry. Both buttons report back through
 * callbacks, so navigation is handled by the caller.
 */
package com.dorviren.kidslearning

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Greeting header of the home list: stars, completed lessons, resume and profile buttons.
@Composable
fun LazyItemScope.HomeScreenItemContent(
    profile: LearningProfile,
    last: LessonProgress?,
    onResume: (String) -> Unit,
    onProfiles: () -> Unit,
    progress: List<LessonProgress>,
) {
    // Background is applied before padding, so the gradient also fills the 20 dp padded margin.
    Column(
        Modifier
            .fillMaxWidth()
            .background(
                Brush.linearGradient(
                    listOf(Color(0xFFD9F4FF), Color(0xFFFFF5CC)),
                ),
            )
            .padding(20.dp),
    ) {
        Text(
            "\u1019\u1004\u103a\u1039\u1002\u101c\u102c\u1015\u102b ${profile.nickname}! \uD83D\uDC4B",
            color = Navy,
            fontSize = 25.sp,
            fontWeight =
                FontWeight.Bold,
        )
        Text(
            "\u1014\u1031\u1037\u1010\u102d\u102f\u1004\u103a\u1038 \u1014\u100a\u103a\u1038\u1014\u100a\u103a\u1038\u1005\u102e \u101c\u1031\u1037\u101c\u102c\u1000\u103c\u1019\u101a\u103a\u1014\u1031\u102c\u103a\u104b",
            color = Navy,
            fontSize = 16.sp,
        )
        Spacer(Modifier.height(12.dp))
        Row(
            verticalAlignment =
                Alignment.CenterVertically,
        ) {
            // Sums stars over every progress entry, so entries with 3 and 2 stars show 5, and an
            // empty list shows 0.
            Text(
                "\u2B50 ${progress.sumOf { it.stars }}",
                color = Navy,
                fontSize = 22.sp,
                fontWeight =
                    FontWeight.Bold,
            )
            Spacer(Modifier.width(16.dp))
            // Counts only entries whose complete flag is true; three entries with two complete
            // show 2.
            Text(
                "\u2705 ${progress.count { it.complete }} \u101e\u1004\u103a\u1001\u1014\u103a\u1038\u1005\u102c",
                color = Navy,
                fontSize = 16.sp,
            )
        }
        // When last is null, neither the spacer nor the Continue button is emitted, and the
        // Profiles button follows the counts directly.
        if (last != null) {
            Spacer(Modifier.height(9.dp))
            // The click passes the lesson id of that last entry to onResume.
            Button(
                onClick = { onResume(last.lessonId) },
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor = Navy,
                    ),
            ) {
                Text("Continue")
            }
        }
        // Always shown, whatever the progress, and calls onProfiles with no argument.
        TextButton(
            onClick = onProfiles,
        ) {
            Text("Profiles")
        }
    }
}
