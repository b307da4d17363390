/*
 * Runs the league screen: onCreate inflates the layout, registers result and click handlers, loads
 * a banner and two interstitial ads, and shows FixturesFragment in the fragment container. The
 * three ViewModels are scoped to this activity and exposed through internal getters, while
 * openLink shows the fixtures interstitial before starting the given intent. The activity also
 * observes the whole app process, so a fixtures refresh is scheduled on each return to the
 * foreground and its pending callback is dropped on each move to the background. binding has to be
 * assigned in onCreate before showFragment or any click handler reads it.
 */
package com.tordelor.mobile.pt.presenter.ui.league

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.tordelor.mobile.pt.databinding.ActivityLeagueBinding
import com.tordelor.mobile.pt.presenter.ui.ad.AdViewModel
import com.tordelor.mobile.pt.presenter.ui.league.fixtures.FixturesViewModel
import dagger.hilt.android.AndroidEntryPoint
import fixtures.FixturesFragment
import kotlinx.coroutines.launch

@AndroidEntryPoint(AppCompatActivity::class)
class LeagueActivity : Hilt_LeagueActivity(), LifecycleEventObserver {

    companion object {
        /**
         * Used as the pop-enter and pop-exit animation resources, where 0 means no animation plays
         * when popping back.
         */
        const val DEFAULT_VALUE = 0
    }

    /**
     * Each delegate lazily resolves to an activity-scoped instance that survives configuration
     * changes, and the getters below return these same instances.
     */
    private val leagueViewModel: LeagueViewModel by viewModels()
    private val fixturesViewModel: FixturesViewModel by viewModels()
    private val adViewModel: AdViewModel by viewModels()

    private lateinit var binding: ActivityLeagueBinding
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    internal lateinit var activityLauncher: ActivityResultLauncher<Intent>

    internal fun getLeagueViewModel(): LeagueViewModel {
        return leagueViewModel
    }

    internal fun getAdViewModel(): AdViewModel {
        return adViewModel
    }

    internal fun getFixturesViewModel(): FixturesViewModel {
        return fixturesViewModel
    }

    /**
     * Replaces whatever is in the container without adding to the back stack, and it reads
     * binding, so it works only after onCreate has inflated it.
     */
    public fun showFragment(fragment: Fragment) {
        supportFragmentManager.commit {
            setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out,
                DEFAULT_VALUE,
                DEFAULT_VALUE
            )
            replace(binding.containerFragment.id, fragment)
        }
    }

    // Shows the ad before opening the link.
    public fun openLink(intent: Intent) {
        lifecycleScope.launch {
            // fixturesInterstitial stays null until the load started in onCreate finishes; the link
            // opens only after showInterstitial returns.
            getAdViewModel().showInterstitial(this@LeagueActivity, getLeagueViewModel().fixturesInterstitial)
            startActivity(intent)
        }
    }

    /**
     * These are process events, not this activity's, because onCreate registers with
     * ProcessLifecycleOwner, so ON_START means the app as a whole became visible.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> getFixturesViewModel().scheduleRefresh(true)
            Lifecycle.Event.ON_STOP -> {
                // Drop any pending fixtures refresh while the app is in the background.
                val model = getFixturesViewModel()
                model.handler.removeCallbacks(model.refreshRunnable)
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLeagueBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A newly added observer gets the missed ON_CREATE and ON_START when the process is
        // already started, so this also schedules a refresh right away.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        // registerForActivityResult must run before the activity is started, which is why it stays
        // in onCreate.
        activityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            ResultCallback(this)
        )
        binding.btnPersonalize.setOnClickListener(PersonalizeClickListener(this))
        binding.btnStandings.setOnClickListener(StandingsClickListener(this))
        adViewModel.loadBanner(this, binding.adView)
        // The flags live in the ViewModel, which outlives configuration changes, so each ad loads
        // once per ViewModel. A flag is set only after loadInterstitial returns.
        if (!getLeagueViewModel().leagueLoaded) {
            // Both loads run as separate coroutines and may finish in either order; if one is
            // cancelled with the activity before it returns, its flag stays false and the next
            // onCreate starts it again.
            lifecycleScope.launch {
                getLeagueViewModel().leagueInterstitial = getAdViewModel().loadInterstitial(this@LeagueActivity)
                getLeagueViewModel().leagueLoaded = true
            }
        }
        if (!getLeagueViewModel().fixturesLoaded) {
            lifecycleScope.launch {
                getLeagueViewModel().fixturesInterstitial = getAdViewModel().loadInterstitial(this@LeagueActivity)
                getLeagueViewModel().fixturesLoaded = true
            }
        }

        // LiveData delivers the list once the ViewModel's init load sets it, and delivers it again
        // to a recreated activity.
        getLeagueViewModel().leagues.observe(this, LeaguesObserver(this))
        // Runs on every onCreate, so after recreation the fragment restored by the fragment
        // manager is replaced with a new FixturesFragment.
        showFragment(FixturesFragment())
        binding.bottomNavigation.setOnItemReselectedListener(ReselectListeners)
        binding.bottomNavigation.setOnItemSelectedListener(NavigationListener(this))
    }

    override fun onDestroy() {
        // ProcessLifecycleOwner outlives this activity, so without removal it would keep a
        // reference to the destroyed activity and keep calling onStateChanged.
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
        binding.adView.removeAllViews()
        super.onDestroy()
    }

}
