package uz.hilolnashr.hilolquiz.room.models

import java.io.Serializable

/**
 * A plain class, not data, so equals and toString are identity-based.
 */
class Statistics(
    var id: Long?,
    val book_id: Int?,
    val quiestions_quantity: Int?,
    val right_answers: Int?
    ): Serializable
