/*
 * Generic Room insert, update and delete methods that each DAO inherits for its own entity type.
 */
package uz.hilolnashr.hilolquiz.room.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Update

interface BaseDao<T> {
    /**
     * With no conflict strategy set, inserting a row whose key already exists fails.
     */
    @Insert suspend fun insert(obj: T)

    @Insert suspend fun insert(obj: Array<T>)

    @Update suspend fun update(obj: T)

    /**
     * Unlike the others, delete is not suspend, so it runs on the caller's thread.
     */
    @Delete fun delete(obj: T)
}
