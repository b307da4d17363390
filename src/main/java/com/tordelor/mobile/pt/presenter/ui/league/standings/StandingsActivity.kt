/*
 * Runs the standings screen. It inflates the layout, sets up the toolbar with an up arrow,
 * attaches a StandingsAdapter to the list and loads a banner ad through AdViewModel. It then hands
 * StandingsViewModel's league name, season name, loading flag and standings each to an observer
 * bound to this activity's lifecycle, and gives the league button a ReloadClickListener. The
 * binding and adapter are assigned before any observer or listener is registered.
 */
package com.tordelor.mobile.pt.presenter.ui.league.standings

import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.tordelor.mobile.pt.databinding.ActivityStandingsBinding
import com.tordelor.mobile.pt.presenter.ui.ad.AdViewModel
import dagger.hilt.android.AndroidEntryPoint
import observers.LeagueNameObserver
import observers.LoadingObserver
import observers.SeasonNameObserver
import standings.ReloadClickListener
import standings.StandingsAdapter
import standings.StandingsObserver

@AndroidEntryPoint(AppCompatActivity::class)
class StandingsActivity : Hilt_StandingsActivity() {

    private lateinit var binding: ActivityStandingsBinding
    private lateinit var adapter: StandingsAdapter

    private val adViewModel by viewModels<AdViewModel>()
    private val standingsViewModel by viewModels<StandingsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setContentView and before every later step that reads
        // binding.
        binding = ActivityStandingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar.root)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The adapter is attached here, before the standings observer is registered below.
        adapter = StandingsAdapter(this)
        binding.rvStandings.adapter = adapter

        adViewModel.loadBanner(this, binding.adView)

        // The observers are registered only after the toolbar, list and ad are set up, so each one
        // is registered once those views are configured.
        standingsViewModel.leagueName.observe(this, LeagueNameObserver(this))
        standingsViewModel.seasonName.observe(this, SeasonNameObserver(this, 1))
        standingsViewModel.loading.observe(this, LoadingObserver(this))
        standingsViewModel.standings.observe(this, StandingsObserver(this))

        binding.btnLeague.setOnClickListener(ReloadClickListener(this))
    }

    override fun onDestroy() {
        // The ad view's children are cleared while the binding is still valid, before the
        // superclass tears the activity down.
        binding.adView.removeAllViews()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow acts like the back button, and the superclass result is still
            // returned.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val DEFAULT_TAB = 0
    }
}
