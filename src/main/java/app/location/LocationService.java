/*
 * Tracks the device position for callers that build it directly with a Context. The constructor
 * registers this object as a LocationListener and seeds location, latitude and longitude from a
 * cached fix. It tries the network provider first and GPS only when the network gave no cached
 * fix. Nothing is requested unless both fine and coarse location permissions are granted, so
 * latitude and longitude then stay 0.0. Later fixes arrive in onLocationChanged, which replaces
 * the shared location field that getLatitude and getLongitude read back.
 */
package app.location;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

public class LocationService extends Service implements LocationListener {
    /**
     * Supplied by the caller; the constructor uses it for the LocationManager lookup and both
     * permission checks.
     */
    public final Context context;

    public Location location; // location
    public double latitude; // latitude
    public double longitude; // longitude

    // The minimum distance to change Updates in meters
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 10; // 10 meters

    // The minimum time between updates in milliseconds
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 minute

    // Declaring a Location Manager
    public LocationManager locationManager;

    public LocationService(Context context) {
        this.context = context;
        try {
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

            // Getting GPS status
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // Getting network status
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off nothing is registered, location stays null and the getters
            // return 0.0.
            if (!isGPSEnabled && !isNetworkEnabled) {
                // no network provider is enabled
            } else {
                // Both permissions must be granted; with only one of them, no updates are
                // requested and no cached fix is read.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    // First get location from Network Provider
                    if (isNetworkEnabled) {
                        // This overload delivers callbacks on the calling thread's Looper, so the
                        // constructor must run on a thread that has one; otherwise the call throws
                        // and the catch below ends setup.
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                        if (locationManager != null) {
                            // getLastKnownLocation may return null when the provider has no cached
                            // fix, in which case the fields stay 0.0 and GPS gets a chance below.
                            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }

                    // if GPS Enabled get lat/long using GPS Services
                    if (isGPSEnabled) {
                        // GPS is only a fallback: if the network provider already produced a
                        // cached fix, GPS updates are never requested.
                        if (location == null) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);

                            if (locationManager != null) {
                                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (location != null) {
                                    latitude = location.getLatitude();
                                    longitude = location.getLongitude();
                                }
                            }
                        }
                    }

                }

            }

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Function to get latitude
     * */
    public double getLatitude() {
        // Refreshes the cached field from the newest Location when one exists; with no fix yet it
        // returns the last stored value, 0.0 initially.
        if (location != null) {
            latitude = location.getLatitude();
        }

        // return latitude
        return latitude;
    }

    /**
     * Function to get longitude
     * */
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }

        // return longitude
        return longitude;
    }


    @Override
    public void onLocationChanged(Location location) {
        // Replaces the shared location; the two getter calls are made only for their side effect
        // of copying its coordinates into latitude and longitude.
        this.location = location;

        getLatitude();
        getLongitude();
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
