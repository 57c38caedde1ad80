// Stand-in of an outside library that can't be had here (see README, stubs/android).
package com.andremion.louvre;

import android.app.Activity;

import com.andremion.louvre.home.GalleryActivity;

/**
 * Stand-in for com.andremion.louvre.Louvre (the Louvre image picker library, which can't be had
 * here). Only the members the app calls: init(activity), setRequestCode, setMaxSelection, open().
 * The picker answers to the activity's onActivityResult.
 */
public class Louvre {

    private final Activity activity;
    private int requestCode;
    private int maxSelection;

    private Louvre(Activity activity) {
        this.activity = activity;
    }

    public static Louvre init(Activity activity) {
        return new Louvre(activity);
    }

    public Louvre setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public Louvre setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
        return this;
    }

    public void open() {
        GalleryActivity.startActivity(activity, requestCode, maxSelection);
    }
}
