/*
 * Fetches fixtures from the server, always through APICaller, so each call returns a Response.
 * Every list request sends the device's time zone id and the league ids to show, and both are
 * worked out again on each call. A change of time zone or of the personalized choice therefore
 * applies from the next request.
 */
package com.tordelor.mobile.pt.framework.repository

import android.content.Context
import com.tordelor.mobile.pt.framework.remote.endpoint.APICaller
import com.tordelor.mobile.pt.framework.remote.endpoint.APIEndpoint
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

@Singleton
class FixtureRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val api: APIEndpoint,
    private val countryRepository: CountryRepository,
) {
    /**
     * The getter reads the default zone on every use instead of caching it.
     */
    private val timezone: String get() = TimeZone.getDefault().id

    /**
     * The chosen leagues, or the default ones while none is chosen.
     */
    private suspend fun leagueIDs(): List<String> =
        countryRepository.getPersonalizedLeagues().map { it.leagueID }.ifEmpty {
            // first() takes the catalog stored in Room at that moment without staying subscribed.
            // If nothing is stored yet, it gives an empty list, and the request then carries no
            // league ids.
            countryRepository.getLeagues().first().filter { it.isDefault }.map { it.id }
        }

    suspend fun getFixtures() = APICaller.execute(context) { api.fixtures(timezone, leagueIDs()) }

    suspend fun getLiveFixtures() =
        APICaller.execute(context) { api.fixturesLive(timezone, leagueIDs()) }

    suspend fun getPastFixtures(date: String) =
        APICaller.execute(context) { api.fixturesPast(date, timezone, leagueIDs()) }

    suspend fun getFutureFixtures(date: String) =
        APICaller.execute(context) { api.fixturesFuture(date, timezone, leagueIDs()) }

    suspend fun getFixture(fixtureID: Long) = APICaller.execute(context) { api.fixture(fixtureID) }

    /**
     * h2h takes the time zone but no league ids, so head-to-head results are not limited to the
     * chosen leagues.
     */
    suspend fun getH2H(teamHomeID: Long, teamAwayID: Long) =
        APICaller.execute(context) { api.h2h(teamHomeID, teamAwayID, timezone) }
}
