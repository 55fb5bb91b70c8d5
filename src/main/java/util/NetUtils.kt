/*
 * True only when there is an active network and it reports itself as connected; no active network
 * gives false.
 */
package util

import android.content.Context
import android.net.ConnectivityManager
import util.extended.getApplication

object NetUtils {
    @Suppress("DEPRECATION")
    fun isNetConnect(): Boolean =
        (getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .activeNetworkInfo?.isConnected == true
}
