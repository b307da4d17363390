/*
 * Groups fixtures under one league ID, kept as a string, unlike the numeric leagueID in League.
 */
package com.tordelor.mobile.pt.domain.models

import com.tordelor.mobile.pt.domain.models.fixture.Fixture
import java.io.Serializable

data class LeaguePage(val leagueID: String = "", val fixtures: MutableList<Fixture> = arrayListOf()) :
    Serializable
