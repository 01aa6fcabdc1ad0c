/*
 * Room entity for one book row; id is the primary key and defaults to 1 unless supplied, while
 * most columns are nullable.
 */
package uz.hilolnashr.hilolquiz.room.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity
data class Book(
    @PrimaryKey
    var id: Long? = 1,
    var title: String,
    var author_id: Int?,
    var publisher_id: Int?,
    var genre_id: Int?,
    var rating: Int?,
    val image: String?,
    var isNew: Int?
): Serializable
