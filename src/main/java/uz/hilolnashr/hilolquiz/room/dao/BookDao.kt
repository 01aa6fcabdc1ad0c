/*
 * Room DAO for Book rows. Its query text comes from constants in Query, so changes to the SQL are
 * made there.
 */
package uz.hilolnashr.hilolquiz.room.dao

import androidx.room.Dao
import uz.hilolnashr.hilolquiz.room.models.Book

@Dao
interface BookDao : BaseDao<Book> {
    @androidx.room.Query(Query.SELECT_LAST_ADDED_BOOK)
    suspend fun getLastAddedBooks(): List<Book>

    @androidx.room.Query(Query.LIST)
    suspend fun getList(): List<Book>

    @androidx.room.Query(Query.DISABLE_NEW_VIEW)
    suspend fun disableNewView(id: Long)
}
