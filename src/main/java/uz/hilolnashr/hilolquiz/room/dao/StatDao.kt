/*
 * Room DAO for Statistics rows that lists them all and writes a sum and progress value for one id
 * using QueryStat's SQL.
 */
package uz.hilolnashr.hilolquiz.room.dao

import androidx.room.Dao
import androidx.room.Query
import uz.hilolnashr.hilolquiz.room.models.Statistics

@Dao
interface StatDao : BaseDao<Statistics> {
    @Query(QueryStat.SELECT)
    suspend fun getList(): List<Statistics>

    @Query(QueryStat.SAVE_PROGRESS)
    suspend fun saveProgres(id: Int, sum: Int, progres: Int)
}
