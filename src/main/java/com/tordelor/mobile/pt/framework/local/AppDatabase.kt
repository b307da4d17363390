package com.tordelor.mobile.pt.framework.local

import a1.z
import country.CountryDao
import league.LeagueDao
import personalizedleague.PersonalizedLeagueDao

/**
 * Abstract, so a subclass must implement each DAO accessor below.
 */
abstract class AppDatabase : z() {

    abstract fun countryDao(): CountryDao

    abstract fun leagueDao(): LeagueDao

    abstract fun personalizedLeagueDao(): PersonalizedLeagueDao
}
