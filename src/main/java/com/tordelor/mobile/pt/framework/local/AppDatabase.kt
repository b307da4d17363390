/*
 * Declares the Room database holding the country, league and personalized league tables, with Room
 * generating the implementation that returns these three DAOs.
 */
package com.tordelor.mobile.pt.framework.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.tordelor.mobile.pt.domain.models.country.PersonalizedLeague
import country.CountryEntity
import country.CountryDao
import league.LeagueDao
import league.LeagueEntity
import personalizedleague.PersonalizedLeagueDao

/**
 * Changing any listed entity needs a higher version and a migration, as Room checks the stored
 * schema against this version.
 */
@Database(
    entities = [CountryEntity::class, LeagueEntity::class, PersonalizedLeague::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {

    abstract fun countryDao(): CountryDao

    abstract fun leagueDao(): LeagueDao

    abstract fun personalizedLeagueDao(): PersonalizedLeagueDao
}
