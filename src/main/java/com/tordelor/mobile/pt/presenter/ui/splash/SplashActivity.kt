/*
 * Shows the splash screen while SplashViewModel checks configuration, then fetches settings and
 * countries, and either opens LeagueActivity or shows a message panel with one button. All four
 * LiveData observers feed that panel through showError, and each button ends in recreate(), which
 * runs onCreate again and so calls load() once more. The update button opens the update URL
 * through resultLauncher, and any return from that screen recreates the splash.
 */
package com.tordelor.mobile.pt.presenter.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.tordelor.mobile.pt.R
import com.tordelor.mobile.pt.presenter.ui.ad.AdViewModel
import com.tordelor.mobile.pt.presenter.ui.league.LeagueActivity
import dagger.hilt.android.AndroidEntryPoint
import config.RemoteConfig
import databinding.ActivitySplashBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

@SuppressLint("CustomSplashScreen")
@AndroidEntryPoint(AppCompatActivity::class)
class SplashActivity : Hilt_SplashActivity() {
    companion object {
        const val INITIAL_STATE = 0
    }

    lateinit var remoteConfig: RemoteConfig
    private lateinit var binding: ActivitySplashBinding
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
    private val adViewModel: AdViewModel by viewModels()
    private val splashViewModel: SplashViewModel by viewModels()

    /**
     * One panel is reused for every message: with an empty textButton the button keeps whatever
     * text it last had, and each call replaces the click handler, so only the latest events runs.
     */
    private fun showError(
        error: String,
        textButton: String = "",
        events: () -> Unit,
    ) {
        // The error container is only visible while there is a message
        binding.containerError.visibility =
            if (error.isNotEmpty()) View.VISIBLE else View.GONE
        binding.tvError.text = error

        if (textButton.isNotEmpty()) {
            binding.btnRetry.text = textButton
        }

        binding.btnRetry.setOnClickListener {
            events()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        installSplashScreen()

        binding = ActivitySplashBinding
            .inflate(layoutInflater)
            .also {
                setContentView(it.root)
            }

        // Registered in onCreate, as the Activity Result API requires before the activity starts;
        // the result itself is ignored, so any return reloads the splash.
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { _ ->
            recreate()
        }

        // A false value means load() returns without fetching, so this is the only message shown.
        splashViewModel.isConfigured.observe(this) { isConfigured ->
            if (!isConfigured) {
                binding.containerError.visibility = View.GONE

                showError(
                    error = getString(R.string.error_not_configured),
                    textButton = getString(R.string.btn_refresh),
                    events = {
                        this.recreate()
                    },
                )
            }
        }
        // Empty strings are the view model's cleared state at the start of each load, so they are
        // skipped rather than hiding the panel.
        splashViewModel.errorMessage.observe(this) { error ->
            if (error.isEmpty()) return@observe

            showError(
                error = error,
                events = {
                    recreate()
                }
            )
        }
        splashViewModel.updateState.observe(this) { data ->
            if (data == null) return@observe

            binding.containerError.visibility = View.GONE
            // Title and body share one text view, split by a newline, e.g. "New version" and
            // "Please update" become two lines.
            showError("${data.updateMessageTitle}\n${data.updateMessageBody}", data.updateMessageButton) {
                resultLauncher.launch(Intent(Intent.ACTION_VIEW, Uri.parse(data.updateUrl)))
            }
        }
        splashViewModel.isReady.observe(this) { isReady ->
            if (!isReady) return@observe

            startActivity(Intent(this, LeagueActivity::class.java))
            // Finishing removes the splash from the back stack, so Back from LeagueActivity does
            // not return here.
            finish()
        }

        MainScope().launch(Dispatchers.Main) {
            binding.pbLoad.visibility = View.VISIBLE
        }
        splashViewModel.load()
    }
}
