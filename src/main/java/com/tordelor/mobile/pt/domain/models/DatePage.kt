/*
 * Groups a mutable list of league pages under one date string.
 */
package com.tordelor.mobile.pt.domain.models

import java.io.Serializable

data class DatePage(val date: String = "", val leagues: MutableList<LeaguePage> = arrayListOf()) :
    Serializable
