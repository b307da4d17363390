/*
 * Room table of leagues, each row tied to a country through countryID, with a DAO that watches all
 * rows and writes them in bulk. id is the row key; leagueID is a separate number stored beside it.
 */
package league

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * seasons holds the league's seasons as JSON.
 */
@Entity(tableName = "leagues")
data class LeagueEntity(
    @PrimaryKey val id: String,
    val leagueID: Long,
    val countryID: String,
    val name: String,
    val logo: String,
    val isDefault: Boolean,
    val seasons: String
)

@Dao
interface LeagueDao {
    /**
     * Rows are sorted by name across all countries; CountryRepository regroups them per country
     * and keeps this order.
     */
    @Query("SELECT * FROM leagues ORDER BY name")
    fun getAll(): Flow<List<LeagueEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(leagues: List<LeagueEntity>)
}
