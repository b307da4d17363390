/*
 * Describes one league with its seasons; leagueID defaults to -1, and the mutable selected flag is
 * what Country.updateState counts.
 */
package com.tordelor.mobile.pt.domain.models.country

import java.io.Serializable

data class League(
    val id: String = "",
    val leagueID: Long = -1,
    val name: String = "",
    val logo: String = "",
    val isDefault: Boolean = false,
    var selected: Boolean = false,
    val seasons: MutableList<Season> = arrayListOf()
) : Serializable
