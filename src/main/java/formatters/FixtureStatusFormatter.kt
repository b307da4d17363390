/*
 * Turns a fixture's status into the short text shown under the score.
 */
package formatters

import android.content.Context
import com.tordelor.mobile.pt.R
import com.tordelor.mobile.pt.domain.models.fixture.Fixture
import com.tordelor.mobile.pt.domain.models.fixture.FixtureStatus
import com.tordelor.mobile.pt.domain.models.fixture.FixtureType
import java.text.SimpleDateFormat
import java.util.Locale

object FixtureStatusFormatter {

    /**
     * Half-time and finished statuses are checked first; every other status falls back to the
     * fixture type. Example: a LIVE fixture at 67 minutes gives status_elapsed formatted with 67,
     * and an UPCOMING one shows its kick-off as HH:mm in the device's time zone. Any type not
     * named here reads as postponed.
     */
    fun format(context: Context, fixture: Fixture): String = when (fixture.status) {
        FixtureStatus.HalfTime -> context.getString(R.string.status_half_time)
        FixtureStatus.FinishedFullTime -> context.getString(R.string.status_full_time)
        FixtureStatus.FinishedExtraTime -> context.getString(R.string.status_extra_time)
        FixtureStatus.FinishedPenalty -> context.getString(R.string.status_penalty)
        else -> when (fixture.type) {
            FixtureType.LIVE -> context.getString(R.string.status_elapsed, fixture.elapsed)
            FixtureType.UPCOMING -> SimpleDateFormat("HH:mm", Locale.getDefault()).format(fixture.date)
            FixtureType.CANCELLED -> context.getString(R.string.status_cancelled)
            else -> context.getString(R.string.status_postponed)
        }
    }
}
