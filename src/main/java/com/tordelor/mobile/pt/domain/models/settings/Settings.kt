package com.tordelor.mobile.pt.domain.models.settings

/**
 * Settings data for app update and app redirection.
 *
 * @property update Update data for the app update.
 * @property redirect Redirect data for the app redirection.
 */
data class Settings(
    val shouldUpdate : Boolean = false,
    val update : Update = Update(),
    val shouldRedirect : Boolean = false,
    val redirect : Redirect = Redirect()
)
