/*
 * The profiles screen: every child profile with its level, a tap to make it the active one, level
 * 1 to 3, removal, a nickname field to add one, and the way to the parent area.
 */
package com.dorviren.kidslearning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ProfilesScreen(model: KidsViewModel, profiles: List<LearningProfile>, activeId: Long, onSelected: () -> Unit, onParent: () -> Unit) {
    var name by remember { mutableStateOf("") }
    LazyColumn(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { Text("Profiles", color = Navy, fontSize = 24.sp, fontWeight = FontWeight.Bold) }
        items(profiles, key = { it.id }) { profile ->
            TextButton(onClick = { model.selectProfile(profile.id); onSelected() }) {
                Text("${if (profile.id == activeId) "✔ " else ""}${profile.nickname} · Level ${profile.level}", fontSize = 18.sp)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                (1..3).forEach { level ->
                    FilterChip(profile.level == level, { model.updateLevel(profile, level) }, { Text("$level") })
                }
                TextButton(onClick = { model.removeProfile(profile.id) }) { Text("Remove") }
            }
        }
        item { OutlinedTextField(name, { name = it }, label = { Text("Nickname") }, singleLine = true) }
        item { Button(onClick = { model.createProfile(name); name = "" }) { Text("Add profile") } }
        item { TextButton(onClick = onParent) { Text("Parent area") } }
    }
}
