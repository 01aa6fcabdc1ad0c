/*
 * Room DAO for Quiz rows that adds a full listing and a listing filtered by book id to the shared
 * insert, update and delete.
 */
package uz.hilolnashr.hilolquiz.room.dao

import androidx.room.Dao
import uz.hilolnashr.hilolquiz.room.models.Quiz

@Dao
interface QuizDao : BaseDao<Quiz> {
    @androidx.room.Query(Query.LIST_QUIZ)
    suspend fun getList(): List<Quiz>

    @androidx.room.Query(Query.LIST_BY_BOOK_ID)
    suspend fun getListByBook(id: Long): List<Quiz>
}
