/*
 * Room database that holds only Statistics rows, in the file stat, behind the same lazily built
 * singleton as the quiz database. Unlike that database it starts empty rather than from an asset.
 * It also allows main-thread queries and drops its data when the version changes and no migration
 * exists.
 */
package uz.hilolnashr.hilolquiz.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import uz.hilolnashr.hilolquiz.MyApplication
import uz.hilolnashr.hilolquiz.room.dao.StatDao
import uz.hilolnashr.hilolquiz.room.models.Statistics

@Database(entities = [Statistics::class], version = 1, exportSchema = false)
abstract class StatDatabase : RoomDatabase() {
    abstract fun statDao(): StatDao
    companion object {
        @Volatile private var INSTANCE: StatDatabase? = null
        fun getInstance(): StatDatabase =
            INSTANCE ?: synchronized(this) {
                // Checking again after taking the lock keeps two first callers from each opening
                // the file.
                INSTANCE ?: create().also { INSTANCE = it }
            }

        private fun create(): StatDatabase =
            Room.databaseBuilder(MyApplication.context, StatDatabase::class.java, "stat")
                .fallbackToDestructiveMigration().allowMainThreadQueries()
                .build()

        /**
         * This closes and drops the instance, so the next getInstance opens the stat file again.
         */
        fun destroyDataBase() {
            INSTANCE?.close()
            INSTANCE = null
        }
    }
}
