/*
 * Runs salon registration from LoginActivity under Robolectric. One test goes through every
 * checklist step: basic details, business profile, address, hours, gallery and OTP, then checks
 * each saved field in the backend's "state" JSON. Another test refuses a mobile that is already
 * registered. A third lets OTP answers arrive after the screen was closed or left. The full run
 * prepares the device before the activity starts: granted permissions, a simulated GPS fix, the
 * PhotoGallery provider under authority "photos", and PNG files in the public Pictures folder for
 * the Louvre picker. row and salonImages read results back, and blocked checks that a locked step
 * does not open.
 */
package com.evbelor.tsa.account;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.andremion.louvre.home.GalleryActivity;
import com.evbelor.tsa.LocationPick;
import com.evbelor.tsa.LoginActivity;
import com.evbelor.tsa.R;
import com.evbelor.tsa.fragment.FragmentAdminRegistration;
import com.evbelor.tsa.fragment.FragmentBasicdetails;
import com.evbelor.tsa.fragment.FragmentBusinessAddress;
import com.evbelor.tsa.fragment.FragmentBusinessProfile;
import com.evbelor.tsa.fragment.FragmentOTPConformation;
import com.evbelor.tsa.fragment.FragmentSalonGallery;
import com.evbelor.tsa.fragment.FragmentSalonOpenCloseTime;
import com.evbelor.tsa.fragment.LoginIndexFragement;
import com.evbelor.tsa.support.AppPreferance;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new salon registers through the six-step checklist. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AccountScreens {

    /**
     * This number must be new to the backend. salonImages and the OTP outbox lookups key on it.
     */
    static final String MOBILE = "9123456780";
    /**
     * Compared verbatim with the toast shown when a locked step row is tapped.
     */
    static final String BLOCKED = "Now not access this menu please fill above filed";

    /** The phone's photo gallery, as the business profile's picker reads it. */
    public static class PhotoGallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. It is set before the
         * provider is registered and queried.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider only serves reads: inserts give null, and deletes and updates report
            // zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static File picture(File dir, String name) throws Exception {
        // The directory may not exist yet in Robolectric's file system, so it is created before
        // the file is written.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 bitmap compressed to PNG gives a small image that the app and the picker can
            // decode.
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void blocked(int row) {
        // Records the fragment instance that is shown, so the identity check below fails even if a
        // fresh copy of the same screen opens.
        Object before = shown();
        // Clears earlier toasts so that an older toast can't satisfy the text check.
        ShadowToast.reset();
        tap(row);
        assertEquals(BLOCKED, ShadowToast.getTextOfLatestToast());
        assertTrue(shown() == before);
    }

    @Test
    public void newSalonRegisters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Pre-granted permissions keep the storage and location flows from stopping at a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.07);
        here.setLongitude(72.87);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix at 19.07, 72.87 is what the location step later reads back as "19.07".
        shadowOf(locationManager).simulateLocation(here);
        PhotoGallery.path = picture(app.getCacheDir(), "front.png").getPath();
        Robolectric.setupContentProvider(PhotoGallery.class, "photos");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The Louvre picker in this build lists these files. The two ticks below select both of
        // them.
        picture(pictures, "chair.png");
        picture(pictures, "mirror.png");

        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowActivity screen = shadowOf(activity);
        tap(R.id.btnRegister);
        assertTrue(shown() instanceof FragmentAdminRegistration);
        // Business profile stays locked until basic details are saved.
        blocked(R.id.LLbusinessprofile);

        // Basic details
        tap(R.id.LLbasicinfo);
        assertTrue(shown() instanceof FragmentBasicdetails);
        type(R.id.editname, "Priya Nair");
        type(R.id.editmobilenumber, MOBILE);
        type(R.id.editemail, "priya@example.com");
        type(R.id.editpassword, "priya123");
        tap(R.id.btnRegister);
        waitFor(() -> shown() instanceof FragmentAdminRegistration);
        assertTrue(checked(R.id.chkbasicinfo));
        // Address stays locked until the business profile is saved.
        blocked(R.id.LLbusinessaddress);

        // Business profile: photo from the gallery, an amenity
        tap(R.id.LLbusinessprofile);
        assertTrue(shown() instanceof FragmentBusinessProfile);
        RecyclerView amenities = (RecyclerView) activity.findViewById(R.id.aminities_saloon_recycler_view);
        waitFor(() -> amenities.getAdapter().getItemCount() > 0);
        type(R.id.editsalonname, "Priya Studio");
        type(R.id.editdescription, "Hair and skin");
        // The toggles leave male ticked and female unticked.
        tap(R.id.chkfemale);
        tap(R.id.chkmale);
        tap(R.id.chkfemale);
        // Spa is ticked and unticked, so salon is the only service type left ticked.
        tap(R.id.chksalon);
        tap(R.id.chkspa);
        tap(R.id.chkspa);
        ((RadioGroup) activity.findViewById(R.id.RGsellbuy)).getChildAt(2).performClick();
        tap(R.id.editsalonpricelevel);
        // Chooses the second entry of the price level dialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        tap(R.id.imageButton);
        // The second entry of the photo chooser must start an ACTION_PICK request, asserted below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle();
        ShadowActivity.IntentForResult photoPick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, photoPick.intent.getAction());
        // The answered Uri resolves through PhotoGallery to front.png. The stored
        // salon_about_image is later expected under "uploads/salon<id>_".
        screen.receiveResult(photoPick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://photos/images/1")));
        idle();
        // Selects the first amenity. The saved salon_amenities row is checked for status "1".
        amenities.getLayoutManager().findViewByPosition(0).findViewById(R.id.RRaminities).performClick();
        tap(R.id.btnRegister);
        waitFor(() -> shown() instanceof FragmentAdminRegistration);
        assertTrue(checked(R.id.chkbusinessprofile));

        // Address: state, district and city pickers, current location
        tap(R.id.LLbusinessaddress);
        assertTrue(shown() instanceof FragmentBusinessAddress);
        type(R.id.editaddress, "12 Hill Road");
        // Each list is picked at its first entry, in the order state, district, city.
        pick(R.id.editstate, 0);
        pick(R.id.editdisctrict, 0);
        pick(R.id.editcity, 0);
        // The shown names are kept to compare with the states and cities rows the salon ends up
        // pointing to.
        String state = ((TextView) activity.findViewById(R.id.editstate)).getText().toString();
        String city = ((TextView) activity.findViewById(R.id.editcity)).getText().toString();
        assertFalse(city.isEmpty());
        tap(R.id.editlatlong);
        ShadowActivity.IntentForResult locate = screen.getNextStartedActivityForResult();
        // Runs the real LocationPick activity with the sent intent and forwards its result, so the
        // simulated GPS fix travels the same path as on a device.
        LocationPick where = Robolectric.buildActivity(LocationPick.class, locate.intent).setup().get();
        screen.receiveResult(locate.intent, shadowOf(where).getResultCode(), shadowOf(where).getResultIntent());
        idle();
        assertEquals("19.07", ((TextView) activity.findViewById(R.id.txtlat)).getText().toString());
        tap(R.id.btnRegisternew);
        waitFor(() -> shown() instanceof FragmentAdminRegistration);
        assertTrue(checked(R.id.chkbusinessaddress));

        // Opening hours: Monday 9 to 21
        tap(R.id.LLsalonopenclosetime);
        assertTrue(shown() instanceof FragmentSalonOpenCloseTime);
        tap(R.id.LLmonday);
        AlertDialog hours = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) hours.findViewById(R.id.seekBar)).setProgress(9);
        ((SeekBar) hours.findViewById(R.id.seekBarnight)).setProgress(21);
        hours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("9 AM-9 PM", ((TextView) activity.findViewById(R.id.txtsetmonday)).getText().toString());
        tap(R.id.btnRegister);
        waitFor(() -> shown() instanceof FragmentAdminRegistration);
        assertTrue(checked(R.id.chksalonopenclosetime));
        // OTP stays locked until the gallery step is done.
        blocked(R.id.LLotpconfirmation);

        // Gallery: two pictures picked and uploaded, then one deleted
        tap(R.id.LLsalongallery);
        assertTrue(shown() instanceof FragmentSalonGallery);
        RecyclerView gallery = (RecyclerView) activity.findViewById(R.id.card_recycler_view);
        // Before any pictures the list holds one item, whose card at position 0 opens the Louvre
        // picker.
        waitFor(() -> gallery.getAdapter().getItemCount() == 1);
        idle();
        gallery.getLayoutManager().findViewByPosition(0).findViewById(R.id.card).performClick();
        ShadowActivity.IntentForResult louvre = screen.getNextStartedActivityForResult();
        // The picker is started from the recorded intent so that it gets the max-selection extra
        // the app sent.
        GalleryActivity picker = Robolectric.buildActivity(GalleryActivity.class, louvre.intent).setup().get();
        ListView photos = (ListView) picker.findViewById(android.R.id.list);
        photos.performItemClick(null, 0, 0);
        photos.performItemClick(null, 1, 1);
        picker.findViewById(android.R.id.button1).performClick();
        // Forwards the picker's result code and file Uris to the registering activity as if it had
        // returned.
        screen.receiveResult(louvre.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        // Three items: the opening card plus the two picked pictures.
        assertEquals(3, gallery.getAdapter().getItemCount());
        tap(R.id.btnSaveImage);
        // Saving finishes only once both uploads exist as gallery rows for the new salon.
        waitFor(() -> shown() instanceof FragmentAdminRegistration && salonImages().length() == 2);
        assertTrue(checked(R.id.chksalongallery));
        tap(R.id.LLsalongallery);
        RecyclerView uploaded = (RecyclerView) activity.findViewById(R.id.card_recycler_view);
        waitFor(() -> uploaded.getAdapter().getItemCount() == 3);
        idle();
        // Deleting from the reopened gallery acts on the backend at once, leaving one image row.
        uploaded.getLayoutManager().findViewByPosition(0).findViewById(R.id.imgdelete).performClick();
        waitFor(() -> salonImages().length() == 1);
        // Back leaves the gallery for the checklist without another save.
        back();
        assertTrue(shown() instanceof FragmentAdminRegistration);

        // OTP: a wrong pin, then the one texted to the mobile
        tap(R.id.LLotpconfirmation);
        assertTrue(shown() instanceof FragmentOTPConformation);
        // Opening the OTP screen sends the pin, which arrives in the mobile's outbox.
        waitFor(() -> "your OTP code is successful send.".equals(ShadowToast.getTextOfLatestToast()));
        // The pin is the first standalone group of four digits in the first message.
        Matcher m = Pattern.compile("\\b(\\d{4})\\b").matcher(outbox(MOBILE).getJSONObject(0).getString("text"));
        assertTrue(m.find());
        String pin = m.group(1);
        // The wrong pin is 1000, or 1001 when the real pin is 1000, so it never matches.
        type(R.id.otp_view, pin.equals("1000") ? "1001" : "1000");
        tap(R.id.btnSubmit);
        assertEquals("Your OTP code is not valid.", ShadowToast.getTextOfLatestToast());
        type(R.id.otp_view, pin);
        tap(R.id.btnSubmit);
        // Only the correct pin moves on to the login index screen.
        waitFor(() -> shown() instanceof LoginIndexFragement);

        // the stand-in holds the salon with all of it
        JSONObject user = row("users", "user_mobile", MOBILE);
        assertEquals("Priya Nair", user.getString("user_name"));
        // The new user is saved with status "0" and a verified mobile.
        assertEquals("0", user.getString("status"));
        assertEquals("1", user.getString("mobile_verified"));
        JSONObject salon = row("salons", "user_id", user.getString("user_id"));
        String salonId = salon.getString("salon_id");
        assertEquals("Priya Studio", salon.getString("salon_name"));
        assertEquals("10", salon.getString("salon_type"));
        assertEquals("10", salon.getString("salon_service_type"));
        assertEquals("3 A1", salon.getString("salon_price_level") + " " + salon.getString("salon_facility_grade"));
        // On failure, the message prints the whole backend state.
        assertTrue(backend("state").toString(), salon.getString("salon_about_image").startsWith("uploads/salon" + salonId + "_"));
        assertEquals("12 Hill Road", salon.getString("salon_address"));
        assertEquals(state, row("states", "state_id", salon.getString("state_id")).getString("state_name"));
        assertEquals(city, row("cities", "city_id", salon.getString("city_id")).getString("city_name"));
        assertEquals("19.07", salon.getString("salon_lat"));
        assertEquals("1", row("salon_amenities", "salon_id", salonId).getString("status"));
        JSONObject monday = row("hours", "salon_id", salonId);
        assertEquals("1 9 21", monday.getString("day_id") + " " + monday.getString("open_time") + " " + monday.getString("close_time"));
        // One image remains after the deletion above.
        assertEquals(1, salonImages().length());
    }

    @Test
    public void registeredMobileIsRefused() throws Exception {
        // The user count taken before the attempt must be unchanged after the refusal.
        int users = backend("state").getJSONArray("users").length();
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(R.id.btnRegister);
        tap(R.id.LLbasicinfo);
        type(R.id.editname, "Asha Again");
        // This number is expected to exist already in the backend.
        type(R.id.editmobilenumber, "9876543210");
        type(R.id.editemail, "asha2@example.com");
        type(R.id.editpassword, "asha456");
        tap(R.id.btnRegister);
        waitFor(() -> "This mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() instanceof FragmentBasicdetails);
        assertEquals(users, backend("state").getJSONArray("users").length());
    }

    /** OTP: the pin's answer comes after the app was closed; the check's after the OTP screen was left (back closes the wait, then the screen). */
    @Test
    public void otpAnswersAfterLeaving() throws Exception {
        String mobile = "9876500001";
        ActivityController<LoginActivity> closed = Robolectric.buildActivity(LoginActivity.class).setup();
        AppPreferance.saveMobileNumber(closed.get(), mobile);
        // commitNow shows the OTP screen at once, which sends the pin before the activity is
        // destroyed.
        closed.get().getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new FragmentOTPConformation()).commitNow();
        closed.pause().stop().destroy();
        // The first pin's answer arrives after the destroy. settle gives it time to reach the
        // closed screen.
        waitFor(() -> outbox(mobile).length() == 1);
        settle();

        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppPreferance.saveMobileNumber(activity, mobile);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new FragmentOTPConformation()).commitNow();
        // A second screen sends a second pin, so the outbox index 1 below holds the current one.
        waitFor(() -> outbox(mobile).length() == 2);
        settle();
        Matcher m = Pattern.compile("\\b(\\d{4})\\b").matcher(outbox(mobile).getJSONObject(1).getString("text"));
        assertTrue(m.find());
        type(R.id.otp_view, m.group(1));
        activity.findViewById(R.id.btnSubmit).performClick();
        // Cancelling the wait dialog first lets back leave the OTP screen while the check is still
        // pending.
        ShadowDialog.getLatestDialog().cancel();
        back();
        // The check still marks the mobile verified on the backend after the screen was left.
        waitFor(() -> row("users", "user_mobile", mobile).getString("mobile_verified").equals("1"));
        settle();
        assertTrue(shown() instanceof FragmentAdminRegistration);
    }

    /** The first row of a stand-in table whose field has the value. */
    private static JSONObject row(String table, String field, String value) throws Exception {
        JSONArray rows = backend("state").getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(field).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        // No match fails with the table, field and value in the message.
        throw new AssertionError("no " + table + " row with " + field + " " + value);
    }

    /** The new salon's gallery at the stand-in. */
    private static JSONArray salonImages() throws Exception {
        String userId = row("users", "user_mobile", MOBILE).getString("user_id");
        String salonId = row("salons", "user_id", userId).getString("salon_id");
        JSONArray rows = backend("state").getJSONArray("gallery");
        JSONArray mine = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("salon_id").equals(salonId)) {
                mine.put(rows.getJSONObject(i));
            }
        }
        return mine;
    }
}
