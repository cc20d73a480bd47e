/*
 * Draws every Subject as a clickable tile, two tiles per row, inside a padded column of a lazy
 * list item. Each tile's color comes from Tiles, and a click hands that subject to onSubject.
 */
package com.dorviren.kidslearning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal class HomeSubjectGrid(
    private val onSubject: (Subject) -> Unit,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope): Unit = Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // chunked(2) makes pairs, so an odd count leaves a last row with one tile, which
        // weight(1f) stretches across the whole row.
        Subject.entries.chunked(2).forEachIndexed { rowIndex, rowSubjects ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                rowSubjects.forEachIndexed { colIndex, subject ->
                    BigTile(
                        title = subject.title,
                        icon = subject.icon,
                        color = Tiles[rowIndex * 2 + colIndex],
                        onClick = { onSubject(subject) },
                        modifier = Modifier.weight(1f),
                    )
                }
            }
            // A spacer follows every row, including the last one.
            Spacer(Modifier.height(12.dp))
        }
    }
}
