/*
 * Hilt module in the singleton component that builds the app's storage and network objects. One
 * Room database is made per process, and the three DAOs are read from it. One Gson, set to the
 * server's date format, is handed to the Retrofit converter, so dates in replies parse into Date
 * fields. The endpoint's base URL comes from a string resource and is read when the endpoint is
 * first injected.
 */
package com.tordelor.mobile.pt.framework.di

import android.content.Context
import androidx.room.Room
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tordelor.mobile.pt.R
import com.tordelor.mobile.pt.framework.local.AppDatabase
import com.tordelor.mobile.pt.framework.remote.endpoint.APIEndpoint
import country.CountryDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import league.LeagueDao
import personalizedleague.PersonalizedLeagueDao
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * How the server writes dates, e.g. 2026-12-15T20:00:00+0000.
     */
    const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ"

    /**
     * Scoped as a singleton, so every DAO comes from the same database file.
     */
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): AppDatabase =
        Room.databaseBuilder(context, AppDatabase::class.java, "tordelor.db").build()

    /**
     * The DAO providers are unscoped; the DAOs share state only through the singleton database.
     */
    @Provides
    fun provideCountryDao(database: AppDatabase): CountryDao = database.countryDao()

    @Provides
    fun provideLeagueDao(database: AppDatabase): LeagueDao = database.leagueDao()

    @Provides
    fun providePersonalizedLeagueDao(database: AppDatabase): PersonalizedLeagueDao =
        database.personalizedLeagueDao()

    /**
     * The Z pattern matches an offset such as +0000. setDateFormat applies to Date fields both
     * when reading and when writing JSON.
     */
    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder().setDateFormat(DATE_FORMAT).create()

    /**
     * Retrofit parses baseUrl here, so a malformed server_url throws on first injection rather
     * than on the first request.
     */
    @Provides
    @Singleton
    fun provideEndpoint(@ApplicationContext context: Context, gson: Gson): APIEndpoint =
        Retrofit.Builder()
            .baseUrl(context.getString(R.string.server_url))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(APIEndpoint::class.java)
}
