package uz.hilolnashr.hilolquiz.room.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A plain class, not data, so equals and toString are identity-based.
 */
@Entity
class Statistics(
    @PrimaryKey(autoGenerate = true)
    var id: Long?,
    val book_id: Int?,
    val quiestions_quantity: Int?,
    val right_answers: Int?
    ): Serializable
