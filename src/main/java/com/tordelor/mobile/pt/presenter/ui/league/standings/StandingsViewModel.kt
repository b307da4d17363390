/*
 * Holds the standings screen's state as LiveData. On creation it takes the first list of countries
 * from the repository. It trims each league to its one current season that provides standings,
 * drops leagues that have no such season, and drops countries left with no leagues. loadStandings
 * then takes a league from that list, sets the league and season names, wraps the repository call
 * in the loading flag, and publishes rows sorted by rank, or an empty list when the call does not
 * succeed.
 */
package com.tordelor.mobile.pt.presenter.ui.league.standings

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordelor.mobile.pt.domain.models.Response
import com.tordelor.mobile.pt.domain.models.country.Country
import com.tordelor.mobile.pt.domain.models.country.League
import com.tordelor.mobile.pt.domain.models.country.Standing
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import usecases.CountryUseCases

@SuppressLint("StaticFieldLeak")
@HiltViewModel
class StandingsViewModel @Inject constructor(
    private val countryUseCases: CountryUseCases
) : ViewModel() {

    var lastRefreshTime: Long = 0L
    var lastRequestTime: Long = 0L

    val countries = MutableLiveData<List<Country>?>()

    val leagueName = MutableLiveData("")

    val seasonName = MutableLiveData("")

    val standings = MutableLiveData(emptyList<Standing>())

    val loading = MutableLiveData(false)

    init {
        viewModelScope.launch {
            val countries = countryUseCases.repository.getCountries().first()
            // Keep only leagues whose current season provides standings, and countries that still have leagues
            this@StandingsViewModel.countries.value = countries?.map { country ->
                val leagues = country.leagues.mapNotNull { league ->
                    val currentSeason = league.seasons.find { it.current && it.provideStandings }
                    // find runs before clear, so the matching season survives. The fetched
                    // league's list is changed in place, leaving it with zero or one season.
                    league.seasons.clear()
                    currentSeason?.let { league.seasons.add(it) }
                    // A league is kept only if a current season with standings was added back.
                    league.takeIf { it.seasons.isNotEmpty() }
                }
                // A new Country is built so the trimmed league list replaces the original one.
                Country(country.id, country.name, country.flag, leagues = leagues)
            }?.filter { it.leagues.isNotEmpty() }
        }
    }

    /**
     * Loads the table of the league's current season, the one season that init kept.
     */
    fun loadStandings(league: League) = viewModelScope.launch {
        // This relies on the league having at least one season, because first() throws on an empty
        // list.
        val season = league.seasons.first()
        val year = SimpleDateFormat("yyyy", Locale.getDefault())
        leagueName.value = league.name
        // Start and end years Y1 and Y2 give "Y1/Y2". If both fall in the same year, distinct
        // leaves a single year with no slash.
        seasonName.value = listOf(season.start, season.end).map { year.format(it) }.distinct().joinToString("/")
        loading.value = true
        val result = countryUseCases.repository.getStandings(league.leagueID, season.seasonID)
        // Rows are sorted by ascending rank. Any non-Success response replaces the previous table
        // with an empty list.
        standings.value = if (result is Response.Success) result.value.sortedBy { it.rank } else emptyList()
        loading.value = false
    }
}
