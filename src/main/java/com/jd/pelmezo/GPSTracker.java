/*
 * Reads a one-off location snapshot when constructed. The constructor queries the location
 * providers once and caches the result, and the getters only read that cached state.
 * canGetLocation reports whether any provider was enabled. The coordinates come from the first
 * enabled provider that had a last known fix. Nothing refreshes the snapshot later, so a newer
 * reading needs a new instance.
 */
package com.jd.pelmezo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Reads the last known location from the enabled location providers.
 */
public class GPSTracker {

    private final Context mContext;
    /**
     * True once any provider is enabled, even if no provider had a cached fix; reset to false if
     * the permission check throws.
     */
    private boolean canGetLocation = false;
    private Location location;

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    /**
     * The network provider is asked first, then GPS; the caller holds the location permission.
     */
    private void getLocation() {
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    canGetLocation = true;
                    // Keeps the first non-null fix, so GPS is only read when the network provider
                    // was disabled or returned null.
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                }
            }
        } catch (SecurityException e) {
            canGetLocation = false;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * 0 while there is no fix.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    /**
     * Asks the user to turn location on, offering the location settings.
     */
    public void showSettingsAlert() {
        // mContext must be an Activity context for the dialog to show.
        new AlertDialog.Builder(mContext)
                .setTitle("Location settings")
                .setMessage("Location is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }
}
