/*
 * Shows two redirect offers, TV and IPTV, each made of a message and a button, filled from the
 * redirect that TVViewModel exposes. Each emission fills both pairs. A null redirect clears both
 * texts and hides both buttons. A button hands a view intent for its URL to LeagueActivity instead
 * of starting it here.
 */
package com.tordelor.mobile.pt.presenter.ui.tv

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.tordelor.mobile.pt.R
import com.tordelor.mobile.pt.presenter.ui.league.LeagueActivity
import dagger.hilt.android.AndroidEntryPoint

/**
 * This is the Hilt Gradle plugin form: the annotation names the base class, and the class extends
 * the generated Hilt_TVFragment.
 */
@AndroidEntryPoint(Fragment::class)
class TVFragment : Hilt_TVFragment() {

    /**
     * The view model is scoped to this fragment, so each new TVFragment gets a new view model.
     */
    private val tvViewModel: TVViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_tv, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The observer is tied to viewLifecycleOwner, so it is removed with the view rather than
        // with the fragment.
        tvViewModel.redirectState.observe(viewLifecycleOwner) { redirect ->
            showRedirect(view, R.id.tvTvMessage, R.id.btnTv, redirect?.tvRedirectMessage, redirect?.tvRedirectURL)
            showRedirect(view, R.id.tvIptvMessage, R.id.btnIptv, redirect?.iptvRedirectMessage, redirect?.iptvRedirectURL)
        }
    }

    // The button opens the URL through the activity, which shows the interstitial first.
    private fun showRedirect(view: View, messageId: Int, buttonId: Int, message: String?, url: String?) {
        // A null message clears the text.
        view.findViewById<TextView>(messageId).text = message
        view.findViewById<View>(buttonId).apply {
            // The button shows only when the URL is not empty; the click listener is set either
            // way.
            isVisible = !url.isNullOrEmpty()
            // url is captured on each call, so the button opens the URL from the latest redirect.
            // The host must be a LeagueActivity.
            setOnClickListener {
                (requireActivity() as LeagueActivity).openLink(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }
    }
}
