/*
 * Exposes the Room-backed profiles, lesson progress, quiz attempts and parent preferences as
 * StateFlows, and writes changes back through the DAO in viewModelScope coroutines. The selected
 * profile id is held in a MutableStateFlow and mirrored to private shared preferences, with -1
 * meaning no profile. Lesson and answer writes are skipped while no profile is selected. Clearing
 * a profile's data removes its progress and attempts together in one transaction.
 */
package com.dorviren.kidslearning

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.withTransaction
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class KidsViewModel(application: Application) : AndroidViewModel(application) {
    private val db = KidsDatabase.get(application)
    private val dao = db.dao()
    private val local = application.getSharedPreferences("kids_local_selection", Context.MODE_PRIVATE)

    /**
     * WhileSubscribed(5000) keeps each query running for five seconds after the last collector
     * leaves, so a brief gap such as a screen rotation does not restart it. Each flow holds its
     * initial value, here an empty list, until the first emission.
     */
    val profiles: StateFlow<List<LearningProfile>> = dao.profiles().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val progress: StateFlow<List<LessonProgress>> = dao.progress().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val attempts: StateFlow<List<QuizAttempt>> = dao.attempts().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val settings: StateFlow<ParentPreferences?> = dao.preferences().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)
    /**
     * Read once at construction, and -1 when nothing was saved.
     */
    val activeProfileId = MutableStateFlow(local.getLong("profile_id", -1L))

    /**
     * The flow changes at once, while apply writes the preference asynchronously.
     */
    fun selectProfile(id: Long) { activeProfileId.value = id; local.edit().putLong("profile_id", id).apply() }

    fun createProfile(name: String, onCreated: (() -> Unit)? = null): Job = viewModelScope.launch {
        // Blank names end the job without calling onCreated. Other names are trimmed and cut to 24
        // characters.
        if (name.trim().isEmpty()) return@launch
        val id = dao.addProfile(LearningProfile(nickname = name.trim().take(24)))
        selectProfile(id)
        onCreated?.invoke()
    }

    /**
     * Levels are clamped, so 5 is saved as 3 and 0 as 1.
     */
    fun updateLevel(profile: LearningProfile, level: Int): Job = viewModelScope.launch { dao.saveProfile(profile.copy(level = level.coerceIn(1, 3))) }

    fun finishLesson(lessonId: String, contentVersion: Int, correct: Int, total: Int): Job = viewModelScope.launch {
        val pid = activeProfileId.value.takeIf { it >= 0L } ?: return@launch
        // Integer percent after clamping correct to 0..total, so 7 of 9 gives 700 / 9 = 77. A
        // total of 0 gives 0.
        val score = if (total == 0) 0 else (correct.coerceIn(0, total) * 100 / total)
        val previous = dao.lessonProgress(pid, lessonId)
        val bestScore = maxOf(score, previous?.bestScore ?: 0)
        // A best score of 77 gives 2 stars. A lesson with no questions still earns 1 star, and
        // stars never drop below the stored count.
        val stars = maxOf(previous?.stars ?: 0, when { bestScore >= 90 -> 3; bestScore >= 65 -> 2; bestScore > 0 || total == 0 -> 1; else -> 0 })
        // The last field, which checkpointLesson fills with the card index, is reset to 0 once the
        // lesson is finished.
        dao.saveProgress(LessonProgress(pid, lessonId, bestScore, stars, true, contentVersion, System.currentTimeMillis(), 0))
    }

    fun checkpointLesson(lessonId: String, contentVersion: Int, cardIndex: Int): Job = viewModelScope.launch {
        val pid = activeProfileId.value.takeIf { it >= 0L } ?: return@launch
        val previous = dao.lessonProgress(pid, lessonId)
        // Keeps the earlier score, stars and completion, and only replaces the version, time and
        // card index. A first checkpoint starts at zero and incomplete.
        dao.saveProgress(LessonProgress(pid, lessonId, previous?.bestScore ?: 0, previous?.stars ?: 0, previous?.complete ?: false, contentVersion, System.currentTimeMillis(), cardIndex))
    }

    fun recordAnswer(activity: String, correct: Boolean): Job = viewModelScope.launch {
        // Answers given while no profile is selected are dropped.
        if (activeProfileId.value >= 0L) dao.saveAttempt(QuizAttempt(profileId = activeProfileId.value, activityId = activity, correct = correct))
    }

    fun changeSettings(newSettings: ParentPreferences): Job = viewModelScope.launch { dao.savePreferences(newSettings) }

    fun clearProfileProgress(profileId: Long): Job = viewModelScope.launch {
        db.withTransaction {
            dao.clearProgress(profileId)
            dao.clearAttempts(profileId)
        }
    }

    fun removeProfile(profileId: Long): Job = viewModelScope.launch {
        db.withTransaction {
            dao.clearProgress(profileId)
            dao.clearAttempts(profileId)
        }
        // The delete runs after the transaction, outside it. The selection is then cleared only if
        // the removed profile was active.
        dao.deleteProfile(profileId)
        if (activeProfileId.value == profileId) selectProfile(-1L)
    }
}
