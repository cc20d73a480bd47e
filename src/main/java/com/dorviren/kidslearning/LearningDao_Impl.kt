package com.dorviren.kidslearning

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import javax.annotation.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/*
 * LearningDao for Room 2.7.0, written in the form that Room's processor gives KidsDatabase_Impl:
 * every query runs on a pooled connection, and the flows run again whenever a table they read
 * changes.
 */
@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class LearningDao_Impl(
  private val __db: RoomDatabase,
) : LearningDao {
  private val __insertAdapterOfLearningProfile: EntityInsertAdapter<LearningProfile> = object :
      EntityInsertAdapter<LearningProfile>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `profiles` (`id`,`nickname`,`level`,`createdAt`) VALUES (nullif(?, 0),?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: LearningProfile) {
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.nickname)
      statement.bindLong(3, entity.level.toLong())
      statement.bindLong(4, entity.createdAt)
    }
  }

  private val __insertAdapterOfLessonProgress: EntityInsertAdapter<LessonProgress> = object :
      EntityInsertAdapter<LessonProgress>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `lesson_progress` (`profileId`,`lessonId`,`bestScore`,`stars`,`complete`,`contentVersion`,`lastStudiedAt`,`lastCardIndex`) VALUES (?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: LessonProgress) {
      statement.bindLong(1, entity.profileId)
      statement.bindText(2, entity.lessonId)
      statement.bindLong(3, entity.bestScore.toLong())
      statement.bindLong(4, entity.stars.toLong())
      statement.bindLong(5, if (entity.complete) 1L else 0L)
      statement.bindLong(6, entity.contentVersion.toLong())
      statement.bindLong(7, entity.lastStudiedAt)
      statement.bindLong(8, entity.lastCardIndex.toLong())
    }
  }

  private val __insertAdapterOfQuizAttempt: EntityInsertAdapter<QuizAttempt> = object :
      EntityInsertAdapter<QuizAttempt>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `quiz_attempts` (`id`,`profileId`,`activityId`,`correct`,`attemptedAt`) VALUES (nullif(?, 0),?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: QuizAttempt) {
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.profileId)
      statement.bindText(3, entity.activityId)
      statement.bindLong(4, if (entity.correct) 1L else 0L)
      statement.bindLong(5, entity.attemptedAt)
    }
  }

  private val __insertAdapterOfParentPreferences: EntityInsertAdapter<ParentPreferences> = object :
      EntityInsertAdapter<ParentPreferences>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `preferences` (`key`,`muted`,`volume`,`sessionLimitMinutes`) VALUES (?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: ParentPreferences) {
      statement.bindLong(1, entity.key.toLong())
      statement.bindLong(2, if (entity.muted) 1L else 0L)
      statement.bindDouble(3, entity.volume.toDouble())
      statement.bindLong(4, entity.sessionLimitMinutes.toLong())
    }
  }

  public override fun profiles(): Flow<List<LearningProfile>> {
    val _sql: String = "SELECT * FROM profiles ORDER BY createdAt"
    return createFlow(__db, false, arrayOf("profiles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfNickname: Int = getColumnIndexOrThrow(_stmt, "nickname")
        val _columnIndexOfLevel: Int = getColumnIndexOrThrow(_stmt, "level")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: MutableList<LearningProfile> = mutableListOf()
        while (_stmt.step()) {
          _result.add(LearningProfile(_stmt.getLong(_columnIndexOfId), _stmt.getText(_columnIndexOfNickname),
              _stmt.getLong(_columnIndexOfLevel).toInt(), _stmt.getLong(_columnIndexOfCreatedAt)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun addProfile(profile: LearningProfile): Long = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfLearningProfile.insertAndReturnId(_connection, profile)
  }

  public override suspend fun saveProfile(profile: LearningProfile): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfLearningProfile.insert(_connection, profile)
  }

  public override suspend fun deleteProfile(id: Long): Unit = execute("DELETE FROM profiles WHERE id = ?", id)

  public override fun progress(): Flow<List<LessonProgress>> {
    val _sql: String = "SELECT * FROM lesson_progress ORDER BY lastStudiedAt DESC"
    return createFlow(__db, false, arrayOf("lesson_progress")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<LessonProgress> = mutableListOf()
        while (_stmt.step()) {
          _result.add(readLessonProgress(_stmt))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun lessonProgress(profileId: Long, lessonId: String): LessonProgress? {
    val _sql: String = "SELECT * FROM lesson_progress WHERE profileId = ? AND lessonId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, profileId)
        _stmt.bindText(2, lessonId)
        if (_stmt.step()) readLessonProgress(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun saveProgress(progress: LessonProgress): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfLessonProgress.insert(_connection, progress)
  }

  public override suspend fun clearProgress(id: Long): Unit =
      execute("DELETE FROM lesson_progress WHERE profileId = ?", id)

  public override fun attempts(): Flow<List<QuizAttempt>> {
    val _sql: String = "SELECT * FROM quiz_attempts ORDER BY attemptedAt DESC"
    return createFlow(__db, false, arrayOf("quiz_attempts")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfActivityId: Int = getColumnIndexOrThrow(_stmt, "activityId")
        val _columnIndexOfCorrect: Int = getColumnIndexOrThrow(_stmt, "correct")
        val _columnIndexOfAttemptedAt: Int = getColumnIndexOrThrow(_stmt, "attemptedAt")
        val _result: MutableList<QuizAttempt> = mutableListOf()
        while (_stmt.step()) {
          _result.add(QuizAttempt(_stmt.getLong(_columnIndexOfId), _stmt.getLong(_columnIndexOfProfileId),
              _stmt.getText(_columnIndexOfActivityId), _stmt.getLong(_columnIndexOfCorrect).toInt() != 0,
              _stmt.getLong(_columnIndexOfAttemptedAt)))
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun saveAttempt(attempt: QuizAttempt): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfQuizAttempt.insert(_connection, attempt)
  }

  public override suspend fun clearAttempts(id: Long): Unit =
      execute("DELETE FROM quiz_attempts WHERE profileId = ?", id)

  public override fun preferences(): Flow<ParentPreferences?> {
    val _sql: String = "SELECT * FROM preferences WHERE key = 1"
    return createFlow(__db, false, arrayOf("preferences")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfMuted: Int = getColumnIndexOrThrow(_stmt, "muted")
        val _columnIndexOfVolume: Int = getColumnIndexOrThrow(_stmt, "volume")
        val _columnIndexOfSessionLimitMinutes: Int = getColumnIndexOrThrow(_stmt, "sessionLimitMinutes")
        if (_stmt.step()) {
          ParentPreferences(_stmt.getLong(_columnIndexOfKey).toInt(), _stmt.getLong(_columnIndexOfMuted).toInt() != 0,
              _stmt.getDouble(_columnIndexOfVolume).toFloat(), _stmt.getLong(_columnIndexOfSessionLimitMinutes).toInt())
        } else {
          null
        }
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun savePreferences(preferences: ParentPreferences): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfParentPreferences.insert(_connection, preferences)
  }

  /** Runs one write statement whose only parameter is a profile or row id. */
  private suspend fun execute(_sql: String, id: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindLong(1, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  private fun readLessonProgress(_stmt: SQLiteStatement): LessonProgress = LessonProgress(
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "profileId")),
      _stmt.getText(getColumnIndexOrThrow(_stmt, "lessonId")),
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "bestScore")).toInt(),
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "stars")).toInt(),
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "complete")).toInt() != 0,
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "contentVersion")).toInt(),
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "lastStudiedAt")),
      _stmt.getLong(getColumnIndexOrThrow(_stmt, "lastCardIndex")).toInt())

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
