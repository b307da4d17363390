/*
 * Hilt application that turns on crash reporting and starts the mobile ads SDK. At startup it
 * checks that the local database opens, and deletes the database file when it does not.
 */
package com.tordelor.mobile.pt.presenter.ui

import android.app.Application
import com.tordelor.mobile.pt.framework.local.AppDatabase
import com.google.android.gms.ads.MobileAds
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class TordeLorApplication : Hilt_TordeLorApplication() {

    @Inject lateinit var appDatabase: AppDatabase

    override fun onCreate() {
        // Hilt injects appDatabase during super.onCreate(), so the field is usable only after this
        // call.
        super.onCreate()

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        MobileAds.initialize(this)
        try {
            // Reading from the helper opens the database now, so a failure shows up at startup.
            appDatabase.openHelper.readableDatabase
        } catch (exception: Exception) {
            // The local database cannot be opened, so remove its file
            val databases = databaseList()
            val dbName: String? =
                databases.find { databaseName -> databaseName == "tordelor.db" }
            if (dbName != null) {
                deleteDatabase(dbName)
            }
        }
    }

}
