/*
 * Holds the splash state as LiveData for SplashActivity: configuration is read once in init, and
 * load() fetches settings and then countries, ending in one of errorMessage, updateState or
 * isReady. Fetch failures arrive as Response.Error values and become errorMessage text.
 */
package com.tordelor.mobile.pt.presenter.ui.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordelor.mobile.pt.domain.models.Response
import com.tordelor.mobile.pt.domain.models.settings.Update
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import usecases.CountryUseCases
import usecases.SettingUseCases

@HiltViewModel
class SplashViewModel @Inject constructor(
    val settingUseCases: SettingUseCases,
    val countryUseCases: CountryUseCases,
) : ViewModel() {
    val isLoading = MutableLiveData(false)
    val isReady = MutableLiveData(false)
    val isConfigured = MutableLiveData(false)
    val updateState = MutableLiveData<Update?>()
    val errorMessage = MutableLiveData("")

    init {
        isConfigured.value = settingUseCases.repository.isConfigured()
    }

    /**
     * Runs on each creation of the activity, so Retry's recreate loads again.
     */
    fun load() {
        // A null or false configuration both stop here, leaving isConfigured false as the
        // activity's only signal.
        if (isConfigured.value != true) return
        viewModelScope.launch {
            // Cleared before fetching so an earlier error is not shown again; the activity skips
            // empty values.
            errorMessage.value = ""
            isLoading.value = true
            // Settings first: an update stops here, before the countries are loaded.
            when (val settings = settingUseCases.repository.fetchSettings()) {
                is Response.Error -> errorMessage.value = settings.error
                is Response.Success -> if (settings.value.shouldUpdate) {
                    updateState.value = settings.value.update
                } else when (val countries = countryUseCases.repository.fetchCountries()) {
                    is Response.Error -> errorMessage.value = countries.error
                    is Response.Success -> isReady.value = true
                }
            }
            // Reached after every Response branch, so isLoading is reset whether the load
            // succeeded, failed or asked for an update.
            isLoading.value = false
        }
    }
}
