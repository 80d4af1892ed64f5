package cz.fensarix.app

import android.content.Context
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

/**
 * The setting that points both API clients at a server on this machine: when the system property
 * `fensarix.api.server` or the environment variable `FENSARIX_API_SERVER` holds a base such as
 * `http://127.0.0.1:8080`, every request goes there with its path and query kept. Unset, the
 * clients' own URLs stand.
 */
fun OkHttpClient.Builder.addDebugInterceptors(context: Context): OkHttpClient.Builder = apply {
    val server = (System.getProperty("fensarix.api.server") ?: System.getenv("FENSARIX_API_SERVER"))
        ?.toHttpUrlOrNull() ?: return@apply
    addInterceptor { chain ->
        val url = chain.request().url.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
        chain.proceed(chain.request().newBuilder().url(url).build())
    }
}
