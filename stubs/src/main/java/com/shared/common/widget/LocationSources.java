// Stand-in for the shared widget module's location source factory (com.shared.common.widget.LocationSources).
package com.shared.common.widget;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.external.api.base.tasks.FailureListener;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LocationSources {
    private LocationSources() {
    }

    /**
     * A location source on the platform's LocationManager.
     */
    public static LocationSource<Location> create(Context context) {
        return new PlatformLocationSource(context.getApplicationContext());
    }

    private static final class PlatformLocationSource implements LocationSource<Location> {
        private final Context mContext;
        private final LocationManager mLocationManager;
        private final List<FailureListener> mListeners = new CopyOnWriteArrayList<>();

        PlatformLocationSource(Context context) {
            mContext = context;
            mLocationManager = context.getSystemService(LocationManager.class);
        }

        @Override
        public void register(FailureListener listener) {
            mListeners.add(listener);
            if (!mLocationManager.isLocationEnabled()) {
                // Location is off: the user can turn it on from the location settings.
                PendingIntent resolution = PendingIntent.getActivity(mContext, 0,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
                listener.onFailure(new ResolvableApiException(
                        new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", resolution)));
            }
        }

        @Override
        public void unregister(FailureListener listener) {
            mListeners.remove(listener);
        }

        @Override
        public Location getLastLocation() {
            if (mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            Location best = null;
            for (String provider : mLocationManager.getProviders(true)) {
                Location location = mLocationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        }
    }
}
