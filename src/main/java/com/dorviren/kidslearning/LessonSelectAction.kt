/*
 * A no-argument callback that passes the lesson's id to onSelect.
 */
package com.dorviren.kidslearning

internal class LessonSelectAction(
    private val onSelect: (String) -> Unit,
    private val lesson: LessonSpec,
) : () -> Unit {
    override fun invoke() {
        onSelect(lesson.id)
    }
}
