/*
 * Small listener classes that hold the LeagueActivity and call back into it. They handle the two
 * header buttons, the result of the personalize screen, the arrival of the stored leagues and the
 * bottom navigation. The personalize result and each new league list both lead to
 * FixturesViewModel.fetchFixtures, because the league choice decides which fixtures are requested.
 */
package com.tordelor.mobile.pt.presenter.ui.league

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.Observer
import com.google.android.material.navigation.NavigationBarView
import com.tordelor.mobile.pt.R
import com.tordelor.mobile.pt.domain.models.country.League
import com.tordelor.mobile.pt.presenter.ui.league.personalize.PersonalizeActivity
import com.tordelor.mobile.pt.presenter.ui.league.standings.StandingsActivity
import com.tordelor.mobile.pt.presenter.ui.tv.TVFragment
import fixtures.FixturesFragment

/**
 * Personalize answers RESULT_CANCELED when left with back; any other result is a saved choice.
 */
class ResultCallback(private val activity: LeagueActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        // SaveClickListener finishes with the code it was given. For example, RESULT_OK triggers a
        // refetch, while leaving with back does not.
        if (result.resultCode != Activity.RESULT_CANCELED) activity.getFixturesViewModel().fetchFixtures()
    }
}

class PersonalizeClickListener(private val activity: LeagueActivity) : View.OnClickListener {
    /**
     * The screen is launched through activityLauncher rather than startActivity, so that
     * ResultCallback learns how it closed.
     */
    override fun onClick(view: View) =
        activity.activityLauncher.launch(Intent(activity, PersonalizeActivity::class.java))
}

class StandingsClickListener(private val activity: LeagueActivity) : View.OnClickListener {
    /**
     * The standings screen returns no result, so a plain startActivity is enough here.
     */
    override fun onClick(view: View) =
        activity.startActivity(Intent(activity, StandingsActivity::class.java))
}

/**
 * The fixtures are fetched once the stored leagues are known.
 */
class LeaguesObserver(private val activity: LeagueActivity) : Observer<List<League>> {
    override fun onChanged(value: List<League>) {
        // Every emitted list, including the first one, triggers a fetch.
        activity.getFixturesViewModel().fetchFixtures()
    }
}

/**
 * A reselected tab stays as it is.
 */
object ReselectListeners : NavigationBarView.OnItemReselectedListener {
    override fun onNavigationItemReselected(item: MenuItem) {}
}

class NavigationListener(private val activity: LeagueActivity) : NavigationBarView.OnItemSelectedListener {
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Any item other than nav_tv shows the fixtures. A new fragment is built on every
        // selection, so the shown fragment starts fresh each time.
        activity.showFragment(if (item.itemId == R.id.nav_tv) TVFragment() else FixturesFragment())
        // Returning true lets the bar mark the item as selected.
        return true
    }
}
