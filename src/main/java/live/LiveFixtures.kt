/*
 * Adds the live refresh to FixturesViewModel as an extension that works only on the date pages the
 * view model already holds.
 */
package live

import com.tordelor.mobile.pt.domain.models.Response
import com.tordelor.mobile.pt.presenter.ui.league.fixtures.FixturesViewModel
import util.FixtureUtils

/**
 * The minute refresh: the live fixtures take their new state in the shown date pages, and the
 * live page is rebuilt from them without moving the selected tab.
 */
suspend fun FixturesViewModel.fetchLiveFixtures() {
    val result = fixtureUseCases.repository.getLiveFixtures()
    // The pages are edited in a copy, and dates is set only once, at the end.
    val pages = dates.value.orEmpty().toMutableList()
    // Nothing changes when the request fails or no date page has been loaded yet.
    if (result !is Response.Success || pages.isEmpty()) return
    result.value.forEach { FixtureUtils.mergeDatePage(pages, it, false) }
    dates.value = mergeLiveFixtures(pages, false)
}
