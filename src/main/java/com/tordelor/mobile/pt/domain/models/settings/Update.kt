package com.tordelor.mobile.pt.domain.models.settings

/**
 * Update data: the message texts and the URL for the app update.
 */
data class Update(
    val updateMessageBody : String = "",
    val updateMessageButton : String = "",
    val updateMessageTitle : String = "",
    val updateUrl : String = "",
)
