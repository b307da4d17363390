/*
 * Holds played, won, drew, lost and goal tallies, all zero by default; goalDifference is stored,
 * not derived here.
 */
package com.tordelor.mobile.pt.domain.models.country

import java.io.Serializable

data class Score(
    val id: String = "",
    val played: Int = 0,
    val won: Int = 0,
    val drew: Int = 0,
    val lost: Int = 0,
    val goalsFor: Int = 0,
    val goalsAgainst: Int = 0,
    val goalDifference: Int = 0
) : Serializable
