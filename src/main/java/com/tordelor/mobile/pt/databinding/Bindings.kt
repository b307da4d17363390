/*
 * Hand-written view bindings for the league, fixture and standings screens. Each class looks up
 * its views by id once, in its constructor, and exposes them as fields. The league and standings
 * bindings inflate their own layout with no parent, so the caller makes root the content view. The
 * fixture binding only wraps a view that was already inflated. Every lookup runs eagerly, so a
 * layout without one of these ids throws as soon as the binding is built.
 */
package com.tordelor.mobile.pt.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.tordelor.mobile.pt.R
import databinding.ToolbarBinding

/**
 * Holds the views of activity_league. containerFragment is a plain ViewGroup, so fragments are
 * placed into it by its id.
 */
class ActivityLeagueBinding(val root: View) {
    val containerFragment: ViewGroup = root.findViewById(R.id.containerFragment)
    val btnPersonalize: Button = root.findViewById(R.id.btnPersonalize)
    val btnStandings: Button = root.findViewById(R.id.btnStandings)
    val adView: ViewGroup = root.findViewById(R.id.adView)
    val bottomNavigation: BottomNavigationView = root.findViewById(R.id.bottomNavigation)

    companion object {
        // With a null parent and attachToRoot false, inflate returns the layout's own root view,
        // and that root has no layout params until it is attached.
        fun inflate(inflater: LayoutInflater) =
            ActivityLeagueBinding(inflater.inflate(R.layout.activity_league, null, false))
    }
}

class ActivityFixtureBinding(val root: View) {
    /**
     * The view with id toolbarLayout must be a MaterialToolbar, because ToolbarBinding takes one.
     */
    val toolbarLayout = ToolbarBinding(root.findViewById(R.id.toolbarLayout))
    val tvHomeName: TextView = root.findViewById(R.id.tvHomeName)
    val tvTeamHomeScore: TextView = root.findViewById(R.id.tvTeamHomeScore)
    val tvAwayName: TextView = root.findViewById(R.id.tvAwayName)
    val tvTeamAwayScore: TextView = root.findViewById(R.id.tvTeamAwayScore)
    val tvElapsed: TextView = root.findViewById(R.id.tvElapsed)
    val ivHome: ImageView = root.findViewById(R.id.ivHome)
    val ivAway: ImageView = root.findViewById(R.id.ivAway)
    val viewPager: ViewPager2 = root.findViewById(R.id.viewPager)
    val tabs: TabLayout = root.findViewById(R.id.tabs)
    val adView: ViewGroup = root.findViewById(R.id.adView)
    /**
     * LoadingObserver and RefreshListener drive this pull-to-refresh layout.
     */
    val srl: SwipeRefreshLayout = root.findViewById(R.id.srl)

    companion object {
        // bind inflates nothing, so the view passed in must already contain every id looked up
        // above.
        fun bind(view: View) = ActivityFixtureBinding(view)
    }
}

class ActivityStandingsBinding(val root: View) {
    /**
     * On this screen the toolbar's id is toolbar, not toolbarLayout as on the fixture screen.
     */
    val toolbar = ToolbarBinding(root.findViewById(R.id.toolbar))
    val rvStandings: RecyclerView = root.findViewById(R.id.rvStandings)
    val adView: ViewGroup = root.findViewById(R.id.adView)
    val btnLeague: Button = root.findViewById(R.id.btnLeague)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityStandingsBinding(inflater.inflate(R.layout.activity_standings, null, false))
    }
}
