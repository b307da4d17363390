package com.tordelor.mobile.pt.framework.remote.endpoint

/**
 * The server's answer: status 1 with a result on success, otherwise a message to show.
 */
data class API<T>(val status: Int = 0, val message: String = "", val result: T? = null)
