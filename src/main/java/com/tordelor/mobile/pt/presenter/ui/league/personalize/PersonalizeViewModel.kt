/*
 * Loads countries and the saved personalized leagues once, when the view model is created.
 * Selection lives in the league objects' selected flags, which are changed in place; the LiveData
 * is then reassigned so observers see the change.
 */
package com.tordelor.mobile.pt.presenter.ui.league.personalize

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordelor.mobile.pt.domain.models.country.Country
import com.tordelor.mobile.pt.domain.models.country.PersonalizedLeague
import usecases.CountryUseCases
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class PersonalizeViewModel @Inject constructor(val countryUseCases: CountryUseCases) : ViewModel() {
    val countries: MutableLiveData<List<Country>> = MutableLiveData()
    val personalizedLeagues: MutableLiveData<List<PersonalizedLeague>> =
        MutableLiveData(listOf())

    init {
        viewModelScope.launch {
            // Countries must be loaded first because the saved leagues are matched against them
            // below. first() takes only the flow's initial emission.
            countries.value = countryUseCases.repository.getCountries().first()
            personalizedLeagues.value =
                countryUseCases.repository.getPersonalizedLeagues()
            if (personalizedLeagues.value.isNullOrEmpty())
                resetToDefaults()
            else {
                personalizedLeagues.value?.forEach {
                    // A saved entry whose country or league is not in the list is skipped without
                    // error.
                    countries.value?.find { country -> country.id == it.countryID }
                        ?.leagues?.find { league -> league.id == it.leagueID }?.selected = true
                }
                countries.value?.forEach { it.updateState() }
            }
        }
    }

    /**
     * Example: a country with leagues A (selected) and B (not selected) yields one entry with that
     * country's ID and name and A's ID and name. An empty input gives an empty list.
     */
    fun buildPersonalizedLeagues(countries: List<Country>): List<PersonalizedLeague> {
        val leagues: MutableList<PersonalizedLeague> = mutableListOf()
        countries.forEach { country ->
            country.leagues.filter { it.selected }.apply {
                forEach { league ->
                    leagues.add(
                        PersonalizedLeague(
                            country.id,
                            country.name,
                            league.id,
                            league.name
                        )
                    )
                }
            }
        }
        return leagues
    }

    fun resetToDefaults() {
        val list = (countries.value ?: listOf()).apply {
            forEach { country ->
                country.apply {
                    leagues.forEach { league ->
                        league.selected = league.isDefault
                    }
                    updateState()
                }
            }
        }
        // Reassigning the same mutated list is what notifies observers. If countries was null,
        // both values become empty lists.
        countries.value = list
        personalizedLeagues.value = buildPersonalizedLeagues(list)
    }
}
