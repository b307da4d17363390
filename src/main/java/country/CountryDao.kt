/*
 * Room table of countries keyed by the server's id, plus a DAO that writes the countries in bulk
 * and watches them in name order.
 */
package country

import androidx.room.Dao
import androidx.room.Entity
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.PrimaryKey
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Entity(tableName = "countries")
data class CountryEntity(@PrimaryKey val id: String, val name: String, val flag: String)

@Dao
interface CountryDao {
    /**
     * Room runs this query again after each write to countries; CountryRepository.getCountries
     * relies on that.
     */
    @Query("SELECT * FROM countries ORDER BY name")
    fun getAll(): Flow<List<CountryEntity>>

    /**
     * REPLACE overwrites a row with the same id instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(countries: List<CountryEntity>)
}
