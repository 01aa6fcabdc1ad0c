package uz.hilolnashr.hilolquiz.room.dao

/**
 * SQL for StatDao. The id is left out of the insert, so SQLite assigns it.
 */
object QueryStat {
    const val SELECT = "SELECT * FROM Statistics"
    const val SAVE_PROGRESS =
        "INSERT INTO Statistics (book_id, quiestions_quantity, right_answers) VALUES (:id, :sum, :progres)"
}
