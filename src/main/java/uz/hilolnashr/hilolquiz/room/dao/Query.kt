package uz.hilolnashr.hilolquiz.room.dao

/**
 * SQL for BookDao and QuizDao. Values are bound by Room through the :id placeholders.
 */
object Query {
    // Newest books first, so the highest id comes first.
    const val SELECT_LAST_ADDED_BOOK = "SELECT * FROM Book ORDER BY id DESC LIMIT 5"
    const val LIST = "SELECT * FROM Book ORDER BY id DESC"
    const val LIST_QUIZ = "SELECT * FROM Quiz"
    const val DISABLE_NEW_VIEW = "UPDATE Book SET isNew = 0 WHERE id = :id"
    const val LIST_BY_BOOK_ID = "SELECT * FROM Quiz WHERE book_id = :id"
}
