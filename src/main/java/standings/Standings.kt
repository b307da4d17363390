/*
 * Shows a league table. ReloadClickListener offers every country's leagues in a dialog and asks
 * StandingsViewModel to load the chosen one. StandingsObserver hands each list the view model
 * publishes to the adapter on rvStandings, and StandingsAdapter draws one row per team. A
 * StandingsAdapter must be attached to rvStandings before the observer first fires, or the cast
 * fails.
 */
package standings

import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import com.tordelor.mobile.pt.R
import com.tordelor.mobile.pt.domain.models.country.Standing
import com.tordelor.mobile.pt.presenter.ui.league.standings.StandingsViewModel

class StandingsAdapter(private val activity: AppCompatActivity) : RecyclerView.Adapter<StandingsAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Each new list redraws every row, since nothing is diffed against the old list.
     */
    var standings: List<Standing> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = standings.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(activity).inflate(R.layout.item_standing, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val standing = standings[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.tvTeam).text = "${standing.rank}. ${standing.teamName}"
        // Fixed-width columns keep the rows aligned. For example, played 3, won 2, drew 0, lost 1,
        // goals 5 for and 2 against, and 6 points print as ' 3  2  0  1  5:2    6'. Goals against
        // are padded on the right so the number stays beside the colon.
        view.findViewById<TextView>(R.id.tvScore).text = with(standing.total) {
            "%2d %2d %2d %2d %2d:%-2d %3d".format(played, won, drew, lost, goalsFor, goalsAgainst, standing.points)
        }
        Picasso.get().load(standing.teamLogo).into(view.findViewById<ImageView>(R.id.ivLogo))
    }
}

class StandingsObserver(private val activity: AppCompatActivity) : Observer<List<Standing>> {
    override fun onChanged(value: List<Standing>) {
        (activity.findViewById<RecyclerView>(R.id.rvStandings).adapter as StandingsAdapter).standings = value
    }
}

/**
 * Offers the leagues that have a table and loads the chosen one's.
 */
class ReloadClickListener(private val activity: AppCompatActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val standingsViewModel = ViewModelProvider(activity)[StandingsViewModel::class.java]
        // Each label is paired with its league, so the index the dialog returns maps straight back
        // to a League; a null country list gives an empty dialog.
        val leagues = standingsViewModel.countries.value.orEmpty().flatMap { country ->
            country.leagues.map { "${country.name}: ${it.name}" to it }
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.standings_choose)
            .setItems(leagues.map { it.first }.toTypedArray()) { _, which ->
                standingsViewModel.loadStandings(leagues[which].second)
            }
            .show()
    }
}
