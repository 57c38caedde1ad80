/*
 * Runs the OTP step of salon sign-up. When the view is built, it picks a random four-digit code,
 * asks the backend to send it to the stored mobile number, and keeps the code in OTPCODE. On
 * submit, the digits typed into the OtpView are compared with that code; on a match, the backend
 * is asked to mark the number verified, and a reply whose "success" is "1" swaps in
 * LoginIndexFragement. The back key, caught in onResume, replaces this screen with
 * FragmentAdminRegistration. Both network calls share one ProgressDialog, shown before the request
 * and dismissed in the reply callback.
 */
package com.evbelor.tsa.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.mukesh.OtpView;
import com.evbelor.tsa.R;
import com.evbelor.tsa.support.AppPreferance;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class FragmentOTPConformation extends Fragment implements View.OnClickListener {

    /**
     * Holds the code sent by SMS, as a string. It stays empty until onCreateView runs, and every
     * new view of this fragment draws a fresh code.
     */
    String OTPCODE = "";

    Button btnSubmit;
    /**
     * Shared by serverRequest and serverOTPREQUEST; each shows it before its request and hides it
     * in its own success callback.
     */
    private ProgressDialog pDialog;
    private TextView resendOTP;
    OtpView otpView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_otp_conform, container, false);
        // Records this fragment's name through AppPreferance as the register/login history entry
        // before any view setup.
        AppPreferance.saveRegister_LoginMinimizeHistory(getActivity(),"FragmentOTPConformation");
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        // Touching outside the dialog does not close it, so it stays up until a reply callback
        // dismisses it.
        pDialog.setCanceledOnTouchOutside(false);

        resendOTP = (TextView) rootView.findViewById(R.id.resendOTP);
        otpView = (OtpView) rootView.findViewById(R.id.otp_view);

        // Both resendOTP and btnSubmit use this fragment as their listener, so every tap goes
        // through onClick.
        resendOTP.setOnClickListener(this);


        // Four-digit code in the range 1000..9999
        OTPCODE = "" + (new SecureRandom().nextInt(9000) + 1000);
        // The send request goes out before the submit button is wired up. With no network, no
        // request is made and no message is shown, but OTPCODE is still set.
        serverOTPREQUEST("https://partner-api.example/AndroidClass/index.php?req=resendotp&user_mobile=" + AppPreferance.getMobileNumber(getActivity()) + "&pin=" + OTPCODE);

        controlInitialization(rootView);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("OTP Conformation");
        return rootView;
    }

    private void controlInitialization(View rootView) {
        btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.resendOTP:
                String mNumbber = AppPreferance.getMobileNumber(getActivity());
                // Resending reuses the current OTPCODE instead of drawing a new one, so a code
                // already received stays valid.
                serverOTPREQUEST("https://partner-api.example/AndroidClass/index.php?req=resendotp&user_mobile=" + mNumbber + "&pin=" + OTPCODE);
                break;

            case R.id.btnSubmit:

                // This is an exact string match. If the code is 4821, typing "4821" passes, while
                // a partial entry such as "482" shows the invalid-code toast.
                if (otpView.getOTP().equals(OTPCODE)) {
                    String tempmobileno = "&user_mobile=" + AppPreferance.getMobileNumber(getActivity());
                    String tempuser_type = "&user_type=salon";
                    String templogin_type = "&login_type=custom";
                    // The verify query is built by concatenation. Only the mobile number varies;
                    // user_type and login_type are fixed values.
                    serverRequest("https://partner-api.example/AndroidClass/index.php?req=verifiedmobile" + tempmobileno + tempuser_type + templogin_type);

                } else {
                    Helper.getInstance().customeToast(getActivity(), "Your OTP code is not valid.");
                }

                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The root view must be focusable and hold focus, or its key listener never receives the
        // back key. This is set again on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only on ACTION_UP means one back press triggers one replace, not one
                // for key-down and another for key-up. Returning true stops the activity's default
                // back handling.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    android.support.v4.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();

                    // All six Basic* keys are passed to FragmentAdminRegistration as empty
                    // strings.
                    bundle.putString("BasicOTP", "");
                    bundle.putString("BasicDetail", "");
                    bundle.putString("BasicProfile", "");
                    bundle.putString("BasicAddress", "");
                    bundle.putString("BasicOpenClosed", "");
                    bundle.putString("BasicgalleryImage", "");

                    FragmentAdminRegistration fragmentRegistration = new FragmentAdminRegistration();
                    fragmentTransaction.replace(R.id.fragment, fragmentRegistration);
                    // The arguments are set after replace but before commit, which is still before
                    // the new fragment is attached.
                    fragmentRegistration.setArguments(bundle);
                    fragmentTransaction.commit();

                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    /*
       Server Request Calling
    * */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            // Without network the method returns silently: no dialog, no toast.
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                pDialog.show();
                RequestHandlerUpdate requesthandler = RequestHandlerUpdate.getInstance();
                requesthandler.makeRequest(URL, new RequestListenerUpdate() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // The reply can arrive after this fragment is detached. In that case
                        // getActivity() is null, so nothing below runs.
                        if (getActivity() == null) return;
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                String success = response.getString("success");
                                String message = response.getString("message");
                                // Success is read as a string, and getString turns a numeric 1
                                // into "1", so both forms match.
                                if (success.equals("1")) {

                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    Bundle bundle = new Bundle();
                                    LoginIndexFragement loginIndexFragement = new LoginIndexFragement();
                                    fragmentTransaction.replace(R.id.fragment, loginIndexFragement);
                                    loginIndexFragement.setArguments(bundle);
                                    // The reply may come after the activity has saved its state.
                                    // There, commitAllowingStateLoss goes through where commit
                                    // would throw IllegalStateException.
                                    fragmentTransaction.commitAllowingStateLoss();

                                    // The OTP-done flag is saved first, then
                                    // AppPreferance.resetAllData runs.
                                    AppPreferance.savesalonOTP(getActivity(),"OTPdone");
                                    AppPreferance.resetAllData(getActivity());
                                } else {
                                    // When the backend reports failure, its own message is shown
                                    // unchanged.
                                    Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pDialog.dismiss();
                            }
                        }
                    }
                });
            }
        }
    }

    /*
       Send the OTP
    * */
    public void serverOTPREQUEST(String URL) {
        if (URL != "") {
            // The pin is masked so the code does not end up in the log
            Helper.getInstance().customeLog("REGISTER", URL.replaceAll("&pin=[^&]*", "&pin=****"));
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                pDialog.show();
                RequestHandlerUpdate requesthandler = RequestHandlerUpdate.getInstance();
                requesthandler.makeRequest(URL, new RequestListenerUpdate() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (getActivity() == null) return;
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                String success = response.getString("success");
                                // Only "success" is read here, so a reply without a "message" key
                                // is still handled.
                                if (success.equals("1")) {
                                    Helper.getInstance().customeToast(getActivity(), "your OTP code is successful send.");
                                } else {
                                    Helper.getInstance().customeToast(getActivity(), "Error : Please try again later.");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pDialog.dismiss();
                            }
                        }
                    }
                });
            }
        }
    }

}
