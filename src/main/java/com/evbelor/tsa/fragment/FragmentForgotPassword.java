/*
 * Sends a password reset request for a mobile number and leads back to the login screen. The
 * button checks that the number is exactly ten digits and then sends it to the server's
 * changepassword request. On success "1" the fragment is replaced by LoginIndexFragement and a
 * toast says an SMS will follow; any other answer shows the server's message and stays on this
 * screen. The back key also returns to LoginIndexFragement. Both transitions replace the contents
 * of container R.id.fragment and pass empty arguments.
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
import android.widget.EditText;

import com.evbelor.tsa.R;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentForgotPassword extends Fragment implements View.OnClickListener {
    Button btnVerifiMobile;
    EditText editMobileNumber;

    private ProgressDialog pDialog;
    private String NewPAssword="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.feagment_forgot_password,
                container, false);

        // The progress dialog is shown before the request and dismissed in the success callback.
        pDialog = new ProgressDialog( getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        controlInitialization( rootView);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Forgot Password");
        return rootView;
    }

    private void controlInitialization( View rootView) {
        editMobileNumber = (EditText) rootView.findViewById(R.id.editMobileNumber);
        btnVerifiMobile = (Button) rootView.findViewById(R.id.btnVerifiMobile);
        btnVerifiMobile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.btnVerifiMobile:
                // The number is appended without encoding; since only ten digits pass
                // isValidMobile, nothing in it needs encoding.
                String tempmobileno = "&user_mobile=" + editMobileNumber.getText();
                if (isValidMobile(editMobileNumber.getText().toString())) {
                    serverRequest("http://partner-api.example/AndroidClass/index.php?req=changepassword" + tempmobileno);
                }
                    break;

        }
    }


    /**
     * "[0-9]*" also matches an empty string, so the length check is what rejects empty input;
     * "98765 43210" fails the pattern, "123" fails the length, and "9876543210" passes.
     */
    private boolean isValidMobile(String phone) {
        boolean check = false;
        if (Pattern.matches("[0-9]*", phone)) {
            if (phone.length() != 10) {
                check = false;
                editMobileNumber.setError("please enter a valid mobile number");
            } else {
                check = true;
            }
        } else {
            check = false;
            editMobileNumber.setError("please enter a valid mobile number");
        }
        return check;
    }




    @Override
    public void onResume() {
        super.onResume();

        // Focus on the root view is needed for the key listener to receive the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // back key returns to the login screen
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    Bundle parms = new Bundle();
                    LoginIndexFragement fragment = new LoginIndexFragement();
                    fragment.setArguments(parms);
                    fragmentTransaction.replace(R.id.fragment, fragment);
                    fragmentTransaction.commit();
                    return true;

                }
                return false;
            }
        });
    }

    public void serverRequest(String URL) {

        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            // With no network the request is not sent and no dialog appears.
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                pDialog.show();
                RequestHandlerUpdate mHttpPostRequests = RequestHandlerUpdate.getInstance();
                mHttpPostRequests.makeRequest(URL,
                        new RequestListenerUpdate() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                // The response may arrive after the fragment is detached, when
                                // getActivity() is null.
                                if (getActivity() == null) return;
                                pDialog.dismiss();
                                Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                                if (response.toString() != "") {
                                    String success = "";
                                    String message = "";
                                    try {
                                        success = response.getString("success");
                                        // message is read before success is checked, so a response
                                        // without "message" throws and neither branch runs, even
                                        // when success is "1".
                                        message = response.getString("message");
                                        if (success.equals("1")) {
                                            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            Bundle parms = new Bundle();
                                            LoginIndexFragement fragment = new LoginIndexFragement();
                                            fragment.setArguments(parms);
                                            fragmentTransaction.replace(R.id.fragment, fragment);
                                            // commitAllowingStateLoss avoids the
                                            // IllegalStateException a plain commit throws if the
                                            // activity has already saved its state.
                                            fragmentTransaction.commitAllowingStateLoss();

                                            Helper.getInstance().customeToast(getActivity(), "your password was changed. you will shortly receive sms on registered mobile number");
                                            editMobileNumber.setText("");
                                        } else {
                                            // Concatenating with "" turns the server message into
                                            // the text of the toast.
                                            Helper.getInstance().customeToast(getActivity(),  "" + message);
                                            editMobileNumber.setText("");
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
