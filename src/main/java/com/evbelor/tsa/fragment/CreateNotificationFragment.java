/*
 * Lets a user type a notification message and submit it to the server for the salon id stored in
 * preferences. The submit button validates the text, URL-encodes it into the query string and
 * calls serverRequestAdminApproved. That method shows a progress dialog that outside taps cannot
 * dismiss, sends the request, and on reply shows the server's message and clears the input.
 * serverRequest follows the same path but shows a fixed confirmation text instead.
 */
package com.evbelor.tsa.fragment;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evbelor.tsa.R;
import com.evbelor.tsa.support.AppPreferance;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateNotificationFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the section type.
     */
    private static final String ARG_SECTION_TYPE = "section_type";
    Button btnsubmit;
    EditText editcomment;
    private ProgressDialog pDialog; // To show progress dialog
    /**
     * Passes the section type through arguments so it survives the fragment being recreated.
     */
    public static CreateNotificationFragment newInstance(String sectionType) {
        CreateNotificationFragment fragment = new CreateNotificationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_TYPE, sectionType);
        fragment.setArguments(args);
        return fragment;
    }


    public CreateNotificationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_createnotification, parent, false);
        // Created once per view; disabling cancel-on-outside-touch keeps a stray tap from hiding
        // it while a request runs.
        pDialog=new ProgressDialog(getActivity());
        pDialog .setMessage("Please wait...");
        pDialog .setCanceledOnTouchOutside(false);
        controlInitialization(rootView);
        return rootView;
    }
    private void controlInitialization(View rootView) {
        btnsubmit = (Button) rootView.findViewById(R.id.btnsubmit);
        editcomment = (EditText) rootView.findViewById(R.id.editcomment);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String comment= editcomment.getText().toString();
                if(isValidcomment(comment)) {
                    // Uri.encode keeps spaces and symbols from breaking the query, so "Closed
                    // today & tomorrow" becomes "Closed%20today%20%26%20tomorrow".
                    String tempcomment = "&message=" + Uri.encode(comment) ;
                    serverRequestAdminApproved("https://api.example/AndroidClass/index.php?req=setnotificationp" + tempcomment + "&salon_id=" + AppPreferance.getsalonID(getActivity()));
                }

            }
        });
    }

    /**
     * Returns true for any non-empty text, including text made only of spaces; an empty field gets
     * an inline error and false.
     */
    private boolean isValidcomment(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            editcomment.setError("Please enter Notification title");
        }
        return false;
    }
    /**
     * Shows the progress dialog and sends the URL; on a reply containing "success" it toasts a
     * fixed confirmation and clears the field, and without network it does nothing.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                // Show progress item
                pDialog.show();

                RequestHandlerUpdate handler = RequestHandlerUpdate.getInstance();
                handler.makeRequest(URL, new RequestListenerUpdate() {

                    @Override
                    public void onSuccess(int statuscode, Header[] headers, JSONObject response) {
                        // Skips all UI work if the fragment is no longer attached when the reply
                        // arrives.
                        if (getActivity() == null) return;
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());

                        if (response.toString() != "") {
                            try {
                                // Read only to require the key; a reply without it throws
                                // JSONException, so no toast appears and the text stays.
                                String success = response.getString("success");
                                Toast.makeText(getActivity(),"Notification sent succesfully" ,Toast.LENGTH_SHORT).show();
                                editcomment.setText("");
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
    /**
     * Same flow as serverRequest, but the toast shows the server's "message" text; a reply lacking
     * "success" or "message" falls into the catch and shows a generic error toast instead.
     */
    public void serverRequestAdminApproved(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                // Show progress item
                pDialog.show();

                RequestHandlerUpdate handler = RequestHandlerUpdate.getInstance();
                handler.makeRequest(URL, new RequestListenerUpdate() {

                    @Override
                    public void onSuccess(int statuscode, Header[] headers, JSONObject response) {
                        if (getActivity() == null) return;
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());

                        if (response.toString() != "") {
                            try {
                                String success = response.getString("success");
                                String message = response.getString("message");
                                Toast.makeText(getActivity(),""+message,Toast.LENGTH_SHORT).show();
                                // The field is cleared only after a well-formed reply, so the text
                                // is still there to resend if parsing fails.
                                editcomment.setText("");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                pDialog.dismiss();
                                Helper.getInstance().customeToast(getActivity(), "Something is Wrong");
                            }
                        }
                    }
                });
            }
        }
    }
}
