/*
 * Shows a screen where the user picks leagues per country. It inflates the layout by hand, checks
 * that each required view exists, wraps the views in PersonalizeBinding, and sets up the toolbar,
 * the country list, a banner ad and two buttons. PersonalizeViewModel supplies the data through
 * two LiveData values that this activity observes as lifecycle owner. The binding and adapter are
 * lateinit, so they may only be used once onCreate has assigned them; onDestroy relies on that.
 */
package com.tordelor.mobile.pt.presenter.ui.league.personalize

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.tordelor.mobile.pt.R
import com.tordelor.mobile.pt.presenter.ui.ad.AdViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import dagger.hilt.android.AndroidEntryPoint
import databinding.PersonalizeBinding
import databinding.ToolbarBinding
import personalize.CountriesObserver
import personalize.CountryAdapter
import personalize.CountryListener
import personalize.DefaultClickListener
import personalize.LeaguesObserver
import personalize.SaveClickListener

/**
 * Hilt injects dependencies through the Hilt_PersonalizeActivity base, and that is what lets
 * viewModels() build the injected view models.
 */
@AndroidEntryPoint(AppCompatActivity::class)
class PersonalizeActivity : Hilt_PersonalizeActivity() {

    private lateinit var binding: PersonalizeBinding
    private lateinit var adapter: CountryAdapter
    private val adViewModel: AdViewModel by viewModels()

    val personalizeViewModel: PersonalizeViewModel by viewModels()

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        // The view is inflated with no parent, and the cast to ConstraintLayout below requires the
        // layout's root to be that type.
        val view: View = layoutInflater.inflate(R.layout.activity_personalize, null, false)
        val adView: LinearLayoutCompat =
            view.findViewById<LinearLayoutCompat>(R.id.adView) ?: missingView(view, R.id.adView)
        // appBar, containerAction and tvMessage are only checked for presence and are not kept in
        // the binding, so a layout that lacks them still fails here.
        view.findViewById<AppBarLayout>(R.id.appBar) ?: missingView(view, R.id.appBar)
        val btnDefault: MaterialButton =
            view.findViewById<MaterialButton>(R.id.btnDefault) ?: missingView(view, R.id.btnDefault)

        val btnSave: MaterialButton =
            view.findViewById<MaterialButton>(R.id.btnSave) ?: missingView(view, R.id.btnSave)
        view.findViewById<ConstraintLayout>(R.id.containerAction)
            ?: missingView(view, R.id.containerAction)
        val rvCountries: RecyclerView =
            view.findViewById<RecyclerView>(R.id.rvCountries) ?: missingView(view, R.id.rvCountries)
        val toolbar: MaterialToolbar =
            view.findViewById<MaterialToolbar>(R.id.toolbar) ?: missingView(view, R.id.toolbar)
        view.findViewById<MaterialTextView>(R.id.tvMessage) ?: missingView(view, R.id.tvMessage)

        binding = PersonalizeBinding(
            view as ConstraintLayout,
            adView,
            btnDefault,
            btnSave,
            rvCountries,
            ToolbarBinding(toolbar)
        )

        setContentView(binding.root)

        setSupportActionBar(binding.toolbar.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        adapter = CountryAdapter(this, INITIAL_STATE, CountryListener(this))
        binding.rvCountries.adapter = adapter
        adViewModel.loadBanner(this, binding.adView)
        // Both observers are bound to this activity's lifecycle, so they only get values while it
        // is at least started. personalizedLeagues starts as an empty list, so its observer gets
        // that before any loaded data.
        personalizeViewModel.countries.observe(this, CountriesObserver(this))
        personalizeViewModel.personalizedLeagues.observe(
            this,
            LeaguesObserver(this)
        )
        binding.btnDefault.setOnClickListener(DefaultClickListener(this))
        binding.btnSave.setOnClickListener(SaveClickListener(this, 1))
    }

    // Fails inflation when a required view is absent from the layout.
    private fun missingView(view: View, id: Int): Nothing =
        throw NullPointerException(
            "Missing required view with ID: ".plus(view.resources.getResourceName(id))
        )

    override fun onDestroy() {
        // Clears the banner container filled by loadBanner before the activity is torn down.
        binding.adView.removeAllViews()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The home case is not consumed: after going back it still returns whatever the
                // super call returns.
                onBackPressed()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    companion object {
        const val INITIAL_STATE = 0
    }
}
