/*
 * View binding for the splash screen: an error container with its message and retry button, and
 * the progress bar, all found by id once when the binding is built.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.tordelor.mobile.pt.R

class ActivitySplashBinding(val root: View) {
    val containerError: View = root.findViewById(R.id.containerError)
    val tvError: TextView = root.findViewById(R.id.tvError)
    val btnRetry: Button = root.findViewById(R.id.btnRetry)
    val pbLoad: ProgressBar = root.findViewById(R.id.pbLoad)

    companion object {
        // Inflates with no parent, so the caller makes root the content view.
        fun inflate(inflater: LayoutInflater) =
            ActivitySplashBinding(inflater.inflate(R.layout.activity_splash, null, false))
    }
}
