package com.evbelor.tsa.support;

import android.content.Context;
import android.location.LocationManager;

public class LocationManager_check {

    LocationManager locationManager;

    public LocationManager_check(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
