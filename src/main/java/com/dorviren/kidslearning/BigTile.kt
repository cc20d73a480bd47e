/*
 * Colours of the home screen and its big subject tile: Navy for text on the light backgrounds, and
 * one light tile colour for each Subject, in the order of Subject.entries.
 */
package com.dorviren.kidslearning

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

val Navy = Color(0xFF1B2A4E)

val Tiles = listOf(
    Color(0xFFFFD6D6),
    Color(0xFFD6E8FF),
    Color(0xFFFFF0C2),
    Color(0xFFD9F7D9),
    Color(0xFFEBDDFF),
    Color(0xFFFFE2C6),
    Color(0xFFCFF3F0),
    Color(0xFFFFDDF1),
)

@Composable
fun BigTile(title: String, icon: String, color: Color, onClick: () -> Unit, modifier: Modifier = Modifier) {
    Surface(onClick = onClick, modifier = modifier.heightIn(min = 120.dp), shape = RoundedCornerShape(20.dp), color = color) {
        Column(Modifier.fillMaxWidth().padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(icon, color = Navy, fontSize = 34.sp)
            Text(title, color = Navy, fontSize = 15.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        }
    }
}
