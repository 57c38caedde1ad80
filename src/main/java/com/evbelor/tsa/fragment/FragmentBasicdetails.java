package com.evbelor.tsa.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.evbelor.tsa.R;
import com.evbelor.tsa.support.API;
import com.evbelor.tsa.support.AppPreferance;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandler;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestListener;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First registration step: the owner's name, mobile, email and password.
 */
public class FragmentBasicdetails extends Fragment implements View.OnClickListener {
    EditText editname, editmobilenumber, editemail, editpassword;
    Button btnRegister;
    private ProgressDialog pDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_basic_details, container, false);
        AppPreferance.isBackExist = false;
        controlInitialization(rootView);
        return rootView;
    }

    private void controlInitialization(View rootView) {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);

        editname = (EditText) rootView.findViewById(R.id.editname);
        editmobilenumber = (EditText) rootView.findViewById(R.id.editmobilenumber);
        editemail = (EditText) rootView.findViewById(R.id.editemail);
        editpassword = (EditText) rootView.findViewById(R.id.editpassword);
        btnRegister = (Button) rootView.findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(this);

        if (!AppPreferance.getUserID(getActivity()).equals("")) {
            serverRequestGetData(API.GETADMINBASICDETAILS + "&user_id=" + AppPreferance.getUserID(getActivity()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                String name = editname.getText().toString();
                String mobileno = editmobilenumber.getText().toString();
                String email = editemail.getText().toString();
                String password = editpassword.getText().toString();

                if (validationSuccess()) {
                    String tempname = "&user_name=" + encodeParam(name);
                    String tempmobileno = "&user_mobile=" + encodeParam(mobileno);
                    String tempemail = "&user_email=" + encodeParam(email);
                    String temppassword = "&user_password=" + encodeParam(password);
                    String tempuserid = "&user_id=" + AppPreferance.getUserID(getActivity());
                    serverRequest(API.ADMINBASICREGISTER + tempname + tempmobileno + tempemail + temppassword + tempuserid, mobileno);
                }
                break;
            default:
                break;
        }
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    private boolean validationSuccess() {
        String phone = editmobilenumber.getText().toString();
        if (editname.getText().toString().equals("")) {
            editname.setError("please enter your name");
            return false;
        } else if (Pattern.matches("[a-zA-Z]+", phone) || phone.length() != 10) {
            editmobilenumber.setError("Not Valid Number");
            return false;
        } else if (AppPreferance.getUserID(getActivity()).equals("") && editpassword.getText().toString().equals("")) {
            editpassword.setError("Please enter password");
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // back key returns to the registration overview with this step's status
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    Bundle parms = new Bundle();
                    if (validationSuccess()) {
                        parms.putString("BasicDetail", "done");
                    } else {
                        parms.putString("BasicDetail", "Notdone");
                    }
                    parms.putString("BasicProfile", "");
                    parms.putString("BasicAddress", "");
                    parms.putString("BasicOpenClosed", "");
                    parms.putString("BasicOTP", "");
                    parms.putString("BasicgalleryImage", "");

                    FragmentAdminRegistration fragment = new FragmentAdminRegistration();
                    fragmentTransaction.replace(R.id.fragment, fragment);
                    fragment.setArguments(parms);
                    fragmentTransaction.commit();
                    return true;
                }
                return false;
            }
        });
    }

    public void serverRequest(String URL, final String mobileno) {

        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL.replaceAll("user_password=[^&]*", "user_password=***"));
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                pDialog.show();
                RequestHandlerUpdate mHttpPostRequests = RequestHandlerUpdate.getInstance();
                mHttpPostRequests.makeRequest(URL,
                        new RequestListenerUpdate() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                pDialog.dismiss();

                                Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                                if (response.toString() != "") {
                                    try {
                                        if (response.getString("success").equals("1")) {
                                            AppPreferance.saveUserID(getActivity(), response.getString("user_id"));
                                            AppPreferance.saveMobileNumber(getActivity(), mobileno);
                                            AppPreferance.savebasicdetails(getActivity(), "basicdone");

                                            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            Bundle parms = new Bundle();
                                            parms.putString("BasicDetail", "done");
                                            parms.putString("BasicProfile", "");
                                            parms.putString("BasicAddress", "");
                                            parms.putString("BasicOpenClosed", "");
                                            parms.putString("BasicOTP", "");
                                            parms.putString("BasicgalleryImage", "");
                                            FragmentAdminRegistration fragment = new FragmentAdminRegistration();
                                            fragmentTransaction.replace(R.id.fragment, fragment);
                                            fragment.setArguments(parms);
                                            fragmentTransaction.commit();
                                        } else {
                                            Helper.getInstance().customeToast(getActivity(), "" + response.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        });
            }
        }

    }

    public void serverRequestGetData(String URL) {

        if (URL != "") {
            Helper.getInstance().customeLog("BASICDETAILS", URL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                pDialog.show();
                RequestHandler mHttpPostRequests = RequestHandler.getInstance();
                mHttpPostRequests.makeRequest(URL,
                        new RequestListener() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String response) {
                                pDialog.dismiss();

                                Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                                if (response.toString() != "") {
                                    try {
                                        JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject c = jsonArray.getJSONObject(i);
                                            editname.setText(c.getString("user_name"));
                                            editmobilenumber.setText(c.getString("user_mobile"));
                                            editemail.setText(c.getString("user_email"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        });
            }
        }

    }
}
