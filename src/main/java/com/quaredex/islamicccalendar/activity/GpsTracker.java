package com.quaredex.islamicccalendar.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * Location source of Splash's first run. The constructor already asks for a fix, so
 * canGetLocation() can be read right after it.
 */
public class GpsTracker {
    private final Context mContext;
    private boolean canGetLocation = false;
    private double latitude, longitude;

    public GpsTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    /**
     * Asks LocationManager for the last fix of the GPS provider, or of the network provider when
     * GPS is off. canGetLocation() is true only when a provider that is on gave a fix.
     */
    public Location getLocation() {
        Location location = null;
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        canGetLocation = location != null;
        if (canGetLocation) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        return location;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Offers to open the system's location settings, or to cancel; onCancel runs when the user
     * cancels, by the button or by back.
     */
    public void showSettingsAlert(DialogInterface.OnCancelListener onCancel) {
        new AlertDialog.Builder(mContext)
                .setTitle("GPS settings")
                .setMessage("Location is off. Do you want to open the settings?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(onCancel)
                .show();
    }
}
