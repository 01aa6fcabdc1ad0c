/*
 * Opens the SQLite file local.db through SQLiteOpenHelper and, when that file is first created,
 * builds a books table with an integer primary key id plus book_id, tittle and progress columns.
 */
package uz.hilolnashr.hilolquiz.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class LocalDBHelper(private val context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {
    private var db: SQLiteDatabase? = null
    /**
     * SQLiteOpenHelper calls this only when local.db does not exist yet, so a file that is already
     * there keeps whatever schema it had.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val sql = ("CREATE TABLE \"books\" (\n"
                + "\t\"id\"\tINTEGER,\n"
                + "\t\"book_id\"\tTEXT,\n"
                + "\t\"tittle\"\tTEXT,\n"
                + "\t\"progress\"\tINTEGER,\n"
                + "\tPRIMARY KEY(\"id\")\n"
                + ");").trimIndent()
        db.execSQL(sql)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    companion object {
        private const val DATABASE_VERSION = 1
        const val DATABASE_NAME = "local.db"
        const val DBLOCATION = "/data/data/uz.hilolnashr.hilolquiz/databases/"
        const val t_books = "books"
    }
}
