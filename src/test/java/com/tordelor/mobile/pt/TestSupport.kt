/*
 * Helpers the Robolectric tests share. install registers the content providers and starts
 * StubServer, and launch goes from the splash to LeagueActivity. started and next take the intent
 * the app last started from the shadow application and build that activity. waitFor polls while
 * idling the main looper, so every helper that waits also runs the app's posted work. click and
 * texts walk the shown view tree depth first.
 */
package com.tordelor.mobile.pt

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.squareup.picasso.PicassoProvider
import com.tordelor.mobile.pt.presenter.ui.league.LeagueActivity
import com.tordelor.mobile.pt.presenter.ui.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubServer

/** Follows the app as a user would, against the server stand-in. */
object TestSupport {
    // Robolectric creates no manifest providers: what the platform does before the app runs.
    fun install() {
        // Each authority is the application id followed by that library's provider suffix, as the
        // merged manifest declares them.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.tordelor.mobile.pt.androidx-startup")
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.tordelor.mobile.pt.com.squareup.picasso")
        StubServer.start()
    }

    // The server and the database answer on their own threads.
    fun waitFor(condition: () -> Boolean) {
        // Gives up after 15 seconds by throwing IllegalStateException with timed out.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // Each pass runs posted main-looper work, then sleeps so the server and database
            // threads can answer.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The last idle runs work posted after the condition held, which is why waitFor { true }
        // serves as a single settle step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun started(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so each started intent is taken only
        // once.
        waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** Creates the activity that the app started last, as Android would. */
    fun <T : Activity> next(type: Class<T>): T {
        val intent = started()
        // Fails, naming the intent, when the app started some other activity.
        check(intent.component?.className == type.name) { "started $intent" }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    fun launch(): LeagueActivity {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        return next(LeagueActivity::class.java)
    }

    /** Clicks the shown view with this text, or its row where the row takes clicks. */
    fun click(activity: Activity, text: String) {
        fun find(view: View): View? = when {
            !view.isShown -> null
            view is TextView && view.text.toString() == text -> view
            // Depth first: the first match in child order wins.
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        val found = checkNotNull(find(activity.window.decorView)) { "no $text" }
        ((found.parent as View).takeIf { it.hasOnClickListeners() } ?: found).performClick()
        waitFor { true }
    }

    /** The texts a user sees, in screen order. */
    fun texts(activity: Activity): List<String> {
        fun texts(view: View): List<String> = when {
            // Hidden views and everything under them are skipped.
            !view.isShown -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            view is TextView && view.text.isNotEmpty() -> listOf(view.text.toString())
            else -> emptyList()
        }
        return texts(activity.window.decorView)
    }
}
