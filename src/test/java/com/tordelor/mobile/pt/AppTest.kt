/*
 * Robolectric tests that drive the app from its splash screen against StubServer on
 * localhost:8765. They use TestSupport helpers that click shown texts, idle the main looper and
 * build each started activity by hand. StubServer is a shared object, so its clock and running
 * state outlive a test; tearDown puts both back. The later helper moves the server's clock and the
 * looper's time together, so timed refreshes fire against fixtures that have moved on.
 */
package com.tordelor.mobile.pt

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.tordelor.mobile.pt.TestSupport.click
import com.tordelor.mobile.pt.TestSupport.next
import com.tordelor.mobile.pt.TestSupport.texts
import com.tordelor.mobile.pt.TestSupport.waitFor
import com.tordelor.mobile.pt.domain.models.fixture.Fixture
import com.tordelor.mobile.pt.domain.models.fixture.FixtureType
import com.tordelor.mobile.pt.domain.models.fixture.Team
import com.tordelor.mobile.pt.presenter.ui.TordeLorApplication
import com.tordelor.mobile.pt.presenter.ui.league.LeagueActivity
import com.tordelor.mobile.pt.presenter.ui.league.fixtures.date.FixturesDateViewModel
import com.tordelor.mobile.pt.presenter.ui.league.fixtures.fixture.FixtureActivity
import com.tordelor.mobile.pt.presenter.ui.league.personalize.PersonalizeActivity
import com.tordelor.mobile.pt.presenter.ui.league.standings.StandingsActivity
import com.tordelor.mobile.pt.presenter.ui.league.standings.StandingsViewModel
import com.tordelor.mobile.pt.presenter.ui.splash.SplashActivity
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import stubs.StubServer

