/*
 * Stores a country and league pair as a Room row; the two IDs together form the primary key, so
 * each pair appears once.
 */
package com.tordelor.mobile.pt.domain.models.country

import androidx.room.Entity

@Entity(tableName = "personalized_leagues", primaryKeys = ["countryID", "leagueID"])
data class PersonalizedLeague(
    val countryID: String = "",
    val countryName: String = "",
    val leagueID: String = "",
    val leagueName: String = ""
)
