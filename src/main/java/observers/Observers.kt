/*
 * Observers that work with any Activity whose layout has the matching ids: a league name, a season
 * name and a loading indicator. Each one looks up its view on every change.
 */
package observers

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import com.tordelor.mobile.pt.R

class LeagueNameObserver(private val activity: Activity) : Observer<String> {
    override fun onChanged(value: String) {
        activity.findViewById<TextView>(R.id.tvLeagueName).text = value
    }
}

class SeasonNameObserver(private val activity: Activity, private val maxLines: Int) : Observer<String> {
    override fun onChanged(value: String) {
        // maxLines is set before the text on every change; for example, 2 limits a long season
        // name to two lines.
        activity.findViewById<TextView>(R.id.tvSeasonName).also { it.maxLines = maxLines }.text = value
    }
}

class LoadingObserver(private val activity: Activity) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        // Setting isVisible to false makes the view GONE, so it takes no space.
        activity.findViewById<View>(R.id.pbLoading).isVisible = value
    }
}
