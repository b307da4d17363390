package com.tordelor.mobile.pt.domain.models.country

data class Country(
    val id: String = "",
    val name: String = "",
    val flag: String = "",
    var selected: Int = 0,
    val leagues: List<League> = listOf()
) {
    // 0 = no league selected, 1 = all leagues selected, -1 = only some selected
    fun updateState() {
        // An empty leagues list yields 0, because the 0 branch matches before leagues.size.
        selected = when (leagues.filter { it.selected }.size) {
            0 -> 0
            leagues.size -> 1
            else -> -1
        }
    }
}
