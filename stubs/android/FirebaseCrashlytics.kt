// Stand-in for Firebase Crashlytics: there is no Firebase project to report to, so nothing is sent.
package com.google.firebase.crashlytics

class FirebaseCrashlytics private constructor() {
    /**
     * Ignores the flag, unlike Crashlytics, which turns report collection on or off.
     */
    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {}

    companion object {
        private val instance = FirebaseCrashlytics()
        fun getInstance() = instance
    }
}
