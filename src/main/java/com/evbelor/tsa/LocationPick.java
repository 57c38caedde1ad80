package com.evbelor.tsa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.evbelor.tsa.support.GPSTracker;
import com.evbelor.tsa.support.Helper;

/**
 * Answers the current location as the string extras LAT and LONG, "0.0" when no location can be
 * had.
 */
public class LocationPick extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String lat = "0.0";
        String longi = "0.0";
        GPSTracker gps = new GPSTracker(this);
        if (gps.canGetLocation()) {
            lat = String.valueOf(gps.getLatitude());
            longi = String.valueOf(gps.getLongitude());
        }
        Helper.getInstance().customeLog("LocationPick", lat + "," + longi);
        Intent data = new Intent();
        data.putExtra("LAT", lat);
        data.putExtra("LONG", longi);
        setResult(RESULT_OK, data);
        finish();
    }
}
