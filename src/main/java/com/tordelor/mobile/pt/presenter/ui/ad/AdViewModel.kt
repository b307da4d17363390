/*
 * Loads AdMob banners and interstitials for an activity, taking each ad unit ID from string
 * resources by ad type. Banners are sized to the usable screen width and placed into a container
 * the caller supplies. Interstitials are loaded and shown through suspend functions, which wrap
 * the SDK's callbacks in the two nested callback classes. Those classes resume the waiting
 * coroutine when the SDK reports a result.
 */
package com.tordelor.mobile.pt.presenter.ui.ad

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.ViewGroup
import android.view.WindowInsets
import androidx.lifecycle.ViewModel
import com.tordelor.mobile.pt.R
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class AdViewModel : ViewModel() {

    companion object {
        /**
         * These are the ad type codes that adUnitId accepts.
         */
        const val AD_BANNER = 1
        const val AD_INTERSTITIAL = 2
        const val AD_NATIVE = 3
    }

    /**
     * A load failure becomes a null result instead of an exception, so callers must handle null.
     */
    class InterstitialLoadCallback(private val continuation: Continuation<InterstitialAd?>) : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitial: InterstitialAd) {
            continuation.resume(interstitial)
        }

        override fun onAdFailedToLoad(adError: LoadAdError) {
            continuation.resume(null)
        }
    }

    /**
     * Dismissal and failure to show both resume with Unit, so the waiting coroutine continues
     * either way.
     */
    class AdShowCallback(private val continuation: Continuation<Unit>) : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            continuation.resume(Unit)
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            continuation.resume(Unit)
        }
    }

    fun adUnitId(context: Context, type: Int): String {
        return when (type) {
            AD_BANNER -> context.getString(R.string.admob_live_banner)
            AD_INTERSTITIAL -> context.getString(R.string.admob_live_interstitial)
            AD_NATIVE -> context.getString(R.string.admob_live_native)
            // Type 0 throws NullPointerException, and any other unknown code throws
            // NoWhenBranchMatchedException.
            0 -> throw NullPointerException()
            else -> throw NoWhenBranchMatchedException()
        }
    }

    @Suppress("DEPRECATION")
    private fun adSize(activity: Activity): AdSize {
        // Usable screen width in pixels, without the system bars
        val width = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val windowMetrics = activity.windowManager.currentWindowMetrics
            val systemWindowInset = windowMetrics.windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.systemBars())
            windowMetrics.bounds.width() - systemWindowInset.left - systemWindowInset.right
        } else {
            activity.resources.displayMetrics.widthPixels
        }
        val density = activity.resources.displayMetrics.density
        // Pixels are converted to density-independent width, the unit the adaptive banner call
        // takes; for example, 1080 px at density 2.75 gives 392.7, truncated to 392.
        val adWidth = (width / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth)
    }

    fun loadBanner(activity: Activity, container: ViewGroup) {
        val adView = AdView(activity).apply {
            adUnitId = adUnitId(activity, AD_BANNER)
            adSize = adSize(activity)
        }
        // The container is cleared first, so repeated calls replace the old banner rather than
        // stacking a second one.
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    /**
     * Suspends until the load callback fires and returns null when loading fails.
     */
    suspend fun loadInterstitial(activity: Activity): InterstitialAd? = suspendCoroutine {
        InterstitialAd.load(
            activity,
            adUnitId(activity, AD_INTERSTITIAL),
            AdRequest.Builder().build(),
            InterstitialLoadCallback(it)
        )
    }

    /**
     * Suspends while the ad is on screen and returns once it is dismissed or fails to show. A null
     * ad returns at once, so the result of loadInterstitial can be passed in directly.
     */
    suspend fun showInterstitial(activity: Activity, interstitial: InterstitialAd?) = suspendCoroutine<Unit> {
        if (interstitial != null) {
            interstitial.fullScreenContentCallback = AdShowCallback(it)
            interstitial.show(activity)
        } else {
            it.resume(Unit)
        }
    }

}
