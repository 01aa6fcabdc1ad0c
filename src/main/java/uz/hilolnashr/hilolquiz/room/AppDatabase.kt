/*
 * Room database over the Book and Quiz tables, kept as one process-wide instance. getInstance uses
 * double-checked locking on the volatile INSTANCE, so callers racing on first use build only one
 * database. create seeds quiz.db from the bundled asset of the same name, allows queries on the
 * main thread and drops tables instead of migrating when the version changes.
 */
package uz.hilolnashr.hilolquiz.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import uz.hilolnashr.hilolquiz.MyApplication
import uz.hilolnashr.hilolquiz.room.dao.BookDao
import uz.hilolnashr.hilolquiz.room.dao.QuizDao
import uz.hilolnashr.hilolquiz.room.models.Book
import uz.hilolnashr.hilolquiz.room.models.Quiz
import uz.hilolnashr.hilolquiz.room.models.ResponseConverter

/**
 * ResponseConverter lets Room store field types it cannot map by itself.
 */
@Database(entities = [Book::class, Quiz::class], version = 1, exportSchema = false)
@TypeConverters(ResponseConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun bookDao(): BookDao
    abstract fun quizDao(): QuizDao
    companion object {
        @Volatile private var INSTANCE: AppDatabase? = null
        fun getInstance(): AppDatabase =
            INSTANCE ?: synchronized(this) {
                // The second null check inside the lock stops a thread that waited on the lock
                // from building another instance.
                INSTANCE ?: create().also { INSTANCE = it }
            }

        private fun create(): AppDatabase =
            Room.databaseBuilder(MyApplication.context, AppDatabase::class.java, "quiz.db")
                .fallbackToDestructiveMigration().allowMainThreadQueries()
                .createFromAsset("quiz.db").build()

        // This closes and forgets the cached instance, so the next getInstance builds a new one.
        fun destroyDataBase() {
            INSTANCE?.close()
            INSTANCE = null
        }
    }
}
