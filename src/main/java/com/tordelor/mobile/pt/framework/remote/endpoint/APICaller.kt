/*
 * Runs a suspend Retrofit call on the IO dispatcher and turns its API reply, or any thrown error,
 * into a Response. Thrown errors are mapped to localized messages by handleNetworkErrors.
 */
package com.tordelor.mobile.pt.framework.remote.endpoint

import android.content.Context
import com.tordelor.mobile.pt.R
import com.tordelor.mobile.pt.domain.models.Response
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

object APICaller {

    private fun handleNetworkErrors(context: Context, throwable: Throwable): Response.Error = when {
        // This is checked first because SocketTimeoutException is itself an IOException and would
        // otherwise get the generic internet message.
        throwable is SocketTimeoutException -> Response.Error(context.getString(R.string.network_error_timed_out))
        throwable is IOException || throwable is UnknownHostException -> Response.Error(context.getString(R.string.network_error_internet))
        // HttpException is not an IOException; its status code, such as 404, is passed as the
        // format argument of the message.
        throwable is HttpException -> Response.Error(context.getString(R.string.network_error_http, throwable.code()))
        else -> Response.Error(context.getString(R.string.network_error_unknown))
    }

    suspend fun <T> execute(context: Context, apiCall: suspend () -> API<T>): Response<T> {
        return withContext(Dispatchers.IO) {
            try {
                apiCall.invoke().let {
                    val result = it.result
                    // Success needs both status 1 and a non-null result, so status 1 with a null
                    // result still gives an Error carrying the reply's message.
                    if (it.status == 1 && result != null) {
                        Response.Success(result)
                    } else {
                        Response.Error(it.message)
                    }
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
                handleNetworkErrors(context, throwable)
            }
        }
    }

}
