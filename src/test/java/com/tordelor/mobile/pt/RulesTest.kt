/*
 * Checks, on Robolectric, the logic the screens build on: the live page, merging date pages,
 * status text, APICaller's error mapping and a country's three-way selection state. page groups
 * fixtures by leagueID into one DatePage. ids flattens a page back to league-to-fixture-id pairs,
 * so results compare as plain lists.
 */
package com.tordelor.mobile.pt

import com.tordelor.mobile.pt.domain.models.DatePage
import com.tordelor.mobile.pt.domain.models.LeaguePage
import com.tordelor.mobile.pt.domain.models.Response
import com.tordelor.mobile.pt.domain.models.country.Country
import com.tordelor.mobile.pt.domain.models.country.League
import com.tordelor.mobile.pt.domain.models.fixture.Fixture
import com.tordelor.mobile.pt.domain.models.fixture.FixtureStatus.*
import com.tordelor.mobile.pt.framework.remote.endpoint.API
import com.tordelor.mobile.pt.framework.remote.endpoint.APICaller
import formatters.FixtureStatusFormatter
import java.io.IOException
import java.net.SocketTimeoutException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.HttpException
import util.FixtureUtils

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun page(date: String, vararg fixtures: Fixture) =
        DatePage(date, fixtures.groupBy { it.leagueID }.map { LeaguePage(it.key, it.value.toMutableList()) }.toMutableList())

    private fun ids(page: DatePage) = page.leagues.map { league -> league.leagueID to league.fixtures.map { it.fixtureID } }

    @Test
    fun livePageTakesLiveFixturesOfYesterdayAndTodayOnceALeague() {
        TestSupport.install()
        val model = TestSupport.launch().getFixturesViewModel()
        // Dates each page through the view model's own getDateString, so it matches the strings
        // the view model compares against.
        fun day(offset: Int, vararg fixtures: Fixture) =
            page(model.getDateString(Date(System.currentTimeMillis() + offset * 86_400_000L)), *fixtures)
        // The layout is the more label, two days ago, yesterday, the live label and today, so the
        // live page sits at index 3.
        val pages = mutableListOf(DatePage(model.moreLabel), day(-2, Fixture(fixtureID = 1, status = FirstHalf)),
            day(-1, Fixture(fixtureID = 2, status = SecondHalf)), DatePage(model.liveLabel),
            day(0, Fixture(fixtureID = 3, status = HalfTime), Fixture(fixtureID = 4, leagueID = "b", status = NotStarted)))
        // Fixture 1 is two days old and 4 has not started, so the live page gets 2 from yesterday
        // and 3 from today. Both sit in one league entry, as both carry the default leagueID.
        assertEquals(listOf("" to listOf(2L, 3L)), ids(model.mergeLiveFixtures(pages, true)[3]))
        // The live page becomes the selected tab.
        assertEquals(3, model.selectedIndex)
    }

    @Test
    fun mergeUpdatesKnownFixturesAndAddsOthersOnlyWhenAsked() {
        val pages = mutableListOf(page("2026-01-02", Fixture(fixtureID = 1)))
        val update = page("2026-01-02", Fixture(fixtureID = 1, elapsed = 11), Fixture(fixtureID = 2), Fixture(fixtureID = 3, leagueID = "b"))
        // Without addMissing only fixture 1 takes the update; fixture 2, league b and the earlier
        // date page are dropped.
        FixtureUtils.mergeDatePage(pages, update, false)
        FixtureUtils.mergeDatePage(pages, page("2026-01-01"), false)
        assertEquals(listOf("" to listOf(1L)), ids(pages.single()))
        assertEquals(11, pages.single().leagues.single().fixtures.single().elapsed)
        // With addMissing, fixture 2 joins its league, league b is appended and the earlier date
        // page is sorted in ahead.
        FixtureUtils.mergeDatePage(pages, update, true)
        FixtureUtils.mergeDatePage(pages, page("2026-01-01"), true)
        assertEquals(listOf("2026-01-01", "2026-01-02"), pages.map { it.date })
        assertEquals(listOf("" to listOf(1L, 2L), "b" to listOf(3L)), ids(pages[1]))
    }

    @Test
    fun statusTextFollowsTheFixtureState() {
        val texts = listOf(SecondHalf, HalfTime, FinishedFullTime, FinishedExtraTime, FinishedPenalty, Cancelled, Suspended, NotStarted)
            .map { FixtureStatusFormatter.format(context, Fixture(status = it, elapsed = 30, date = Date(0))) }
        // The kick-off time is formatted in the default locale and zone, the output the formatter
        // is expected to match.
        val kickOff = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(0))
        assertEquals(listOf("30'", "HT", "FT", "AET", "PEN", "Cancelled", "Postponed", kickOff), texts)
    }

    @Test
    fun apiCallerTurnsFailuresIntoMessages() = runBlocking {
        // A timeout, other I/O, an HTTP 404 and anything else map, in that order, to the four
        // network messages. 404 is passed as a format argument, which strings without a
        // placeholder ignore.
        val failures = listOf(SocketTimeoutException(), IOException(), HttpException(retrofit2.Response.error<Unit>(404,
            ResponseBody.create(null, ""))), IllegalStateException())
        val messages = listOf(R.string.network_error_timed_out, R.string.network_error_internet, R.string.network_error_http,
            R.string.network_error_unknown).map { Response.Error(context.getString(it, 404)) }
        assertEquals(messages, failures.map { APICaller.execute<Unit>(context) { throw it } })
        // A call that returns status 0 yields its message as the error.
        assertEquals(Response.Error("refused"), APICaller.execute(context) { API<Unit>(0, "refused") })
    }

    @Test
    fun countryStateFollowsItsLeagues() {
        val country = Country(leagues = listOf(League(), League()))
        val states = listOf(true to true, true to false, false to false).map {
            country.leagues[0].selected = it.first
            country.leagues[1].selected = it.second
            country.updateState()
            country.selected
        }
        // Both leagues chosen gives 1, only some gives -1 and none gives 0.
        assertEquals(listOf(1, -1, 0), states)
    }
}
