package com.tordelor.mobile.pt

import com.tordelor.mobile.pt.domain.models.DatePage
import com.tordelor.mobile.pt.domain.models.LeaguePage
import com.tordelor.mobile.pt.domain.models.Response
import com.tordelor.mobile.pt.domain.models.country.Country
import com.tordelor.mobile.pt.domain.models.country.League
import com.tordelor.mobile.pt.domain.models.fixture.Fixture
import com.tordelor.mobile.pt.domain.models.fixture.FixtureStatus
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

/**
 * The rules the jobs rest on.
 */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun page(date: String, vararg fixtures: Fixture) = DatePage(date,
        fixtures.groupBy { it.leagueID }.map { LeaguePage(it.key, it.value.toMutableList()) }.toMutableList())

    @Test
    fun livePageTakesLiveFixturesOfYesterdayAndTodayOnceALeague() {
        TestSupport.install()
        val model = TestSupport.launch().getFixturesViewModel()
        fun day(offset: Int) = model.getDateString(Date(System.currentTimeMillis() + offset * 86_400_000L))
        fun fixture(id: Long, league: String, status: FixtureStatus) = Fixture(fixtureID = id, leagueID = league, status = status)
        val pages = mutableListOf(DatePage(model.moreLabel), page(day(-2), fixture(1, "a", FixtureStatus.FirstHalf)),
            page(day(-1), fixture(2, "a", FixtureStatus.SecondHalf)), DatePage(model.liveLabel),
            page(day(0), fixture(3, "a", FixtureStatus.HalfTime), fixture(4, "b", FixtureStatus.NotStarted)), DatePage(model.moreLabel))
        val live = model.mergeLiveFixtures(pages, true)[3].leagues
        assertEquals(listOf("a" to listOf(2L, 3L)), live.map { league -> league.leagueID to league.fixtures.map { it.fixtureID } })
        assertEquals(3, model.selectedIndex)
    }

    @Test
    fun mergeUpdatesKnownFixturesAndAddsOthersOnlyWhenAsked() {
        val pages = mutableListOf(page("2026-01-02", Fixture(fixtureID = 1, elapsed = 10, leagueID = "a")))
        val update = page("2026-01-02", Fixture(fixtureID = 1, elapsed = 11, leagueID = "a"), Fixture(fixtureID = 2, leagueID = "a"),
            Fixture(fixtureID = 3, leagueID = "b"))
        FixtureUtils.mergeDatePage(pages, update, false)
        FixtureUtils.mergeDatePage(pages, page("2026-01-01"), false)
        assertEquals(listOf("a" to listOf(11)), pages.single().leagues.map { league -> league.leagueID to league.fixtures.map { it.elapsed } })
        FixtureUtils.mergeDatePage(pages, update, true)
        FixtureUtils.mergeDatePage(pages, page("2026-01-01"), true)
        assertEquals(listOf("2026-01-01", "2026-01-02"), pages.map { it.date })
        assertEquals(listOf("a" to 2, "b" to 1), pages[1].leagues.map { it.leagueID to it.fixtures.size })
    }

    @Test
    fun statusTextFollowsTheFixtureState() {
        fun text(status: FixtureStatus) = FixtureStatusFormatter.format(context, Fixture(status = status, elapsed = 30, date = Date(0)))
        assertEquals(listOf("30'", "HT", "FT", "AET", "PEN", "Cancelled", "Postponed"), listOf(FixtureStatus.SecondHalf,
            FixtureStatus.HalfTime, FixtureStatus.FinishedFullTime, FixtureStatus.FinishedExtraTime, FixtureStatus.FinishedPenalty,
            FixtureStatus.Cancelled, FixtureStatus.Suspended).map(::text))
        assertEquals(SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(0)), text(FixtureStatus.NotStarted))
    }

    @Test
    fun apiCallerTurnsFailuresIntoMessages() = runBlocking {
        suspend fun error(failure: Throwable) = APICaller.execute<Unit>(context) { throw failure }
        assertEquals(Response.Error(context.getString(R.string.network_error_timed_out)), error(SocketTimeoutException()))
        assertEquals(Response.Error(context.getString(R.string.network_error_internet)), error(IOException()))
        assertEquals(Response.Error(context.getString(R.string.network_error_http, 404)),
            error(HttpException(retrofit2.Response.error<Unit>(404, ResponseBody.create(null, "")))))
        assertEquals(Response.Error(context.getString(R.string.network_error_unknown)), error(IllegalStateException()))
        assertEquals(Response.Error("refused"), APICaller.execute(context) { API<Unit>(0, "refused") })
    }

    @Test
    fun countryStateFollowsItsLeagues() {
        val country = Country(leagues = listOf(League(), League()))
        fun state(first: Boolean, second: Boolean): Int {
            country.leagues[0].selected = first
            country.leagues[1].selected = second
            country.updateState()
            return country.selected
        }
        assertEquals(listOf(1, -1, 0), listOf(state(true, true), state(true, false), state(false, false)))
    }
}
