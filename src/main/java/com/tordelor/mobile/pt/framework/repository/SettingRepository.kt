/*
 * Loads the app's settings from the server and keeps the last good answer in a StateFlow, so later
 * screens read it without a new request. fetchSettings must succeed once before getRedirect yields
 * anything. A failed fetch leaves the previous value, or null, in place.
 */
package com.tordelor.mobile.pt.framework.repository

import android.content.Context
import com.tordelor.mobile.pt.R
import com.tordelor.mobile.pt.domain.models.Response
import com.tordelor.mobile.pt.domain.models.settings.Redirect
import com.tordelor.mobile.pt.domain.models.settings.Settings
import com.tordelor.mobile.pt.framework.remote.endpoint.APICaller
import com.tordelor.mobile.pt.framework.remote.endpoint.APIEndpoint
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

/**
 * Keeps the settings that the splash loaded for the rest of the app's run.
 */
@Singleton
class SettingRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val api: APIEndpoint,
) {
    /**
     * The value is null until the first successful fetch; filterNotNull in getRedirect keeps that
     * state from reaching observers.
     */
    private val settings = MutableStateFlow<Settings?>(null)

    /**
     * Returns true when the server_url resource has any non-whitespace text.
     */
    fun isConfigured(): Boolean = context.getString(R.string.server_url).isNotBlank()

    suspend fun fetchSettings(): Response<Settings> = APICaller.execute(context) {
        // The installed versionName is sent with the request.
        api.settings(context.packageManager.getPackageInfo(context.packageName, 0).versionName)
    }.also { if (it is Response.Success) settings.value = it.value }

    /**
     * Each new settings value maps to its redirect, or to null when shouldRedirect is false, so a
     * later fetch can switch the redirect off.
     */
    fun getRedirect(): Flow<Redirect?> =
        settings.filterNotNull().map { if (it.shouldRedirect) it.redirect else null }
}
