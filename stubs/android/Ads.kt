// Stand-in for the AdMob SDK (com.google.android.gms:play-services-ads): no ad network is reached.
// A banner is a plain placeholder view; an interstitial always loads, and when shown is dismissed.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

object MobileAds {
    fun initialize(context: Context) {}
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, 50)
    }
}

class AdView(context: Context) : TextView(context) {
    var adUnitId: String = ""
    var adSize: AdSize? = null

    /**
     * Makes no network request, unlike the SDK's AdView, which fetches an ad; it only shows a grey
     * Ad label sized from adSize in dp.
     */
    fun loadAd(request: AdRequest) {
        text = "Ad"
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setBackgroundColor(Color.DKGRAY)
        width = ((adSize?.width ?: 320) * resources.displayMetrics.density).toInt()
        height = ((adSize?.height ?: 50) * resources.displayMetrics.density).toInt()
    }
}

open class AdError

class LoadAdError : AdError()

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
}
