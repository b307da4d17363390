package com.tordelor.mobile.pt.domain.models.country

/**
 * leagueID is a String here, unlike the Long in League.
 */
data class PersonalizedLeague(
    val countryID: String = "",
    val countryName: String = "",
    val leagueID: String = "",
    val leagueName: String = ""
)
