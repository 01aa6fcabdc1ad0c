package uz.hilolnashr.hilolquiz

import android.content.Context
import android.net.ConnectivityManager

object internet {
    /**
     * True only when there is an active network and it is connected.
     */
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
