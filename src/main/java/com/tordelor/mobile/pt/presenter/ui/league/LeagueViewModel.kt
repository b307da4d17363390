/*
 * Holds league-screen state that outlives activity recreation: the league list, which is loaded
 * once when the ViewModel is created, and two interstitial ads, each paired with a flag that
 * LeagueActivity checks so it loads that ad only once.
 */
package com.tordelor.mobile.pt.presenter.ui.league

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.tordelor.mobile.pt.domain.models.country.League
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import usecases.CountryUseCases

@HiltViewModel
class LeagueViewModel @Inject constructor(
    private val countryUseCases: CountryUseCases,
) : ViewModel() {

    internal val leagues: MutableLiveData<List<League>> = MutableLiveData()
    internal var leagueInterstitial: InterstitialAd? = null
    /**
     * LeagueActivity sets this whenever loadInterstitial returns, whatever it returned, and
     * nothing here resets it.
     */
    internal var leagueLoaded: Boolean = false

    internal var fixturesInterstitial: InterstitialAd? = null
    internal var fixturesLoaded: Boolean = false

    init {
        viewModelScope.launch {
            // first() stops collecting after the first emission, so later repository changes never
            // reach leagues.
            leagues.value = countryUseCases.repository.getLeagues().first()
        }
    }

}
