/*
 * Starts location updates from the enabled providers as soon as it is built and keeps the newest
 * fix in one field, which the latitude and longitude getters read. The constructor seeds that
 * field with each provider's last known location and registers this object as the listener, so
 * onLocationChanged keeps it current until stopUsingTracking removes the registration.
 * canGetLocation records whether setup got that far, and the getters answer 0 while no fix exists.
 */
package com.obbedex.app.services;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.obbedex.app.R;

/**
 * The device's current position from LocationManager (GPS and network providers). Built before
 * the permission check: without the location permission it simply reports no location.
 */
public class GpsTracker implements LocationListener {

    private static final String TAG = "GpsTracker";
    /**
     * Passed to both providers: updates come no more often than every 60000 ms and only after at
     * least 10 m of movement.
     */
    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 10;

    private final Context context;
    private LocationManager locationManager;
    private Location location;
    private boolean canGetLocation;

    /**
     * Registration happens here, so each tracker must later get stopUsingTracking or it keeps
     * receiving updates.
     */
    public GpsTracker(Context context) {
        this.context = context;
        getLocation();
    }

    private void getLocation() {
        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Without the service, canGetLocation stays false and nothing is registered.
            if (locationManager == null) {
                return;
            }
            boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (!gpsEnabled && !networkEnabled) {
                return;
            }
            // Set before registering, so a SecurityException thrown by either request turns it
            // back to false.
            canGetLocation = true;
            // Network goes first and GPS second, so when both have a last known fix the GPS one is
            // kept.
            if (networkEnabled) {
                // The main looper makes the callbacks run on the main thread, whichever thread
                // built the tracker.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                useLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
            if (gpsEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                useLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            }
        } catch (SecurityException e) {
            // No location permission yet: nothing can be read.
            canGetLocation = false;
            Log.w(TAG, "No location permission", e);
        } catch (RuntimeException e) {
            canGetLocation = false;
            Log.w(TAG, "Location unavailable", e);
        }
    }

    /**
     * A null fix never replaces an earlier one, so the getters keep the last real position.
     */
    private void useLocation(Location newLocation) {
        if (newLocation != null) {
            location = newLocation;
        }
    }

    /**
     * True when a location provider is enabled and the permission was granted.
     */
    public boolean isCanGetLocation() {
        return canGetLocation;
    }

    /**
     * The latest known latitude, 0 when none is known yet.
     */
    public double getLatitude() {
        // A real fix at latitude 0 reads the same as having no fix.
        return location != null ? location.getLatitude() : 0;
    }

    /**
     * The latest known longitude, 0 when none is known yet.
     */
    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Stops the location updates this tracker asked for.
     */
    public void stopUsingTracking() {
        if (locationManager != null) {
            try {
                locationManager.removeUpdates(this);
            } catch (RuntimeException e) {
                Log.w(TAG, "Could not stop location updates", e);
            }
        }
    }

    /**
     * Asks the user to turn location on, with a button to the location settings.
     */
    public void showSettingsAlert() {
        new AlertDialog.Builder(context, R.style.AppTheme_Dialog)
                .setMessage(R.string.enable_gps)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Starting an activity from a context that is not an activity needs
                        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
                        if (!(context instanceof android.app.Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        useLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    /**
     * Enabling or disabling a provider later does not change canGetLocation, which reflects only
     * the state seen in the constructor.
     */
    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
