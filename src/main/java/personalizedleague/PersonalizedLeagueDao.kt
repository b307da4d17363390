/*
 * Room access to the personalized_leagues table: read every row, clear it, or insert a list;
 * replacing the stored choice takes deleteAll, then insertAll.
 */
package personalizedleague

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.tordelor.mobile.pt.domain.models.country.PersonalizedLeague

@Dao
interface PersonalizedLeagueDao {
    @Query("SELECT * FROM personalized_leagues")
    suspend fun getAll(): List<PersonalizedLeague>

    @Query("DELETE FROM personalized_leagues")
    suspend fun deleteAll()

    @Insert
    suspend fun insertAll(leagues: List<PersonalizedLeague>)
}
