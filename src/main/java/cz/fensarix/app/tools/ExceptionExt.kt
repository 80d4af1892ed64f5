/*
 * Counts timeouts, unknown hosts, refused connections and IllegalStateException as connection
 * problems; any other exception gives false.
 */
package cz.fensarix.app.tools

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun Exception.isNetworkConnection() = when(this) {
    is SocketTimeoutException -> true
    is IllegalStateException -> true
    is UnknownHostException -> true
    is ConnectException -> true
    else -> false
}
