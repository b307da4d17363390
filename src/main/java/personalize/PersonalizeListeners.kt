/*
 * Listeners for the personalize screen. They edit the selected flags on the Country and League
 * objects held in PersonalizeViewModel, then push the same list back so the screen redraws. The
 * adapter's rows share CountryListener. The observers refresh the country list and the summary of
 * chosen leagues, and the default button passes control to the view model.
 */
package personalize

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.tordelor.mobile.pt.R
import com.tordelor.mobile.pt.domain.models.country.Country
import com.tordelor.mobile.pt.domain.models.country.League
import com.tordelor.mobile.pt.domain.models.country.PersonalizedLeague
import com.tordelor.mobile.pt.presenter.ui.league.personalize.PersonalizeActivity

class CountryListener(private val activity: PersonalizeActivity) {

    // A country with all its leagues chosen is cleared; any other gets all its leagues chosen.
    fun onCountryClick(country: Country) {
        // Example: a country shown as indeterminate (-1) gets all its leagues chosen, while one at
        // 1 gets all of them cleared.
        val select = country.selected != 1
        country.leagues.forEach { it.selected = select }
        update(country)
    }

    fun onLeagueClick(country: Country, league: League) {
        // Flips a single league; update then brings the country's state in line.
        league.selected = !league.selected
        update(country)
    }

    private fun update(country: Country) {
        // updateState runs before the list is pushed, so the redrawn country row reads the state
        // after this change.
        country.updateState()
        val personalizeViewModel = activity.personalizeViewModel
        val countries = personalizeViewModel.countries.value.orEmpty()
        // Setting the same list again is what notifies the observers, since the change was made
        // inside the list.
        personalizeViewModel.countries.value = countries
        // The chosen leagues are rebuilt from the whole list each time, so the summary and the
        // save both read a list built from the current flags.
        personalizeViewModel.personalizedLeagues.value = personalizeViewModel.buildPersonalizedLeagues(countries)
    }
}

class CountriesObserver(private val activity: PersonalizeActivity) : Observer<List<Country>> {
    override fun onChanged(value: List<Country>) {
        (activity.findViewById<RecyclerView>(R.id.rvCountries).adapter as CountryAdapter).submit(value)
    }
}

/**
 * Names the chosen leagues; the rows are redrawn, as the choice is also set on them in place.
 */
class LeaguesObserver(private val activity: PersonalizeActivity) : Observer<List<PersonalizedLeague>> {
    override fun onChanged(value: List<PersonalizedLeague>) {
        // An empty choice shows personalize_none; otherwise the league names are joined with
        // joinToString's default separator.
        activity.findViewById<TextView>(R.id.tvMessage).text =
            if (value.isEmpty()) activity.getString(R.string.personalize_none)
            else value.joinToString { it.leagueName }
        activity.findViewById<RecyclerView>(R.id.rvCountries).adapter?.notifyDataSetChanged()
    }
}

class DefaultClickListener(private val activity: PersonalizeActivity) : View.OnClickListener {
    override fun onClick(view: View) = activity.personalizeViewModel.resetToDefaults()
}
