/*
 * Checks the catalogue parsed from the app's asset: its version and sizes, the level-1 lesson ids
 * per subject in order, and lookup by id.
 */
package com.dorviren.kidslearning

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContentPackTest {
    @Test fun catalogueLoadsFromTheAssetAndFindsLessonsByLevelAndId() {
        val pack = ContentPack.load(Harness.app)
        assertEquals(1, pack.version)
        assertEquals(33, pack.consonants.size)
        assertTrue(pack.vocabulary.size >= 50 && pack.shapes.size >= 20 && pack.stories.size >= 5)
        assertEquals((0..6).map { "consonants-$it" }, pack.lessonsFor(Subject.MYANMAR, 1).map { it.id })
        assertEquals(listOf("count-0-10", "math-add", "math-compare"), pack.lessonsFor(Subject.MATH, 1).map { it.id })
        // Dropping the first card leaves two, so that lesson has three cards; the next id after it
        // finds nothing.
        assertEquals(listOf("ဠ", "အ"), pack.lesson("consonants-6")!!.cards.drop(1).map { it.text })
        assertNull(pack.lesson("consonants-7"))
    }
}
