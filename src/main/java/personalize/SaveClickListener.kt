/*
 * Runs the save in the activity's lifecycleScope, so the screen stays open until the write ends,
 * and the work is cancelled along with the activity.
 */
package personalize

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.tordelor.mobile.pt.presenter.ui.league.personalize.PersonalizeActivity
import kotlinx.coroutines.launch

/**
 * Stores the chosen leagues in place of the old choice, then closes with resultCode.
 */
class SaveClickListener(private val activity: PersonalizeActivity, private val resultCode: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val personalizeViewModel = activity.personalizeViewModel
        // If the activity is destroyed before the write finishes, the coroutine is cancelled, and
        // neither setResult nor finish runs.
        activity.lifecycleScope.launch {
            personalizeViewModel.countryUseCases.repository
                .savePersonalizedLeagues(personalizeViewModel.personalizedLeagues.value.orEmpty())
            // resultCode reaches ResultCallback on the league screen, which refetches the fixtures
            // for any code other than RESULT_CANCELED.
            activity.setResult(resultCode)
            activity.finish()
        }
    }
}
