/*
 * Flattens the country list into rows for one RecyclerView. Every country gets a row, and only the
 * expanded country is followed by one row per league. expanded is a country index, or -1 for none.
 * Tapping a country row changes it and rebuilds the rows from the same countries. Check box taps
 * go to CountryListener, which sets the selected flags on the model objects themselves, so rows
 * show the new state when they are bound again.
 */
package personalize

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.checkbox.MaterialCheckBox
import com.squareup.picasso.Picasso
import com.tordelor.mobile.pt.R
import com.tordelor.mobile.pt.domain.models.country.Country
import com.tordelor.mobile.pt.domain.models.country.League
import com.tordelor.mobile.pt.presenter.ui.league.personalize.PersonalizeActivity

/**
 * The countries, each with its flag and state; the expanded one lists its leagues under it. A tap
 * on a country row expands or folds it; its check box chooses or clears all its leagues.
 */
class CountryAdapter(
    private val activity: PersonalizeActivity,
    private var expanded: Int,
    private val listener: CountryListener
) : RecyclerView.Adapter<CountryAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    private var countries: List<Country> = emptyList()
    /**
     * Each row pairs a country with one of its leagues, or with null for the country's own row.
     */
    private var rows: List<Pair<Country, League?>> = emptyList()

    fun submit(countries: List<Country>) {
        this.countries = countries
        /**
         * Example: countries [A, B, C] with expanded set to 1, where B has two leagues, give the
         * rows A, B, B/l1, B/l2, C. An index of -1, or one past the end, expands no country.
         */
        rows = countries.flatMapIndexed { index, country ->
            listOf(country to null) + if (index == expanded) country.leagues.map { country to it } else emptyList()
        }
        /**
         * The whole list is redrawn, because rows shift when a country opens or folds.
         */
        notifyDataSetChanged()
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_selectable, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val (country, league) = rows[position]
        val view = holder.itemView
        val checkBox = view.findViewById<MaterialCheckBox>(R.id.cbSelected)
        view.findViewById<TextView>(R.id.tvName).text = league?.name ?: country.name
        // Loads the league logo for league rows and the flag for country rows.
        Picasso.get().load(league?.logo ?: country.flag).into(view.findViewById<ImageView>(R.id.ivLogo))
        // The padding indents league rows under their country, in pixels. Holders are reused, so
        // each branch sets every property it uses.
        view.setPaddingRelative(if (league == null) 16 else 96, 8, 16, 8)
        if (league != null) {
            checkBox.checkedState = if (league.selected) MaterialCheckBox.STATE_CHECKED else MaterialCheckBox.STATE_UNCHECKED
            checkBox.setOnClickListener { listener.onLeagueClick(country, league) }
            view.setOnClickListener { listener.onLeagueClick(country, league) }
            return
        }
        // A value of 1 checks the box, -1 shows it as indeterminate, and any other value leaves it
        // unchecked.
        checkBox.checkedState = when (country.selected) {
            1 -> MaterialCheckBox.STATE_CHECKED
            -1 -> MaterialCheckBox.STATE_INDETERMINATE
            else -> MaterialCheckBox.STATE_UNCHECKED
        }
        checkBox.setOnClickListener { listener.onCountryClick(country) }
        view.setOnClickListener {
            // The index is looked up at tap time from the country list, because position also
            // counts league rows.
            val index = countries.indexOf(country)
            // Tapping the open country folds it to -1; tapping another country opens it and folds
            // the first. For example, with expanded at 0, tapping index 2 sets it to 2.
            expanded = if (expanded == index) -1 else index
            submit(countries)
        }
    }
}
