/*
 * Publishes the first redirect emitted by settingUseCases.getRedirect() into redirectState once
 * the view model is created; first() stops collecting after that one value, and redirectState
 * stays null until it arrives.
 */
package com.tordelor.mobile.pt.presenter.ui.tv

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tordelor.mobile.pt.domain.models.settings.Redirect
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import usecases.SettingUseCases

@HiltViewModel
class TVViewModel @Inject constructor(
    settingUseCases: SettingUseCases,
) : ViewModel() {
    val redirectState = MutableLiveData<Redirect?>()

    init {
        viewModelScope.launch {
            redirectState.value = settingUseCases.getRedirect().first()
        }
    }
}
