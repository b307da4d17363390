package com.tordelor.mobile.pt

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.tordelor.mobile.pt.presenter.ui.TordeLorApplication
import com.tordelor.mobile.pt.presenter.ui.league.LeagueActivity
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start: the launcher activity as Android would open it, against the server stand-in; prints
 * the screen reached and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startsInjectedAndReachesTheLeagueScreen() {
        TestSupport.install()
        val application = RuntimeEnvironment.getApplication() as TordeLorApplication
        assertTrue(application.appDatabase.isOpen)
        val launcher = application.packageManager.getLaunchIntentForPackage(application.packageName)
        Robolectric.buildActivity(Class.forName(launcher!!.component!!.className).asSubclass(Activity::class.java), launcher).setup()
        val activity = TestSupport.next(LeagueActivity::class.java)
        TestSupport.waitFor { activity.getFixturesViewModel().dates.value!!.isNotEmpty() }
        repeat(20) { TestSupport.waitFor { true }; Thread.sleep(50) }
        val root = activity.window.decorView
        println("Screen: " + TestSupport.texts(root).joinToString(" | "))
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertTrue(TestSupport.texts(root).contains("Premier League"))
    }
}
