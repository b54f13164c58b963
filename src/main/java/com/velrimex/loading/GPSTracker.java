/*
 * Reads one last known location when constructed and answers every getter from that snapshot; it
 * never asks for updates, so a newer fix needs a new instance.
 */
package com.velrimex.loading;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class GPSTracker {

    private Location location;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The last fix GPS knows of, else the network's; without either no location can be had.
        try {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null)
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * With no fix this gives 0, which can't be told apart from a real 0 coordinate;
     * canGetLocation() tells the two apart.
     */
    public double getLatitude() {
        return location != null ? location.getLatitude() : 0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0;
    }

    public double getAccuracy() {
        return location != null ? location.getAccuracy() : 0;
    }
}
