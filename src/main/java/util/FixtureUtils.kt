/*
 * Keeps a list of date pages in date order while newer fetches are folded into it. mergeDatePage
 * matches the incoming page to a stored one by date, then leagues by leagueID and fixtures by
 * fixtureID, and edits the stored lists in place.
 */
package util

import com.tordelor.mobile.pt.domain.models.DatePage

class DatePageComparator : Comparator<DatePage> {
    // Dates are yyyy-MM-dd strings, so their string order is their day order.
    override fun compare(first: DatePage, second: DatePage) = first.date.compareTo(second.date)
}

object FixtureUtils {

    /**
     * Merges page into the page of the same date in pages: a fixture that is there already takes
     * its new state; with addMissing, the dates, leagues and fixtures that are not there are added.
     */
    fun mergeDatePage(pages: MutableList<DatePage>, page: DatePage, addMissing: Boolean) {
        val datePage = pages.find { it.date == page.date }
        if (datePage == null) {
            if (addMissing) {
                pages.add(page)
                // The new date page goes in whole, with its leagues and fixtures; sorting
                // afterwards keeps the list in day order.
                pages.sortWith(DatePageComparator())
            }
            return
        }
        for (leaguePage in page.leagues) {
            val league = datePage.leagues.find { it.leagueID == leaguePage.leagueID }
            if (league == null) {
                if (addMissing) datePage.leagues.add(leaguePage)
                continue
            }
            for (fixture in leaguePage.fixtures) {
                val index = league.fixtures.indexOfFirst { it.fixtureID == fixture.fixtureID }
                // Replacing at the found index keeps the fixture's place. For example, a stored
                // fixture 1 merged with an update of fixtures 1, 2 and league b's 3 without
                // addMissing ends as fixture 1 alone, with its new state.
                if (index != -1) league.fixtures[index] = fixture
                else if (addMissing) league.fixtures.add(fixture)
            }
        }
    }
}
