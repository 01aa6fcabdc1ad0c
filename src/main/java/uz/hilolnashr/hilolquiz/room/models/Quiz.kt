package uz.hilolnashr.hilolquiz.room.models

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverter
import org.json.JSONArray
import org.json.JSONObject

/**
 * One question of a book. responseList is stored as a JSON text column through ResponseConverter.
 */
@Entity
data class Quiz(
    @PrimaryKey
    var id: Long?,
    var book_id: Long?,
    var question: String,
    var responseList: List<Response>
)

/**
 * Turns the responses into a JSON array of {"option": ..., "isTrue": ...} objects and back.
 */
class ResponseConverter {
    @TypeConverter
    fun fromResponseList(list: List<Response>): String {
        val array = JSONArray()
        for (response in list) {
            array.put(JSONObject().put("option", response.option).put("isTrue", response.isTrue))
        }
        return array.toString()
    }

    @TypeConverter
    fun toResponseList(json: String): List<Response> {
        val array = JSONArray(json)
        return (0 until array.length()).map {
            val item = array.getJSONObject(it)
            Response(item.getString("option"), item.getBoolean("isTrue"))
        }
    }
}
