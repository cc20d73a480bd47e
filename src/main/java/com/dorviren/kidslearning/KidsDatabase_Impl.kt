package com.dorviren.kidslearning

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import javax.annotation.processing.Generated
import kotlin.reflect.KClass

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class KidsDatabase_Impl : KidsDatabase() {
  private val _learningDao: Lazy<LearningDao> = lazy {
    LearningDao_Impl(this)
  }


  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "c160fd9f97ac94d0bb6e73847e476bdf", "449648e9116fbcb1f17e0fd7a637c4a2") {
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `profiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nickname` TEXT NOT NULL, `level` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `lesson_progress` (`profileId` INTEGER NOT NULL, `lessonId` TEXT NOT NULL, `bestScore` INTEGER NOT NULL, `stars` INTEGER NOT NULL, `complete` INTEGER NOT NULL, `contentVersion` INTEGER NOT NULL, `lastStudiedAt` INTEGER NOT NULL, `lastCardIndex` INTEGER NOT NULL, PRIMARY KEY(`profileId`, `lessonId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `quiz_attempts` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `profileId` INTEGER NOT NULL, `activityId` TEXT NOT NULL, `correct` INTEGER NOT NULL, `attemptedAt` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `preferences` (`key` INTEGER NOT NULL, `muted` INTEGER NOT NULL, `volume` REAL NOT NULL, `sessionLimitMinutes` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c160fd9f97ac94d0bb6e73847e476bdf')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `profiles`")
        connection.execSQL("DROP TABLE IF EXISTS `lesson_progress`")
        connection.execSQL("DROP TABLE IF EXISTS `quiz_attempts`")
        connection.execSQL("DROP TABLE IF EXISTS `preferences`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsProfiles: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsProfiles.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsProfiles.put("nickname", TableInfo.Column("nickname", "TEXT", true, 0, null, 1))
        _columnsProfiles.put("level", TableInfo.Column("level", "INTEGER", true, 0, null, 1))
        _columnsProfiles.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            1))
        val _foreignKeysProfiles: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProfiles: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProfiles: TableInfo = TableInfo("profiles", _columnsProfiles, _foreignKeysProfiles,
            _indicesProfiles)
        val _existingProfiles: TableInfo = read(connection, "profiles")
        if (!_infoProfiles.equals(_existingProfiles)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |profiles(com.dorviren.kidslearning.LearningProfile).
              | Expected:
              |""".trimMargin() + _infoProfiles + """
              |
              | Found:
              |""".trimMargin() + _existingProfiles)
        }
        val _columnsLessonProgress: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLessonProgress.put("profileId", TableInfo.Column("profileId", "INTEGER", true, 1,
            null, 1))
        _columnsLessonProgress.put("lessonId", TableInfo.Column("lessonId", "TEXT", true, 2, null,
            1))
        _columnsLessonProgress.put("bestScore", TableInfo.Column("bestScore", "INTEGER", true, 0,
            null, 1))
        _columnsLessonProgress.put("stars", TableInfo.Column("stars", "INTEGER", true, 0, null, 1))
        _columnsLessonProgress.put("complete", TableInfo.Column("complete", "INTEGER", true, 0,
            null, 1))
        _columnsLessonProgress.put("contentVersion", TableInfo.Column("contentVersion", "INTEGER",
            true, 0, null, 1))
        _columnsLessonProgress.put("lastStudiedAt", TableInfo.Column("lastStudiedAt", "INTEGER",
            true, 0, null, 1))
        _columnsLessonProgress.put("lastCardIndex", TableInfo.Column("lastCardIndex", "INTEGER",
            true, 0, null, 1))
        val _foreignKeysLessonProgress: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLessonProgress: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLessonProgress: TableInfo = TableInfo("lesson_progress", _columnsLessonProgress,
            _foreignKeysLessonProgress, _indicesLessonProgress)
        val _existingLessonProgress: TableInfo = read(connection, "lesson_progress")
        if (!_infoLessonProgress.equals(_existingLessonProgress)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |lesson_progress(com.dorviren.kidslearning.LessonProgress).
              | Expected:
              |""".trimMargin() + _infoLessonProgress + """
              |
              | Found:
              |""".trimMargin() + _existingLessonProgress)
        }
        val _columnsQuizAttempts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsQuizAttempts.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsQuizAttempts.put("profileId", TableInfo.Column("profileId", "INTEGER", true, 0,
            null, 1))
        _columnsQuizAttempts.put("activityId", TableInfo.Column("activityId", "TEXT", true, 0, null,
            1))
        _columnsQuizAttempts.put("correct", TableInfo.Column("correct", "INTEGER", true, 0, null,
            1))
        _columnsQuizAttempts.put("attemptedAt", TableInfo.Column("attemptedAt", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysQuizAttempts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesQuizAttempts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoQuizAttempts: TableInfo = TableInfo("quiz_attempts", _columnsQuizAttempts,
            _foreignKeysQuizAttempts, _indicesQuizAttempts)
        val _existingQuizAttempts: TableInfo = read(connection, "quiz_attempts")
        if (!_infoQuizAttempts.equals(_existingQuizAttempts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |quiz_attempts(com.dorviren.kidslearning.QuizAttempt).
              | Expected:
              |""".trimMargin() + _infoQuizAttempts + """
              |
              | Found:
              |""".trimMargin() + _existingQuizAttempts)
        }
        val _columnsPreferences: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPreferences.put("key", TableInfo.Column("key", "INTEGER", true, 1, null, 1))
        _columnsPreferences.put("muted", TableInfo.Column("muted", "INTEGER", true, 0, null, 1))
        _columnsPreferences.put("volume", TableInfo.Column("volume", "REAL", true, 0, null, 1))
        _columnsPreferences.put("sessionLimitMinutes", TableInfo.Column("sessionLimitMinutes",
            "INTEGER", true, 0, null, 1))
        val _foreignKeysPreferences: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPreferences: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPreferences: TableInfo = TableInfo("preferences", _columnsPreferences,
            _foreignKeysPreferences, _indicesPreferences)
        val _existingPreferences: TableInfo = read(connection, "preferences")
        if (!_infoPreferences.equals(_existingPreferences)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |preferences(com.dorviren.kidslearning.ParentPreferences).
              | Expected:
              |""".trimMargin() + _infoPreferences + """
              |
              | Found:
              |""".trimMargin() + _existingPreferences)
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "profiles", "lesson_progress",
        "quiz_attempts", "preferences")
  }

  public override fun clearAllTables() {
    super.performClear(false, "profiles", "lesson_progress", "quiz_attempts", "preferences")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(LearningDao::class, LearningDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun dao(): LearningDao = _learningDao.value
}
