/*
 * Runs HomeActivity under Robolectric with a stored owner login, opens the profile from the menu
 * and drives its step screens. The tests save a new address and Saturday closing hour, reopen
 * address pickers that were backed out of, cancel the location picker, and leave or stop a step
 * while its save or load answer is still pending. Each test builds its own activity into the
 * inherited activity field. openProfile and open share that setup. hours and salon read the saved
 * results back out of the backend's "state" JSON.
 */
package com.evbelor.tsa.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evbelor.tsa.HomeActivity;
import com.evbelor.tsa.R;
import com.evbelor.tsa.fragment.FragmentAdminProfile;
import com.evbelor.tsa.fragment.FragmentBusinessAddress;
import com.evbelor.tsa.fragment.FragmentSalonOpenCloseTime;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The logged-in owner edits the profile (begun behind the licence check). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountScreens {

    @Test
    public void profileShowsTheStepsAndSavesAddressAndHours() throws Exception {
        // hours() only matches salon_id "1" and salon() reads the first salons row, so both
        // read-backs assume this login belongs to that salon.
        storeLogin("1", "1", "Glow Salon");
        // setup() takes the activity through create, start and resume, so its options menu exists
        // before the menu click.
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        idle();
        assertTrue(shown() instanceof FragmentAdminProfile);
        // For a salon that is already registered, all five step rows show as done.
        assertTrue(checked(R.id.chkbasicinfo) && checked(R.id.chkbusinessprofile) && checked(R.id.chkbusinessaddress)
                && checked(R.id.chksalonopenclosetime) && checked(R.id.chksalongallery));
        // The OTP row is hidden for this login, unlike during registration.
        assertEquals(View.GONE, activity.findViewById(R.id.LLotpconfirmation).getVisibility());

        tap(R.id.LLbusinessaddress);
        assertTrue(shown() instanceof FragmentBusinessAddress);
        EditText address = (EditText) activity.findViewById(R.id.editaddress);
        String stored = salon().getString("salon_address");
        // The address loads from the backend after the screen opens. Text typed before the load
        // finishes could be replaced by the loaded value.
        waitFor(() -> address.getText().toString().equals(stored));
        // The exact-match assertion below proves that '&' and '#' reach the backend unchanged
        // through the save request.
        address.setText("Shop 3 & 4, #21 Park Street");
        tap(R.id.btnRegisternew);
        // The screen returns to the profile only after the save is answered, so the backend row
        // can be read right after.
        waitFor(() -> shown() instanceof FragmentAdminProfile);
        assertEquals("Shop 3 & 4, #21 Park Street", salon().getString("salon_address"));

        // Saturday's hours changed, reopened as set; the other days keep theirs
        tap(R.id.LLsalonopenclosetime);
        assertTrue(shown() instanceof FragmentSalonOpenCloseTime);
        TextView monday = (TextView) activity.findViewById(R.id.txtsetmonday);
        // The hours shown on screen are 12-hour labels of stored hour numbers: Monday's stored
        // 10-21 reads "10 AM-9 PM". Waiting for the label means the hours have loaded.
        waitFor(() -> monday.getText().toString().equals("10 AM-9 PM"));
        tap(R.id.LLsaturday);
        AlertDialog hours = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) hours.findViewById(R.id.seekBarnight)).setProgress(18);
        hours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tap(R.id.LLsaturday);
        hours = ShadowAlertDialog.getLatestAlertDialog();
        // Reopening Saturday proves that the dialog's choice was kept by the screen, not only by
        // the closed dialog.
        assertEquals("Closing Time : 6 PM", ((TextView) hours.findViewById(R.id.text_viewclose)).getText().toString());
        hours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        tap(R.id.btnRegister);
        waitFor(() -> shown() instanceof FragmentAdminProfile);
        // Day ids "1" and "6" are Monday and Saturday. Monday must keep 10-21 while Saturday's
        // close moves from 21 to 18, giving "10-21 10-18".
        assertEquals("10-21 10-18", hours("1") + " " + hours("6"));
    }

    /** Each address picker closed before its list arrived: opened again, it picks. */
    @Test
    public void addressPickersClosedBeforeTheirListsArriveCanBeOpenedAgain() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        idle();
        tap(R.id.LLbusinessaddress);
        String stored = salon().getString("salon_address");
        waitFor(() -> ((EditText) activity.findViewById(R.id.editaddress)).getText().toString().equals(stored));
        // State, district and city are handled in that order, each closed once and then picked.
        for (int field : new int[]{R.id.editstate, R.id.editdisctrict, R.id.editcity}) {
            activity.findViewById(field).performClick();
            // Commits the picker fragment right away so that pickerList() can find its view.
            activity.getSupportFragmentManager().executePendingTransactions();
            pickerList().getRootView().findViewById(R.id.imgBack).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            // Reopens the same picker and picks its first entry, which must work after the earlier
            // close.
            pick(field, 0);
        }
        // A filled city shows that the last of the three picks went through.
        assertFalse(((TextView) activity.findViewById(R.id.editcity)).getText().toString().isEmpty());
    }

    /** The location picker left with back keeps the stored place. */
    @Test
    public void cancelledLocationPickKeepsThePlace() throws Exception {
        openProfile();
        open(R.id.LLbusinessaddress);
        tap(R.id.editlatlong);
        ShadowActivity.IntentForResult locate = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result carries no data intent, so the screen must keep the latitude it
        // loaded.
        shadowOf(activity).receiveResult(locate.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(salon().getString("salon_lat"), ((TextView) activity.findViewById(R.id.txtlat)).getText().toString());
    }

    /** A step's answer comes after the step was left (back closes the wait, then the step), or while the app is away. */
    @Test
    public void answersAfterLeavingOrStoppingAStep() throws Exception {
        ActivityController<HomeActivity> home = openProfile();
        // Each pair is the row that opens a step and that step's save button: address, hours,
        // business profile, gallery.
        int[][] steps = {{R.id.LLbusinessaddress, R.id.btnRegisternew}, {R.id.LLsalonopenclosetime, R.id.btnRegister},
                {R.id.LLbusinessprofile, R.id.btnRegister}, {R.id.LLsalongallery, R.id.btnSaveImage}};
        // Only the address and hours steps are left with back. Cancelling the wait dialog first
        // lets back reach the step itself, and settle lets the late answer arrive afterwards.
        for (int i = 0; i < 2; i++) {
            open(steps[i][0]);
            activity.findViewById(steps[i][1]).performClick();
            ShadowDialog.getLatestDialog().cancel();
            back();
            settle();
            assertTrue(shown() instanceof FragmentAdminProfile);
        }
        for (int[] step : steps) {
            open(step[0]);
            activity.findViewById(step[1]).performClick();
            // The save answer arrives while the activity is stopped. The step must still hand back
            // to the profile.
            home.pause().stop();
            waitFor(() -> shown() instanceof FragmentAdminProfile);
            // Resuming before the next step keeps the activity in a state where its views take
            // clicks.
            home.restart().resume();
        }
        // the profile's stored values come after the app was closed
        activity.findViewById(R.id.LLbusinessprofile).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        // The business profile's load is answered only after the activity is destroyed. The test
        // passes if that late answer throws nothing.
        home.pause().stop().destroy();
        settle();
    }

    /**
     * Returns the controller rather than the activity so that a test can drive pause, stop,
     * restart and destroy.
     */
    private ActivityController<HomeActivity> openProfile() {
        storeLogin("1", "1", "Glow Salon");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = home.get();
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        idle();
        return home;
    }

    /** Opens a step and waits for its stored values. */
    private void open(int step) throws Exception {
        tap(step);
        // The newest dialog right after the tap is taken to be the step's loading dialog. Its
        // closing marks the stored values as shown.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
    }

    private static String hours(String day) throws Exception {
        // Scans every hours row in the backend state and returns "open-close" as stored hour
        // numbers for salon "1".
        JSONArray all = backend("state").getJSONArray("hours");
        for (int i = 0; i < all.length(); i++) {
            JSONObject h = all.getJSONObject(i);
            if (h.getString("salon_id").equals("1") && h.getString("day_id").equals(day)) {
                return h.getString("open_time") + "-" + h.getString("close_time");
            }
        }
        // A missing row fails with the day in the message instead of a null comparison.
        throw new AssertionError("no hours for day " + day);
    }

    private org.json.JSONObject salon() throws Exception {
        // Always the first salons row, whatever the login.
        return backend("state").getJSONArray("salons").getJSONObject(0);
    }
}
