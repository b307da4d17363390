package com.tordelor.mobile.pt.presenter.ui.splash

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.tordelor.mobile.pt.domain.models.settings.Update
import usecases.CountryUseCases
import usecases.SettingUseCases

class SplashViewModel(
    val settingUseCases: SettingUseCases,
    val countryUseCases: CountryUseCases,
) : ViewModel() {
    val isLoading = MutableLiveData(false)
    val isReady = MutableLiveData(false)
    val isConfigured = MutableLiveData(false)
    /**
     * Null until an update is known; the activity ignores null.
     */
    val updateState = MutableLiveData<Update?>()
    /**
     * An empty string means no error; the observer skips it.
     */
    val errorMessage = MutableLiveData("")
}
