/*
 * Declares the Retrofit service whose suspend methods build the requests for countries, fixtures,
 * head-to-head matches, standings and settings. Each method returns the API wrapper that
 * APICaller.execute unwraps into a Response. Path templates are constants in the companion. The
 * fixture list calls are form-encoded POSTs that send the selected league IDs in the body.
 */
package com.tordelor.mobile.pt.framework.remote.endpoint

import com.tordelor.mobile.pt.domain.models.DatePage
import com.tordelor.mobile.pt.domain.models.country.Country
import com.tordelor.mobile.pt.domain.models.country.Standing
import com.tordelor.mobile.pt.domain.models.fixture.Fixture
import com.tordelor.mobile.pt.domain.models.settings.Settings
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface APIEndpoint {

    companion object {
        const val GET_COUNTRIES = "countries"
        const val GET_FIXTURES = "fixtures/{timezone}"
        const val GET_FIXTURES_WITH_DATE = "fixtures/{date}/{timezone}"
        const val GET_FIXTURES_LIVE = "fixtures/live/{timezone}"
        const val GET_FIXTURES_PAST = "fixtures/past/{date}/{timezone}"
        const val GET_FIXTURES_FUTURE = "fixtures/future/{date}/{timezone}"
        const val GET_FIXTURE = "fixtures/{fixtureID}"
        const val GET_FIXTURES_H2H = "fixtures/h2h/{teamHomeID}/{teamAwayID}/{timezone}"
        const val GET_STANDINGS = "countries/{leagueID}/{seasonID}"
        const val GET_SETTINGS = "settings/android"
    }

    @GET(GET_COUNTRIES)
    suspend fun countries(): API<List<Country>>

    @FormUrlEncoded
    @POST(GET_FIXTURES)
    suspend fun fixtures(
        @Path(value = "timezone", encoded = true) timezone: String,
        @Field("leagues[]") leagueIDs: List<String>
    ): API<List<DatePage>>

    /**
     * The body is the same as in fixtures, with the day inserted as an escaped path segment ahead
     * of the timezone.
     */
    @FormUrlEncoded
    @POST(GET_FIXTURES_WITH_DATE)
    suspend fun fixturesByDate(
        @Path("date") date: String,
        @Path(value = "timezone", encoded = true) timezone: String,
        @Field("leagues[]") leagueIDs: List<String>
    ): API<List<DatePage>>

    @FormUrlEncoded
    @POST(GET_FIXTURES_LIVE)
    suspend fun fixturesLive(
        @Path(value = "timezone", encoded = true) timezone: String,
        @Field("leagues[]") leagueIDs: List<String>
    ): API<List<DatePage>>

    @FormUrlEncoded
    @POST(GET_FIXTURES_PAST)
    suspend fun fixturesPast(
        @Path("date") date: String,
        @Path(value = "timezone", encoded = true) timezone: String,
        @Field("leagues[]") leagueIDs: List<String>
    ): API<List<DatePage>>

    @FormUrlEncoded
    @POST(GET_FIXTURES_FUTURE)
    suspend fun fixturesFuture(
        @Path("date") date: String,
        @Path(value = "timezone", encoded = true) timezone: String,
        @Field("leagues[]") leagueIDs: List<String>
    ): API<List<DatePage>>

    /**
     * This is a GET with no body; the numeric ID is written into the path as its decimal string.
     */
    @GET(GET_FIXTURE)
    suspend fun fixture(@Path("fixtureID") fixtureID: Long): API<Fixture>

    @GET(GET_FIXTURES_H2H)
    suspend fun h2h(
        @Path("teamHomeID") teamHomeID: Long,
        @Path("teamAwayID") teamAwayID: Long,
        @Path(value = "timezone", encoded = true) timezone: String
    ): API<List<DatePage>>

    @GET(GET_STANDINGS)
    suspend fun standings(
        @Path("leagueID") leagueID: Long,
        @Path("seasonID") seasonID: Long
    ): API<List<Standing>>

    /**
     * The app's version name is sent as the form field named version.
     */
    @FormUrlEncoded
    @POST(GET_SETTINGS)
    suspend fun settings(@Field("version") versionName: String): API<Settings>

}
