/*
 * Tracks whether a validated Wi-Fi or cellular network is available and tells registered consumers
 * when that changes. The system callback is registered on the first addConsumer and unregistered
 * when the last consumer is removed. While it is registered, the set of available networks lets
 * onLost report a disconnect only once every tracked network is gone. The instance is a
 * process-wide singleton built on the application context, and the consumer list, network set and
 * registered flag are guarded by the instance monitor. isNetworkConnected queries the active
 * network directly and does not depend on the callback.
 */
package app.categories

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.core.util.Consumer
import app.binder.Logger

class NetworkConnectManager(private val context: Context) {
    private val networkCallback: ConnectivityManager.NetworkCallback
    private val consumers: MutableList<Consumer<Boolean>>
    private val networkRequest: NetworkRequest
    private var registered = false
    /**
     * Holds the networks reported as available since the callback was registered.
     */
    private val availableNetworks = HashSet<Network>()

    init {
        // The two transport types are alternatives, so either Wi-Fi or cellular matches, but only
        // once the system has validated the network.
        networkRequest = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build()
        consumers = ArrayList()
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            public override fun onAvailable(network: Network) {
                synchronized(this@NetworkConnectManager) { availableNetworks.add(network) }
                // Sends true on every onAvailable, even if another network was already up, so
                // consumers can receive true several times in a row.
                notifyConnectivityChanged(true)
            }

            public override fun onLost(network: Network) {
                // With Wi-Fi and cellular both tracked, losing Wi-Fi leaves the set non-empty and
                // sends nothing; losing cellular afterwards empties it and sends false.
                val stillConnected = synchronized(this@NetworkConnectManager) {
                    availableNetworks.remove(network)
                    availableNetworks.isNotEmpty()
                }
                if (!stillConnected) {
                    notifyConnectivityChanged(false)
                }
            }
        }
    }

    /**
     * Consumers run on the callback thread while the instance lock is held, and they must not add
     * or remove consumers from inside accept, since the iterator would fail.
     */
    @Synchronized
    private fun notifyConnectivityChanged(isConnected: Boolean) {
        val consumerIt = consumers.iterator()
        while (consumerIt.hasNext()) {
            val listener = consumerIt.next()
            listener.accept(isConnected)
        }
        Logger.info(
            TAG,
            "Internet connectivity status changed, netConnected = $isConnected"
        )
    }

    private fun registerCallback() {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        registered = true
    }

    private fun unregisterCallback() {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.unregisterNetworkCallback(networkCallback)
        // Cleared so networks from an earlier registration cannot keep onLost treating the device
        // as connected.
        availableNetworks.clear()
        registered = false
    }

    @Synchronized
    fun addConsumer(listener: Consumer<Boolean>) {
        // Duplicate consumers are ignored, so each one gets a single call per change.
        if (!consumers.contains(listener)) {
            consumers.add(listener)
        }
        if (!registered) {
            registerCallback()
        }
    }

    fun isNetworkConnected(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.getActiveNetwork()
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        if (capabilities != null) {
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        // False when there are no capabilities, and also when the network lacks either the
        // validated or the internet capability.
        return false
    }

    @Synchronized
    fun removeConsumer(listener: Consumer<Boolean>) {
        consumers.remove(listener)
        if (consumers.isEmpty() && registered) {
            unregisterCallback()
        }
    }

    companion object {
        private const val TAG = "NetworkConnectManager"

        @Volatile
        private var sInstance: NetworkConnectManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the context argument is ignored after the first call.
         */
        fun getOrCreate(context: Context): NetworkConnectManager {
            val instance = sInstance
            if (instance == null) {
                synchronized(this) {
                    var created = sInstance
                    if (created == null) {
                        created = NetworkConnectManager(context.applicationContext)
                        sInstance = created
                    }
                    return created
                }
            }
            return instance
        }
    }
}
