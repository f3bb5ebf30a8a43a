/*
 * Gets one device location on demand, giving null rather than throwing when permission is missing,
 * the time limit runs out or a lookup fails. getLocation checks permission, then under a single
 * 13-second limit asks Play services first and the platform LocationManager only if that yields
 * null. Each path takes a cached fix no older than two minutes, otherwise it requests one fresh
 * fix limited to 6 seconds. Callbacks are bridged into coroutines, and cancelling the coroutine
 * cancels the pending request.
 */
package app.location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.location.LocationRequest
import android.os.CancellationSignal
import app.binder.ExecutorUtils
import app.binder.Logger
import com.google.android.gms.location.CurrentLocationRequest
import com.google.android.gms.location.Granularity
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationTokenSource
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.coroutines.resume
import java.util.concurrent.CancellationException
import permission.PermissionManager

class LocationFetcher(
    private val context: Context,
    private val esPermissionManager: PermissionManager
) {

    companion object {}

    private val fusedClient by lazy { LocationServices.getFusedLocationProviderClient(context) }
    /**
     * Balanced-power request that stops after 6 s and may return a fix the provider already holds
     * if it is at most two minutes old; its precision follows the granted location permission.
     */
    private val currentRequest by lazy {
        CurrentLocationRequest.Builder()
            .setPriority(Priority.PRIORITY_BALANCED_POWER_ACCURACY)
            .setDurationMillis(6000L)
            .setGranularity(Granularity.GRANULARITY_PERMISSION_LEVEL)
            .setMaxUpdateAgeMillis(2 * 60_000L)
            .build()
    }

    private val locationManager by lazy {
        // Null if the service is absent, in which case fetchNative resumes with null at once.
        context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
    }
    /**
     * Built eagerly at construction, it asks for exactly one update, with no distance filter and a
     * 6 s limit.
     */
    private val locationRequest = LocationRequest.Builder(1)
        .setMaxUpdates(1)
        .setMinUpdateDistanceMeters(0f)
        .setDurationMillis(6000L)
        .setQuality(Priority.PRIORITY_BALANCED_POWER_ACCURACY)
        .build()

    suspend fun getLocation(): Location? {
        if (!esPermissionManager.hasLocationPermission()) {
            Logger.warn("ESLocationManager", "Location permission not granted.")
            return null
        }

        return try {
            // The limit spans both paths, and the native fallback runs only after fetchFromGms
            // resumes with null. If GMS never answers, the timeout returns null without trying
            // native.
            withTimeout(13000L) {
                // Try GMS first, fallback to native LocationManager
                fetchFromGms() ?: run {
                    Logger.info("ESLocationManager", "GMS location unavailable or expired, falling back to native LocationManager")
                    fetchNative()
                }
            }
        } catch (e: CancellationException) {
            // A timeout arrives as TimeoutCancellationException, a CancellationException subtype.
            // Any other cancellation is rethrown so the caller's cancellation still propagates.
            if (e !is TimeoutCancellationException) {
                throw e
            }
            Logger.warn("ESLocationManager", "Get location timeout")
            null
        } catch (e: Exception) {
            // Any other exception is logged and turned into null.
            Logger.warn("ESLocationManager", "Failed to get location: ${e.message}")
            null
        }
    }

    /**
     * Accepts lastLocation only if isFresh passes, otherwise it requests a current fix with
     * currentRequest. Each failure or empty answer resumes with null, which makes getLocation fall
     * back to the native path.
     */
    @SuppressLint("MissingPermission")
    private suspend fun fetchFromGms(): Location? = suspendCancellableCoroutine { cont ->
        fusedClient.lastLocation
            .addOnSuccessListener { cachedLocation ->
                if (cachedLocation != null && isFresh(cachedLocation)) {
                    Logger.info("ESLocationManager", "GMS: Using cached location, provider=${cachedLocation.provider}, time=${cachedLocation.time}")
                    cont.resume(cachedLocation)
                } else {
                    Logger.info("ESLocationManager", "GMS: Cache invalid or null, requesting fresh location")
                    val tokenSource = CancellationTokenSource()
                    fusedClient.getCurrentLocation(currentRequest, tokenSource.token)
                        .addOnSuccessListener { location ->
                            if (location != null) {
                                Logger.info("ESLocationManager", "GMS: Fresh location obtained, provider=${location.provider}, time=${location.time}")
                                cont.resume(location)
                            } else {
                                Logger.info("ESLocationManager", "GMS: Failed to obtain fresh location, returning null")
                                cont.resume(null)
                            }
                        }
                        .addOnFailureListener { e ->
                            Logger.info("ESLocationManager", "GMS: getCurrentLocation failed: ${e.message}, returning null")
                            cont.resume(null)
                        }
                    // Registered once the fresh request is issued, so a cancelled or timed-out
                    // coroutine also cancels that GMS request through its token.
                    cont.invokeOnCancellation {
                        tokenSource.cancel()
                    }
                }
            }
            .addOnFailureListener { e ->
                Logger.info("ESLocationManager", "GMS: lastLocation failed: ${e.message}, returning null")
                cont.resume(null)
            }
    }

    @SuppressLint("MissingPermission")
    private suspend fun fetchNative(): Location? = suspendCancellableCoroutine { cont ->
        val manager = locationManager
        if (manager == null) {
            cont.resume(null)
            return@suspendCancellableCoroutine
        }

        // Network is preferred and GPS is used only when network is disabled; with both off the
        // result is null.
        val provider = when {
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) -> LocationManager.NETWORK_PROVIDER
            manager.isProviderEnabled(LocationManager.GPS_PROVIDER) -> LocationManager.GPS_PROVIDER
            else -> null
        }

        if (provider == null) {
            Logger.info("ESLocationManager", "Native: Location providers disabled, cannot obtain location, returning null")
            cont.resume(null)
            return@suspendCancellableCoroutine
        }

        val cachedLocation = manager.getLastKnownLocation(provider)
        if (cachedLocation != null && isFresh(cachedLocation)) {
            Logger.info("ESLocationManager", "Native: Using cached location, provider=${cachedLocation.provider}, time=${cachedLocation.time}")
            cont.resume(cachedLocation)
            return@suspendCancellableCoroutine
        }

        Logger.info("ESLocationManager", "Native: Cache invalid or null, requesting single update")
        val cancellationSignal = CancellationSignal()
        // A null delivered by this callback becomes the result unchanged.
        manager.getCurrentLocation(provider, locationRequest, cancellationSignal, ExecutorUtils.getIoExecutor()) { location: Location? ->
            Logger.info("ESLocationManager", "Native: Fresh location obtained, provider=${location?.provider}, time=${location?.time}")
            cont.resume(location)
        }
        // Stops the pending single update when the coroutine is cancelled, for example by the
        // timeout.
        cont.invokeOnCancellation {
            cancellationSignal.cancel()
            Logger.debug("ESLocationManager", "Native: Coroutine cancelled, removed location listener")
        }
    }

    /**
     * Compares wall-clock time with the fix time, so a fix taken 90 s ago passes the 120,000 ms
     * limit while one 150 s old fails.
     */
    private fun isFresh(location: Location): Boolean {
        val freshnessMs = 2 * 60_000L
        return System.currentTimeMillis() - location.time <= freshnessMs
    }
}
