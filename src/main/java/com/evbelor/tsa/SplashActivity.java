/*
 * Acts as the launch screen. It checks that location can be obtained and asks for fine-location
 * permission. It then sends the user either to LoginActivity or, when a login is stored, through a
 * background expiry check. UpdateUser fetches the user's record on a worker thread and hands the
 * JSON to showvendordata, which compares each exp_date with today through getDateDiff and then
 * opens HomeActivity or clears local data and opens LoginActivity. The permission-then-login
 * branch is repeated in onCreate, the permission callback, the denial dialog's Allow button and
 * onRestart, so a change to routing has to be made in all four places.
 */
package com.evbelor.tsa;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evbelor.tsa.database.DatabaseHandler;
import com.evbelor.tsa.support.AppPreferanceAppData;
import com.evbelor.tsa.support.GPSTracker;
import com.evbelor.tsa.support.LocationManager_check;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    AlertDialog alert;
    /**
     * Delay in milliseconds before onRestart's timer task runs the start flow; 3000 means three
     * seconds.
     */
    long Delay = 3000;
    /**
     * Created in onCreate and used there only to test canGetLocation and to show its settings
     * alert.
     */
    GPSTracker gps;
    LocationManager_check locationManagerCheck;
    Location location = null;
    /**
     * Holds the most recent dialog built by showAlertDialog.
     */
    private AlertDialog mAlertDialog;
    //check permission static
    protected static final int REQUEST_ACCESS_FINE_LOCATION_PERMISSION = 101;

    /**
     * Without a location source, only GPSTracker's settings alert is shown here and nothing is
     * scheduled. onRestart repeats the GPS check when the activity comes back to the foreground.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        gps = new GPSTracker(this);
        if (!gps.canGetLocation()) {
            gps.showSettingsAlert();
        } else {
            // Runs the permission and session branch 500 ms later on the main thread, after the
            // splash layout has been set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // When the permission is missing, the answer arrives in
                    // onRequestPermissionsResult under REQUEST_ACCESS_FINE_LOCATION_PERMISSION,
                    // which continues the same branch.
                    if (ContextCompat.checkSelfPermission(SplashActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Requests runtime permission.
                        ActivityCompat.requestPermissions(SplashActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,},
                                REQUEST_ACCESS_FINE_LOCATION_PERMISSION);
                    } else {
                        // Here session is find
                        boolean islogin = AppPreferanceAppData.getIsLogn(getApplicationContext());
                        // A stored login goes through the expiry check in UpdateUser. Without one,
                        // LoginActivity opens directly.
                        if (islogin == true) {
                            new SplashActivity.UpdateUser().execute();
                        } else {
                            Intent in = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(in);
                        }
                    }
                }
            }, 500);
        }
    }

    /**
     * Handles only the fine-location request code; any other code is passed to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ACCESS_FINE_LOCATION_PERMISSION:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Here session is find
                    boolean islogin = AppPreferanceAppData.getIsLogn(getApplicationContext());
                    // Same routing as in onCreate, reached once the user grants the permission.
                    if (islogin == true) {
                        new SplashActivity.UpdateUser().execute();
                    } else {
                        Intent in = new Intent(this, LoginActivity.class);
                        startActivity(in);
                    }

                } else {

                    // On denial, a dialog that cannot be cancelled leaves two ways out: Allow
                    // checks again and requests again, and Cancel finishes the splash.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Permisssion Denied");
                    builder.setMessage("Permission is required to access this app. please allow it.")
                            .setCancelable(false)
                            .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                // Checks again before asking, so a permission that is now held
                                // skips the request and goes straight to the login branch.
                                public void onClick(DialogInterface dialog, int id) {
                                    // allow button call
                                    if (ContextCompat.checkSelfPermission(SplashActivity.this,
                                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                        // Requests runtime permission.
                                        ActivityCompat.requestPermissions(SplashActivity.this,
                                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,},
                                                REQUEST_ACCESS_FINE_LOCATION_PERMISSION);
                                    } else {
                                        // Here session is find
                                        boolean islogin = AppPreferanceAppData.getIsLogn(getApplicationContext());
                                        if (islogin == true) {
                                            new SplashActivity.UpdateUser().execute();
                                        } else {
                                            Intent in = new Intent(SplashActivity.this, LoginActivity.class);
                                            startActivity(in);
                                        }
                                    }

                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // finish the current activity
                                    SplashActivity.this.finish();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Builds and shows a two-button dialog and keeps it in mAlertDialog. A null listener leaves
     * that button just dismissing the dialog.
     */
    protected void showAlertDialog(@Nullable String title, @Nullable String message,
                                   @Nullable DialogInterface.OnClickListener onPositiveButtonClickListener,
                                   @NonNull String positiveText,
                                   @Nullable DialogInterface.OnClickListener onNegativeButtonClickListener,
                                   @NonNull String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, onPositiveButtonClickListener);
        builder.setNegativeButton(negativeText, onNegativeButtonClickListener);
        mAlertDialog = builder.show();
    }

    //Requests permission.
    protected void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system says a rationale should be shown, the rationale dialog comes first and
        // the request is made only from its positive button. Otherwise the request goes out at
        // once, with the result in onRequestPermissionsResult under requestCode.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showAlertDialog(getString(R.string.app_name), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(SplashActivity.this,
                                    new String[]{permission},
                                    requestCode);
                        }
                    }, getString(R.string.app_name),
                    null, getString(R.string.app_name));
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission},
                    requestCode);
        }
    }

    /**
     * Repeats the start flow when the activity returns to the foreground. isGPSEnable itself opens
     * the location settings screen when GPS is off, so the toast goes along with that screen.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (isGPSEnable()) {
            // java.util.Timer runs its task on its own background thread once Delay has passed,
            // not on the main thread.
            Timer RunSplash = new Timer();
            TimerTask ShowSplash = new TimerTask() {
                @Override
                public void run() {
                    if (ContextCompat.checkSelfPermission(SplashActivity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Requests runtime permission.
                        ActivityCompat.requestPermissions(SplashActivity.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,},
                                REQUEST_ACCESS_FINE_LOCATION_PERMISSION);
                    } else {
                        // Here session is find
                        boolean islogin = AppPreferanceAppData.getIsLogn(getApplicationContext());
                        if (islogin == true) {
                            new SplashActivity.UpdateUser().execute();
                        } else {
                            Intent in = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(in);
                        }
                        // Finishes the splash after navigation or the expiry check has been
                        // started. While the permission is still missing, the splash stays to
                        // receive the request result.
                        SplashActivity.this.finish();
                    }
                }
            };
            RunSplash.schedule(ShowSplash, Delay);
        } else {
            Toast.makeText(this, "Please turn ON GPS", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Tests only the GPS provider, not network location. As a side effect it opens the system
     * location settings when GPS is off, so calling it also changes the screen.
     */
    public boolean isGPSEnable() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!isGpsEnable) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }
        return isGpsEnable;
    }


    /**
     * Runs the same expiry check as UpdateUser plus showvendordata, but through an AsyncHttpClient
     * JSON callback. It sends req=checkdate and the stored user id as query parameters.
     */
    void checksession() {
        Log.e("date",AppPreferanceAppData.getUserID(this));
        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("req", "checkdate");
        params.put("user_id", AppPreferanceAppData.getUserID(this));
        client.get(getApplicationContext(), "http://server-one.example/portal/AndroidClass/api.php", params, new JsonHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        // called before request is started
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Log.e("JSONObject res", "" + response.toString());

                        // Reads nested objects under the string keys "1", "2", and so on, stopping
                        // one below the response's key count. A response with three keys reads "1"
                        // and "2".
                        for (int i = 1; i < response.length(); i++) {
                            try {
                                String exp_date = response.getJSONObject(String.valueOf(i)).getString("exp_date");
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                String date = sdf.format(new Date()).toString();

                                // Counts days from today to exp_date. A positive count keeps the
                                // session. Zero or less means expiry today or earlier, or a date
                                // that could not be parsed, and it resets the session.
                                int dateDifference = (int) SplashActivity.getDateDiff(new SimpleDateFormat("yyyy-MM-dd"), date, exp_date);
                                if (dateDifference <= 0) {
                                    // On expiry, stored notifications and saved preferences are
                                    // cleared before LoginActivity opens.
                                    DatabaseHandler databaseHandler=new DatabaseHandler(SplashActivity.this);
                                    databaseHandler.deleteAllNotification();
                                    AppPreferanceAppData.resetAllData(SplashActivity.this);
                                    Intent in = new Intent(SplashActivity.this,
                                            LoginActivity.class);
                                    startActivity(in);
                                    Toast.makeText(SplashActivity.this, "Your session is expired please relogin.", Toast.LENGTH_SHORT).show();
                                } else {
                                    Intent in = new Intent(SplashActivity.this, HomeActivity.class);
                                    startActivity(in);
                                }

                                Log.e("dateDifference", String.valueOf(dateDifference));
                                Log.e("data", date);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }


                    // Failures are only logged; no activity is started, so the user stays on the
                    // splash screen.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                        if (errorResponse != null) {
                            Log.e("info", new String(String.valueOf(errorResponse)));
                        } else {
                            Log.e("info", "Something got very very wrong");
                        }
                    }

                }
        );
    }


    /**
     * Returns whole days from oldDate to newDate, both parsed with format. The millisecond gap is
     * converted with truncation toward zero, so +36 hours gives 1 and -36 hours gives -1. If
     * either string fails to parse, the stack trace is printed and 0 is returned.
     */
    public static long getDateDiff(SimpleDateFormat format,
                                   String oldDate, String newDate) {
        long diff = 0;
        try {
            diff = TimeUnit.DAYS.convert(format.parse(newDate).getTime()
                    - format.parse(oldDate).getTime(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }

    /*
* this inner class checks the subscription expiry date
* */
    class UpdateUser extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs on the main thread with the raw response text, which is why showvendordata can
         * start activities and show toasts.
         */
        @Override
        protected void onPostExecute(String s) {
            showvendordata(s);
            super.onPostExecute(s);

        }

        @Override
        protected String doInBackground(Void... params) { // all the work I do in the background
            HashMap<String, String> profiledata = new HashMap<>();
            profiledata.put("req", "checkdate");
            profiledata.put("user_id", AppPreferanceAppData.getUserID(SplashActivity.this));
            Requesthandler rh = new Requesthandler();
            // The query carries req=checkdate and the stored user id, the same parameters
            // checksession sends. The response text is returned unchanged to onPostExecute.
            String s = rh.sendGetRequest("http://server-two.example/portal/AndroidClass/api.php?req=checkdate&user_id=" + AppPreferanceAppData.getUserID(SplashActivity.this));
            return s;
        }
    }

    /**
     * Parses the response and applies checksession's rule to each entry. An exp_date after today
     * opens HomeActivity. Otherwise local notifications and preferences are cleared and
     * LoginActivity opens. A JSON parse error prints its trace, and no activity is started.
     */
    private void showvendordata(String json) {
        Log.e("data", json);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            // Same key walk as checksession: keys "1" up to one below the key count, so four keys
            // read "1", "2" and "3".
            for (int i = 1; i < jsonObject.length(); i++) {

                String exp_date = jsonObject.getJSONObject(String.valueOf(i)).getString("exp_date");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String date = sdf.format(new Date()).toString();

                int dateDifference = (int) SplashActivity.getDateDiff(new SimpleDateFormat("yyyy-MM-dd"), date, exp_date);
                // Each entry read starts its own activity, so a response with several entries
                // launches one activity per entry.
                if (dateDifference <= 0) {
                    DatabaseHandler databaseHandler=new DatabaseHandler(this);
                    databaseHandler.deleteAllNotification();
                    AppPreferanceAppData.resetAllData(this);
                    Intent in = new Intent(this,
                            LoginActivity.class);
                    startActivity(in);
                    Toast.makeText(this, "Your subscription is expired.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent in = new Intent(this, HomeActivity.class);
                    startActivity(in);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

    }
}
