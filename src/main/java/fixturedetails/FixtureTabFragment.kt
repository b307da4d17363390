/*
 * Builds each fixture tab in code as a scrolling text view, with no layout file. The events,
 * statistics and line-ups tabs observe the current fixture and format one part of it. Any other
 * index observes the head-to-head pages instead. Everything comes from the hosting
 * FixtureActivity's view model, so the fragment must live inside that activity.
 */
package fixturedetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.tordelor.mobile.pt.domain.models.fixture.Fixture
import com.tordelor.mobile.pt.domain.models.fixture.Team
import com.tordelor.mobile.pt.presenter.ui.league.fixtures.fixture.FixtureActivity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One tab of the fixture: events, statistics, line-ups or head-to-head.
 */
class FixtureTabFragment : Fragment() {

    companion object {
        /**
         * Indices 0 to 2 are named. Index 3, and any index past TAB_LINE_UPS, falls through to
         * head-to-head.
         */
        const val TAB_COUNT = 4
        private const val KEY_TAB = "keyTab"
        private const val TAB_EVENTS = 0
        private const val TAB_STATISTICS = 1
        private const val TAB_LINE_UPS = 2

        /**
         * The tab index goes into the arguments rather than a constructor, so it survives the
         * fragment being recreated.
         */
        fun newInstance(tab: Int) = FixtureTabFragment().apply { arguments = bundleOf(KEY_TAB to tab) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The padding values are in pixels, not dp.
        val text = TextView(inflater.context).apply { setPadding(32, 32, 32, 32) }
        val fixtureViewModel = (requireActivity() as FixtureActivity).fixtureViewModel
        when (val tab = requireArguments().getInt(KEY_TAB)) {
            // Each new fixture from a refresh rewrites this tab's text.
            TAB_EVENTS, TAB_STATISTICS, TAB_LINE_UPS -> fixtureViewModel.fixtureLiveData.observe(viewLifecycleOwner) {
                text.text = describe(tab, it)
            }
            else -> fixtureViewModel.leaguePagesLiveData.observe(viewLifecycleOwner) { pages ->
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                // Fixtures from all pages are merged and listed newest first, one per line, such
                // as "<date>  A 2 - 1 B". The date uses the device's locale and time zone.
                text.text = pages.flatMap { it.fixtures }.sortedByDescending { it.date }.joinToString("\n") {
                    "${format.format(it.date)}  ${it.teamHome.name} ${it.teamHome.score} - ${it.teamAway.score} ${it.teamAway.name}"
                }
            }
        }
        // The ScrollView lets long lists scroll, and the observers above keep writing into the
        // same TextView.
        return ScrollView(inflater.context).apply { addView(text) }
    }

    private fun describe(tab: Int, fixture: Fixture): String = when (tab) {
        // Writes one line per event, such as "45'  A: X (Y)", with the bracketed assist only when
        // it is not empty.
        TAB_EVENTS -> fixture.events.joinToString("\n") {
            "${it.elapsed}'  ${it.teamName}: ${it.player}" + if (it.assist.isEmpty()) "" else " (${it.assist})"
        }
        // Each line shows the home value, the statistic's name and the away value.
        TAB_STATISTICS -> fixture.statistics.joinToString("\n") { "${it.home}  ${it.name}  ${it.away}" }
        else -> lineUp(fixture.teamHome) + "\n\n" + lineUp(fixture.teamAway)
    }

    /**
     * Lists the starters before the substitutes, under a heading line with the team name,
     * formation and coach.
     */
    private fun lineUp(team: Team) = with(team.lineUp) {
        "${team.name} $formation ($coach)\n" + (playing + substitutes).joinToString("\n") {
            "${it.number}  ${it.name}  ${it.position}"
        }
    }
}
