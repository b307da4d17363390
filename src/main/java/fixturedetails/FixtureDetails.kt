/*
 * Wires up the fixture screen. It provides a ViewPager2 of FixtureTabFragment pages titled from a
 * string array, and observers that copy view model state onto the header, the refresh spinner and
 * the tab visibility. A pull-to-refresh refetches the fixture. Observers look up their views on
 * the activity each time instead of holding a binding. loadTeams feeds the head-to-head tab by
 * writing into the view model's league pages.
 */
package fixturedetails

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tordelor.mobile.pt.R
import com.tordelor.mobile.pt.domain.models.Response
import com.tordelor.mobile.pt.domain.models.fixture.Fixture
import com.tordelor.mobile.pt.presenter.ui.league.fixtures.fixture.FixtureActivity
import com.tordelor.mobile.pt.presenter.ui.league.fixtures.fixture.FixtureViewModel
import formatters.FixtureStatusFormatter

class FixtureTabsAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * TAB_COUNT must not exceed the length of fixture_tabs, because onConfigureTab indexes that
     * array by the same position.
     */
    override fun getItemCount() = FixtureTabFragment.TAB_COUNT

    /**
     * Each page gets only its index as an argument and reads the fixture from the activity's view
     * model, since the adapter may destroy and recreate pages.
     */
    override fun createFragment(position: Int) = FixtureTabFragment.newInstance(position)
}

class FixtureTabConfigurationStrategy(private val activity: FixtureActivity) :
    TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // position indexes the array directly, so an array shorter than TAB_COUNT throws here.
        tab.text = activity.resources.getStringArray(R.array.fixture_tabs)[position]
    }
}

/**
 * The header follows each fetched state of the fixture.
 */
class FixtureObserver(private val activity: FixtureActivity) : Observer<Fixture> {
    override fun onChanged(value: Fixture) {
        // Only the scores and the status are written here; names and logos are left as they are.
        activity.findViewById<TextView>(R.id.tvTeamHomeScore).text = value.teamHome.score.toString()
        activity.findViewById<TextView>(R.id.tvTeamAwayScore).text = value.teamAway.score.toString()
        // The status text comes from FixtureStatusFormatter, for example a half-time label or the
        // kick-off time.
        activity.findViewById<TextView>(R.id.tvElapsed).text = FixtureStatusFormatter.format(activity, value)
    }
}

class LoadingObserver(private val activity: FixtureActivity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // Setting isRefreshing to false also stops a spinner that the user started by pulling.
        activity.findViewById<SwipeRefreshLayout>(R.id.srl).isRefreshing = value
    }
}

/**
 * The tabs show once a fixture came.
 */
class HasFixtureObserver(private val activity: FixtureActivity) : Observer<Boolean> {
    /**
     * Both views follow the same flag, so the tabs never show without their pages.
     */
    override fun onChanged(value: Boolean) {
        activity.findViewById<View>(R.id.tabs).isVisible = value
        activity.findViewById<View>(R.id.viewPager).isVisible = value
    }
}

/**
 * Holds the fixture given at setup and uses only its fixtureID, so a refresh always refetches that
 * same fixture.
 */
class RefreshListener(private val activity: FixtureActivity, private val fixture: Fixture) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        activity.fixtureViewModel.fetchFixture(fixture.fixtureID)
    }
}

/**
 * The earlier meetings of the two teams, for the head-to-head tab.
 */
suspend fun loadTeams(viewModel: FixtureViewModel, teamHomeID: Long, teamAwayID: Long) {
    // getH2H sends both team ids and the time zone.
    val result = viewModel.fixtureUseCases.repository.getH2H(teamHomeID, teamAwayID)
    // On failure the pages stay as they were. On success, the leagues of every answer item are
    // joined into one list; for example, items with 2 and 1 leagues give 3 pages. value is set
    // directly, so this must resume on the main thread.
    if (result is Response.Success) viewModel.leaguePagesLiveData.value = result.value.flatMap { it.leagues }
}
