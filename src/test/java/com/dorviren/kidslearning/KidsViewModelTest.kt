/*
 * Runs KidsViewModel on the real database with an unconfined Main dispatcher, so each call's
 * returned Job can be joined, then reads the results back through its flows.
 */
package com.dorviren.kidslearning

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KidsViewModelTest {
    private lateinit var model: KidsViewModel

    @Before fun setUp() {
        Harness.reset()
        Dispatchers.setMain(UnconfinedTestDispatcher())
        model = KidsViewModel(Harness.app)
    }

    @After fun tearDown() = Dispatchers.resetMain()

    /** Waits until the progress flow shows the lesson's best score, stars and card index. */
    private fun awaitProgress(lessonId: String, expected: Triple<Int, Int, Int>) = runBlocking {
        withTimeout(5_000) {
            // The writes reach the flow asynchronously, so first{} waits for a matching emission,
            // and the timeout fails a row that never appears.
            model.progress.first { rows -> rows.any { it.lessonId == lessonId && Triple(it.bestScore, it.stars, it.lastCardIndex) == expected } }
        }
    }

    @Test fun finishLessonGivesStarsByBestScoreAndCheckpointKeepsThem(): Unit = runBlocking {
        model.createProfile("Mya").join()
        // 7 of 9 gives 77, the fraction truncated, and two stars; the weaker 1 of 9 after it keeps
        // both, and the checkpoint only moves the card index to 4.
        model.finishLesson("count-0-10", 1, 7, 9).join()
        awaitProgress("count-0-10", Triple(77, 2, 0))
        model.finishLesson("count-0-10", 1, 1, 9).join()
        model.checkpointLesson("count-0-10", 1, 4).join()
        awaitProgress("count-0-10", Triple(77, 2, 4))
        model.finishLesson("math-add", 1, 9, 9).join()
        // 9 of 9 gives 100 and three stars, 0 of 0 still one star, and 0 of 5 none.
        model.finishLesson("math-compare", 1, 0, 0).join()
        model.finishLesson("count-11-20", 1, 0, 5).join()
        awaitProgress("math-add", Triple(100, 3, 0))
        awaitProgress("math-compare", Triple(0, 1, 0))
        awaitProgress("count-11-20", Triple(0, 0, 0))
    }

    @Test fun answersAreRecordedOnlyForTheActiveProfile(): Unit = runBlocking {
        // Made before any profile exists, so it is dropped and not kept for the profile made next.
        model.recordAnswer("my-0", true).join()
        model.createProfile("Mya").join()
        model.recordAnswer("my-1", false).join()
        val attempts = model.attempts.first { it.isNotEmpty() }
        assertEquals(listOf("my-1" to false), attempts.map { it.activityId to it.correct })
    }
}
