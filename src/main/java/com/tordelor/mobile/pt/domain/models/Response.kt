/*
 * Models an outcome as either a success value or an error string.
 */
package com.tordelor.mobile.pt.domain.models

sealed class Response<out T> {
    data class Success<out T>(val value: T) : Response<T>()
    /**
     * Because T is covariant and Error extends Response<Nothing>, one Error value fits any
     * Response<T>.
     */
    data class Error(val error: String) : Response<Nothing>()
}
