/*
 * Serializable row of a season's standings table: one team's rank and points, with home, away and
 * total Score splits.
 */
package com.tordelor.mobile.pt.domain.models.country

import java.io.Serializable

data class Standing(
    val rank: Int = 0,
    val teamName: String = "",
    val teamLogo: String = "",
    val points: Int = 0,
    val home: Score = Score(),
    val away: Score = Score(),
    val total: Score = Score()
) : Serializable
