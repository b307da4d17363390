/*
 * Keeps the country and league catalog. fetchCountries downloads it through APICaller and writes
 * it to Room. getCountries rebuilds Country objects from the two tables as a Flow that emits again
 * whenever either table changes. Seasons have no table of their own: each league row stores them
 * as a JSON string, which Gson writes on save and reads back with seasonsType. The personalized
 * choice lives in a separate table that is read and replaced here, and standings go straight to
 * the server without being stored.
 */
package com.tordelor.mobile.pt.framework.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tordelor.mobile.pt.domain.models.Response
import com.tordelor.mobile.pt.domain.models.country.Country
import com.tordelor.mobile.pt.domain.models.country.League
import com.tordelor.mobile.pt.domain.models.country.PersonalizedLeague
import com.tordelor.mobile.pt.domain.models.country.Season
import com.tordelor.mobile.pt.framework.remote.endpoint.APICaller
import com.tordelor.mobile.pt.framework.remote.endpoint.APIEndpoint
import country.CountryDao
import country.CountryEntity
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import league.LeagueDao
import league.LeagueEntity
import personalizedleague.PersonalizedLeagueDao

@Singleton
class CountryRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val api: APIEndpoint,
    private val gson: Gson,
    private val countryDao: CountryDao,
    private val leagueDao: LeagueDao,
    private val personalizedLeagueDao: PersonalizedLeagueDao,
) {
    /**
     * The TypeToken keeps the generic element type, so Gson builds Season objects rather than
     * maps.
     */
    private val seasonsType = object : TypeToken<MutableList<Season>>() {}.type

    /**
     * Loads the countries with their leagues and seasons and stores them for the other screens.
     */
    suspend fun fetchCountries(): Response<List<Country>> =
        APICaller.execute(context) { api.countries() }.also { response ->
            if (response !is Response.Success) return@also
            // Only a Success stores anything. Inserts replace rows with the same id, so a refetch
            // overwrites known rows and adds new ones; nothing is deleted.
            countryDao.insertAll(response.value.map { CountryEntity(it.id, it.name, it.flag) })
            // Leagues are flattened across all countries, and each is tagged with its country's id
            // so getCountries can regroup them.
            leagueDao.insertAll(response.value.flatMap { country ->
                country.leagues.map {
                    LeagueEntity(
                        it.id, it.leagueID, country.id, it.name, it.logo, it.isDefault,
                        gson.toJson(it.seasons)
                    )
                }
            })
        }

    /**
     * combine waits until both tables have emitted once, then pairs their latest lists. Example:
     * countries [A, B] and leagues x→A, y→B, z→A give A with [x, z] and B with [y], each in the
     * name order of its query.
     */
    fun getCountries(): Flow<List<Country>> =
        countryDao.getAll().combine(leagueDao.getAll()) { countries, leagues ->
            countries.map { country ->
                val own = leagues.filter { it.countryID == country.id }.map {
                    League(
                        it.id, it.leagueID, it.name, it.logo, it.isDefault,
                        seasons = gson.fromJson(it.seasons, seasonsType)
                    )
                }
                // A league whose countryID matches no stored country appears in no Country.
                Country(country.id, country.name, country.flag, leagues = own)
            }
        }

    /**
     * Lists all leagues in country order and emits a new list on each emission of getCountries.
     */
    fun getLeagues(): Flow<List<League>> = getCountries().map { it.flatMap(Country::leagues) }

    suspend fun getPersonalizedLeagues(): List<PersonalizedLeague> = personalizedLeagueDao.getAll()

    /**
     * The new choice takes the place of the old one.
     */
    suspend fun savePersonalizedLeagues(leagues: List<PersonalizedLeague>) {
        // The delete runs before the insert, so saving an empty list leaves no choice stored.
        // FixtureRepository reads an empty choice as "use the defaults".
        personalizedLeagueDao.deleteAll()
        personalizedLeagueDao.insertAll(leagues)
    }

    /**
     * Nothing is cached; each call goes to the server.
     */
    suspend fun getStandings(leagueID: Long, seasonID: Long) =
        APICaller.execute(context) { api.standings(leagueID, seasonID) }
}
