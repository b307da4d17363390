package com.tordelor.mobile.pt.domain.models.settings

/**
 * Redirect data: the messages and URLs for the IPTV and TV redirections.
 */
data class Redirect(
    val iptvRedirectMessage : String = "",
    val iptvRedirectURL : String = "",
    val tvRedirectMessage : String = "",
    val tvRedirectURL : String = "",
)