/** Each job from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Before
    fun setUp() = TestSupport.install()

    @After
    fun tearDown() {
        // start returns at once if the server still runs, so it only acts after tests that stopped
        // it.
        StubServer.clock = System::currentTimeMillis
        StubServer.start()
    }

    /**
     * Two of the pages are the more and live labels, so more than three pages means at least two
     * date pages have arrived.
     */
    private fun loaded() = TestSupport.launch().also { waitFor { it.getFixturesViewModel().dates.value!!.size > 3 } }

    private fun later(minutes: Int, seconds: Long) {
        // The clock becomes now plus the given minutes rather than adding to an earlier shift.
        // idleFor then runs all main-looper work due within the given seconds. For example, after
        // later(10, 121), the pl fixture that kicked off twenty minutes before the server started
        // reads about thirty minutes in. Its score goes from 1-0 to 1-1 as the goal at minute 25
        // now counts.
        StubServer.clock = { System.currentTimeMillis() + minutes * 60_000L }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    private fun splashMessage(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash tests end on its error panel, which carries both the network message and the
        // update offer.
        waitFor { splash.findViewById<View>(R.id.containerError).isShown }
        return splash
    }

    /** The start: prints the screen reached and saves it as target/start.png. */
    @Test
    fun startsInjectedAndReachesTheLeagueScreen() {
        val application = RuntimeEnvironment.getApplication() as TordeLorApplication
        assertTrue(application.appDatabase.isOpen)
        // The launcher activity is read from the manifest, as the platform would, instead of
        // naming the splash class.
        val launcher = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        Robolectric.buildActivity(Class.forName(launcher.component!!.className).asSubclass(Activity::class.java), launcher).setup()
        val activity = next(LeagueActivity::class.java)
        // Forty idle passes with 50 ms sleeps, about two seconds, let images and background loads
        // settle before the screen is drawn.
        repeat(40) { waitFor { true }; Thread.sleep(50) }
        println("Screen: " + texts(activity).joinToString(" | "))
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory, and target must already exist there or
        // the stream cannot be opened.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue("Premier League" in texts(activity))
    }

    @Test
    fun splashShowsServerErrorAndRetryGetsThrough() {
        // With the server stopped the connection is refused, an I/O failure that APICaller turns
        // into the internet-error message.
        StubServer.stop()
        val splash = splashMessage()
        assertEquals(splash.getString(R.string.network_error_internet), splash.findViewById<TextView>(R.id.tvError).text)
        StubServer.start()
        click(splash, "Retry")
        next(LeagueActivity::class.java)
    }

    @Test
    fun splashOffersTheUpdateToAnOldVersion() {
        val application = RuntimeEnvironment.getApplication()
        // 0.9 against the server's 1.0: the first parts differ and 0 is lower, so the settings
        // flag the update.
        shadowOf(application.packageManager).getInternalMutablePackageInfo(application.packageName).versionName = "0.9"
        val splash = splashMessage()
        assertEquals("Update available\nVersion 1.0 is out.", splash.findViewById<TextView>(R.id.tvError).text)
        click(splash, "Update")
        // The intent that Update starts carries the link from the server's update settings.
        assertEquals("http://localhost:8765/app", TestSupport.started().dataString)
    }

    @Test
    fun chosenLeaguesFixturesShowOnTheirDatesAndLiveOnesOnTheLivePage() {
        val activity = loaded()
        val model = activity.getFixturesViewModel()
        val pages = model.dates.value!!
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // Tabs follow the pages one for one; each title is that page's date or label, in the same
        // order.
        assertEquals(pages.map { it.date }, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        // Each fixture on a dated page must fall on that date in the device's default zone.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val fixtures = pages.filter { it.date != model.moreLabel && it.date != model.liveLabel }.flatMap { page ->
            page.leagues.flatMap { it.fixtures }.onEach { assertEquals(page.date, format.format(it.date)) }
        }
        // Only pl and ll, the server's default leagues, show before the user chooses any.
        assertEquals(setOf("pl", "ll"), fixtures.map { it.leagueID }.toSet())
        val live = pages.single { it.date == model.liveLabel }
        // The live page holds exactly the live fixtures found on the dated pages, none added or
        // missing.
        assertEquals(fixtures.filter { it.type == FixtureType.LIVE }.map { it.fixtureID }.sorted(),
            live.leagues.flatMap { it.fixtures }.map { it.fixtureID }.sorted())
        assertEquals(pages.indexOf(live), tabs.selectedTabPosition)
        assertTrue("Premier League" in texts(activity))
        // Recreating the activity must leave the process lifecycle with as many observers as
        // before, so each instance removes what it registers. Waiting for the old instance to be
        // destroyed makes sure its teardown ran.
        val registry = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        val observers = registry.observerCount
        activity.recreate()
        waitFor { activity.isDestroyed }
        assertEquals(observers, registry.observerCount)
    }

    @Test
    fun aMinuteLaterTheLiveScoresAreRefreshed() {
        val model = loaded().getFixturesViewModel()
        fun live() = model.dates.value!!.single { it.date == model.liveLabel }.leagues.flatMap { it.fixtures }
            .map { "${it.teamHome.score}-${it.teamAway.score} ${it.elapsed}" }
        val before = live()
        later(10, 121)
        // Passes once any score or minute on the live page differs, which needs the app to have
        // fetched again.
        waitFor { live() != before }
    }

    @Test
    fun firstMoreTabLoadsTheDatesBeforeTheFirstDate() {
        val activity = loaded()
        // Index 0 is the more tab, so index 1 holds the earliest date.
        val first = activity.getFixturesViewModel().dates.value!![1].date
        activity.findViewById<TabLayout>(R.id.tabs).getTabAt(0)!!.select()
        // The only top-level fragment hosts the pager; FragmentStateAdapter tags its pages f plus
        // their item id, so f0 is the more page.
        val pager = activity.supportFragmentManager.fragments.single().childFragmentManager
        var page: Fragment? = null
        waitFor { pager.findFragmentByTag("f0")?.also { page = it }?.isResumed == true }
        val dateLabel = ViewModelProvider(page!!)[FixturesDateViewModel::class.java].dateLabel
        waitFor { dateLabel.value!!.isNotEmpty() }
        // The loaded dates come back joined by comma and space. yyyy-MM-dd strings compare in day
        // order, so each must sort before the first date tab.
        assertTrue(dateLabel.value!!.split(", ").all { it < first })
        // Fixtures from the earlier days are finished, so their FT status shows.
        assertTrue("FT" in texts(activity))
    }

    @Test
    fun tvTabOpensTheRedirectAfterTheInterstitial() {
        val activity = TestSupport.launch()
        activity.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.nav_tv
        waitFor { activity.findViewById<View>(R.id.btnTv)?.isShown == true && activity.getLeagueViewModel().fixturesLoaded }
        assertTrue("Watch the matches on TV" in texts(activity))
        // shownCount lives in the companion and persists across tests, so only its rise by one is
        // checked.
        val shown = InterstitialAd.shownCount
        activity.findViewById<View>(R.id.btnTv).performClick()
        // The stub dismisses the interstitial on a later looper turn, and started idles the looper
        // until the redirect's intent appears.
        assertEquals("http://localhost:8765/tv", TestSupport.started().dataString)
        assertEquals(shown + 1, InterstitialAd.shownCount)
    }

    @Test
    fun fixtureDetailsShowEachTabAndALiveOneIsFetchedAgain() {
        // Clicks the first shown row with that team name and opens that fixture's details.
        click(loaded(), "Chelsea")
        val activity = next(FixtureActivity::class.java)
        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        waitFor { tabs.isShown && activity.fixtureViewModel.leaguePagesLiveData.value != null }
        // Selects each tab in turn (events, statistics, line-ups, head to head) and waits for a
        // text only that tab shows.
        listOf("10'  Chelsea: Chelsea player 9", "Shots", "Chelsea 4-4-2 (Chelsea coach)", "Arsenal 1 - 0 Chelsea").forEachIndexed { tab, text ->
            tabs.getTabAt(tab)!!.select()
            waitFor { texts(activity).any { text in it } }
        }
        val before = activity.fixtureViewModel.fixtureLiveData.value
        // Ten minutes later on the server and 31 seconds on the looper, a live fixture is fetched
        // again, so a new object replaces the old one.
        later(10, 31)
        waitFor { activity.fixtureViewModel.fixtureLiveData.value !== before }
    }

    @Test
    fun finishedFixtureIsNotFetchedAgainAndFailedFetchShowsItsMessage() {
        val team = Team(logo = "http://localhost:8765/img/team.png")
        fun open(id: Long) = Robolectric.buildActivity(FixtureActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            FixtureActivity::class.java).putExtra("keyFixture", Fixture(fixtureID = id, teamHome = team, teamAway = team))).setup().get()
        // Fixture ids are league id times ten plus slot, so 390 is pl's slot 0. It kicked off 4320
        // minutes, three days, before the server started and is finished.
        val fixture = open(390).fixtureViewModel.fixtureLiveData
        waitFor { fixture.value != null }
        val before = fixture.value
        later(0, 31)
        // Ten idle passes give a refetch the chance to happen; the same object afterwards shows
        // none did.
        repeat(10) { waitFor { true } }
        assertSame(before, fixture.value)
        open(1)
        // No fixture has id 1, so the server answers status 0 with this message, and the app shows
        // it as a toast.
        waitFor { ShadowToast.getTextOfLatestToast() == "Nothing found at fixtures/1" }
    }

    @Test
    fun savedLeaguesAreStoredAndTheirFixturesShown() {
        val league = loaded()
        click(league, "Leagues")
        val activity = next(PersonalizeActivity::class.java)
        val model = activity.personalizeViewModel
        fun chosen() = model.personalizedLeagues.value!!.map { it.leagueID }
        waitFor { chosen().isNotEmpty() }
        // The defaults pl and ll are chosen before the user changes anything.
        assertEquals(listOf("pl", "ll"), chosen())
        click(activity, "Serie A")
        // Default discards the pick of sa and restores the defaults.
        click(activity, "Default")
        assertEquals(listOf("pl", "ll"), chosen())
        // This sequence of taps on countries and leagues ends with sa and fa chosen, then saves.
        listOf("Serie A", "Spain", "La Liga", "England", "FA Cup", "Premier League", "Save").forEach { click(activity, it) }
        waitFor { activity.isFinishing }
        // The choice must reach the database, not just the view model.
        val stored = runBlocking { model.countryUseCases.repository.getPersonalizedLeagues() }
        assertEquals(setOf("sa", "fa"), stored.map { it.leagueID }.toSet())
        // Robolectric passes no result between activities built separately, so the result code is
        // handed back to the league screen by hand.
        shadowOf(league).receiveResult(Intent(league, PersonalizeActivity::class.java), shadowOf(activity).resultCode, null)
        waitFor { league.getFixturesViewModel().dates.value!!.size > 3 }
        // The reloaded pages then hold only the saved leagues.
        assertEquals(setOf("sa", "fa"), league.getFixturesViewModel().dates.value!!.flatMap { it.leagues }.map { it.leagueID }.toSet())
    }

    @Test
    fun standingsOfferLeaguesWithTablesAndShowTheChosenOne() {
        click(TestSupport.launch(), "Standings")
        val activity = next(StandingsActivity::class.java)
        val model = ViewModelProvider(activity)[StandingsViewModel::class.java]
        waitFor { model.countries.value != null }
        click(activity, "Choose a league")
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // Only the three leagues whose seasons provide standings are offered; fa has none.
        assertEquals(listOf("Brazil: Serie A", "England: Premier League", "Spain: La Liga"), dialog.items.map { it.toString() })
        dialog.clickOnItem(1)
        waitFor { model.standings.value!!.isNotEmpty() }
        val table = model.standings.value!!
        assertEquals(listOf(1, 2, 3, 4), table.map { it.rank })
        // Points never rise going down the table.
        assertTrue(table.zipWithNext().all { it.first.points >= it.second.points })
        val screen = texts(activity)
        // The screen must show the league name, the leader as rank and name, and a season label of
        // two four-digit years.
        assertTrue("Premier League" in screen && "1. ${table[0].teamName}" in screen && screen.any { Regex("\\d{4}/\\d{4}").matches(it) })
    }
}
