/*
 * Serializable model of one competition season: its date span, status flags and standings rows.
 */
package com.tordelor.mobile.pt.domain.models.country

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

/**
 * Left to their defaults, start and end both take the construction time.
 */
data class Season(
    val id: String = "",
    val seasonID: Long = -1L,
    val start: Date = Date(),
    val end: Date = Date(),
    val current: Boolean = false,
    val provideStandings: Boolean = false,
    val standings: List<Standing> = ArrayList()
) : Serializable
