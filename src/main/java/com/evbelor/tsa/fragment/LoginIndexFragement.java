/*
 * Drives a salon login screen. It checks for a ten-digit mobile number and a non-empty password,
 * then sends them with a stored device token as query parameters to a login endpoint. When the
 * reply marks the account active, the returned ids and profile fields are written to
 * AppPreferanceAppData and AppPreferance, and UpdateUser then fetches the subscription expiry in
 * the background. showvendordata either opens HomeActivity or clears stored data when the expiry
 * has passed. The register and forgot-password controls replace this fragment inside the
 * R.id.fragment container. getDateDiff is shared by checksession and showvendordata to turn the
 * expiry date into a whole-day count.
 */
package com.evbelor.tsa.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.evbelor.tsa.HomeActivity;
import com.evbelor.tsa.R;
import com.evbelor.tsa.Requesthandler;
import com.evbelor.tsa.database.DatabaseHandler;
import com.evbelor.tsa.support.AppPreferance;
import com.evbelor.tsa.support.AppPreferanceAppData;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginIndexFragement extends Fragment implements View.OnClickListener {

    TextView btnLogin,txtforgotnewpasswordtextsandip;
    Button btnRegister;

    EditText editmobilenumber, editpassword;

    private ProgressDialog pDialog;
    String regId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_index_login, container, false);
        // Clears AppPreferance each time the view is created, so coming back to this screen drops
        // any ids it held before a new login stores fresh ones.
        AppPreferance.resetAllData(getActivity());
        controlInitialization(rootView);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle("Register an Account");
        return rootView;
    }


    private void controlInitialization(View rootView)
    {

        SharedPreferences pref = getActivity().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        // Null when nothing was ever stored under "regId"; string concatenation in onClick then
        // sends the text null as api_key.
        regId = pref.getString("regId", null);
        // One dialog is built per view and reused: serverRequest shows it and the response
        // callback dismisses it. Touching outside it cannot close it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);

        btnLogin = (TextView)rootView.findViewById(R.id.btnLogin);
        txtforgotnewpasswordtextsandip = (TextView)rootView.findViewById(R.id.txtforgotnewpasswordtextsandip);
        btnRegister = (Button)rootView.findViewById(R.id.btnRegister);

        editmobilenumber = (EditText)rootView.findViewById(R.id.editmobilenumber);
        editpassword = (EditText)rootView.findViewById(R.id.editpassword);

        txtforgotnewpasswordtextsandip.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);



    }

    @Override
    public void onClick(View view) {

        // A transaction is begun on every click, but only the register and forgot-password
        // branches commit it.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (view.getId()){


            case R.id.btnRegister:
                FragmentAdminRegistration fragmentAdminRegistration = new FragmentAdminRegistration();
                fragmentTransaction.replace(R.id.fragment, fragmentAdminRegistration);
                fragmentTransaction.commit();
                break;


            case R.id.btnLogin:

                String mobileno = editmobilenumber.getText().toString();
                String password = editpassword.getText().toString();

                // The && short-circuits, so when the mobile number fails, the password is not
                // checked and its field gets no error until the number is fixed.
                if (isValidMobile(mobileno)  && isValidPassword(password) )
                {
                    // User-typed values go through encodeParam; regId is appended as is, and
                    // auth_id is sent with an empty value.
                    String tempmobileno = "&user_mobile="+encodeParam(mobileno);
                    String temppassword = "&user_password="+encodeParam(password);
                    String tempapikey = "&api_key="+regId;
                    String tempauth_id = "&auth_id="+"";
                    String tempuser_type = "&user_type="+"salon";
                    String templogin_type = "&login_type="+"custom";

                    serverRequest("https://login-host.example/AndroidClass/index.php?req=salonloginusers"+
                            tempmobileno+
                            temppassword+
                            tempapikey+
                            tempauth_id+
                            tempuser_type+
                            templogin_type);
                }

                break;

            case R.id.txtforgotnewpasswordtextsandip:
                FragmentForgotPassword fragmentForgotPassword = new FragmentForgotPassword();
                fragmentTransaction.replace(R.id.fragment, fragmentForgotPassword);
                fragmentTransaction.commit();
                break;

        }
    }

    // URL-encodes a query parameter value so characters like '&' or '#' don't break the request
    private static String encodeParam(String value) {
        // Percent-encodes the value as UTF-8 form data, for example a&b becomes a%26b and a space
        // becomes +. Every Java platform supports UTF-8, so the raw-value fallback is not expected
        // to run.
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }





    /**
     * Accepts only strings of digits exactly ten long. "98765" matches the pattern but fails the
     * length check, "98765abc12" fails the pattern, and an empty string matches [0-9]* but fails
     * on length 0; each failure puts an error on the mobile field.
     */
    private boolean isValidMobile(String phone) {
        boolean check=false;
        if(Pattern.matches("[0-9]*", phone))
        {
            if(phone.length() < 10 || phone.length() > 10) {

                check = false;
                editmobilenumber.setError("Not Valid Number");
            } else {

                check = true;
            }
        }else {
            check=false;
            editmobilenumber.setError("Not Valid Number");
        }
        return check;
    }

    /**
     * Only length is checked, so a password of spaces passes; an empty one sets an error on the
     * password field and returns false.
     */
    private boolean isValidPassword(String pass) {
        boolean isValid;
        if (pass.length() > 0) {
            isValid = true;
        } else {
            isValid = false;
            editpassword.setError("Please enter password");
        }

        return isValid;
    }



    public void serverRequest(String URL) {
        if (URL != "") {
            // the password is masked before the request is logged
            Helper.getInstance().customeLog("REGISTER", URL.replaceAll("user_password=[^&]*", "user_password=***"));
            // With no network the method returns quietly: no dialog, no request and no message to
            // the user.
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                pDialog.show();
                RequestHandlerUpdate newRequest = RequestHandlerUpdate.getInstance();
                newRequest.makeRequest(URL, new RequestListenerUpdate() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response)  {

                        // Dismissed before any parsing, so every reply path, including ones that
                        // throw below, leaves the dialog closed.
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString()
                                .replaceAll("\"user_password\":\"(\\\\.|[^\"\\\\])*\"", "\"user_password\":\"***\""));
                        String string = response.toString();
                        try {


                            if (string != "")
                            {
                                try
                                {
                                    // Defaults to "1", so a reply without a "success" key is
                                    // treated as a success and goes on to the status check.
                                    String suesses="1";
                                    if (response.has("success"))
                                    {
                                         suesses = response.getString("success");
                                    }
                                    if (suesses.equals("1"))
                                    {
                                            // Status "0" means pending approval, "1" active and
                                            // "2" blocked; any other value does nothing. A missing
                                            // "status" key makes getString throw a JSONException,
                                            // which the inner catch logs.
                                            if (response.getString("status").equals("0"))//inactive   0
                                            {
                                                Toast.makeText(getActivity(), "Your account is pending for admin approval", Toast.LENGTH_SHORT).show();

                                            }
                                            else if (response.getString("status").equals("1"))//active
                                            {
                                                // Each field is stored only when the key is present,
                                                // so a missing key leaves whatever value that store
                                                // held before. User and salon ids go into both
                                                // preference stores.
                                                if (response.has("user_id")) {
                                                    AppPreferanceAppData.setUserID(getActivity(), response.getString("user_id"));
                                                    AppPreferance.saveUserID(getActivity(), response.getString("user_id"));
                                                }

                                                if (response.has("salon_id")) {
                                                    AppPreferanceAppData.setSalon_id(getActivity(), response.getString("salon_id"));
                                                    AppPreferance.savesalonID(getActivity(), response.getString("salon_id"));
                                                }

                                                if (response.has("salon_name")) {
                                                    AppPreferanceAppData.setSalon_name(getActivity(), response.getString("salon_name"));
                                                }

                                                if (response.has("user_name")) {
                                                    AppPreferanceAppData.setUserName(getActivity(), response.getString("user_name"));
                                                }

                                                if (response.has("user_mobile")) {
                                                    AppPreferanceAppData.setUserMobile(getActivity(), response.getString("user_mobile"));
                                                }

                                                if (response.has("user_email")) {
                                                    AppPreferanceAppData.setUserEmail(getActivity(), response.getString("user_email"));
                                                }

                                                if (response.has("user_password")) {
                                                    AppPreferanceAppData.setUserPassword(getActivity(), response.getString("user_password"));
                                                }

                                                // The logged-in flag depends only on a user_name
                                                // being present in the reply, not on the ids.
                                                if (response.has("user_name")) {
                                                    AppPreferanceAppData.setIsLogn(getActivity(), true);
                                                }
                                                // Must run after the user id is stored, because
                                                // UpdateUser's background request reads it from
                                                // AppPreferanceAppData.
                                                new UpdateUser().execute();
                                            }
                                            else if (response.getString("status").equals("2"))//block
                                            {
                                                Toast.makeText(getActivity(), "Your account is block", Toast.LENGTH_SHORT).show();
                                            }

                                    } else
                                        {
                                    // Reached when "success" is present with any value other than
                                    // "1".
                                    Helper.getInstance().customeToast(getActivity(), "Something is Wrong");
                                }
                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                            pDialog.dismiss();
                        }
                    }
                });
            }
        }
    }
    /**
     * Fetches the same expiry data as UpdateUser through AsyncHttpClient. On expiry it empties the
     * two input fields, while showvendordata wipes stored data instead.
     */
    void checksession(){
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("req", "checkdate");
        params.put("user_id", AppPreferanceAppData.getUserID(getActivity()));
        client.get(getActivity(), "http://login-host.example/tsasaloonapp/AndroidClass/api.php", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("JSONObject res", "" + response.toString());
                // Entries are read under string keys starting at "1": a response with three keys
                // makes i take 1 and 2, reading the objects under "1" and "2".
                for (int i = 1; i < (response.length()); i++) {
                    try {
                        String exp_date = response.getJSONObject(String.valueOf(i)).getString("exp_date");
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                        // Days from today to exp_date. An expiry three days ahead gives 3 and
                        // opens HomeActivity, while one dated today gives 0 and counts as expired.
                        int dateDifference = (int) getDateDiff(new SimpleDateFormat("yyyy-MM-dd"), sdf.format(new Date()).toString(), exp_date);
                        if(dateDifference <= 0){
                            editmobilenumber.setText("");
                            editpassword.setText("");

                            Toast.makeText(getActivity(), "Your subscription is expired.", Toast.LENGTH_SHORT).show();
                        }else{
                            Intent in = new Intent(getActivity(), HomeActivity.class);
                            startActivity(in);
                        }
                        Log.e("dateDifference", String.valueOf(dateDifference));
                        Log.e("data", sdf.format(new Date()).toString());

                    }  catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Failures are only logged; the user sees no message.
                if (errorResponse != null) {
                    Log.e("info", new String(String.valueOf(errorResponse)));

                } else {
                    Log.e("info", "Something got very very wrong");
                }
            }


        });
    }


    /**
     * Parses both dates with the given format, subtracts them and converts the milliseconds to
     * days, dropping any part of a day, so 36 hours becomes 1. A parse failure returns 0, which
     * both callers treat as an expired subscription.
     */
    public static long getDateDiff(SimpleDateFormat format, String oldDate, String newDate) {
        try {
            return TimeUnit.DAYS.convert(format.parse(newDate).getTime() - format.parse(oldDate).getTime(), TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    private void showvendordata(String string)
    {
        Log.e("data",string);
        try {

            // Each entry is checked on its own, so a reply with several entries can show the toast
            // or start HomeActivity more than once.
            JSONObject json = new JSONObject(string);
            for (int i = 1; i < (json.length()); i++) {
                String exp_date = json.getJSONObject(String.valueOf(i)).getString("exp_date");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                int dateDifference = (int) getDateDiff(new SimpleDateFormat("yyyy-MM-dd"), sdf.format(new Date()).toString(), exp_date);
                if(dateDifference <= 0){
                    // On expiry, stored notifications and both preference stores are cleared, so
                    // the login data saved in serverRequest is discarded.
                    DatabaseHandler db = new DatabaseHandler(getActivity());
                    db.deleteAllNotification();
                     AppPreferanceAppData.resetAllData(getActivity());
                    AppPreferance.resetAllData(getActivity());
                    Toast.makeText(getActivity(), "Your subscription is expired.", Toast.LENGTH_SHORT).show();
                }else{
                    Intent in = new Intent(getActivity(), HomeActivity.class);
                    startActivity(in);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * Runs the expiry lookup off the main thread. onPostExecute runs on the main thread and hands
     * the raw reply to showvendordata, which may show a toast or start an activity.
     */
    class UpdateUser extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected void onPostExecute(String s) {
            showvendordata(s);
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> profiledata = new HashMap<>();
            profiledata.put("req", "checkdate");
            profiledata.put("user_id", AppPreferanceAppData.getUserID(getActivity()));
            Requesthandler rh = new Requesthandler();
            // The user id read back from preferences is appended without URL encoding.
            String s = rh.sendGetRequest("http://api-host.example/tsasaloonapp/AndroidClass/api.php?req=checkdate" + "&user_id=" + AppPreferanceAppData.getUserID(getActivity()));


            return s;
        }
    }
}
