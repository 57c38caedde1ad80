/*
 * Edits a salon's business address as one step of a registration flow. On creation it loads any
 * saved address from the server. The user then picks state, district and city in that order
 * through chooser dialogs, and picks coordinates on a location screen. Each level keeps a display
 * name shown in its field and an id held in a *_value string, and only the ids and coordinates are
 * checked and sent. Saving appends everything as query parameters to the request URL; when the
 * server answers success "1", the fragment is replaced by FragmentAdminRegistration with
 * BasicAddress marked "done". The back key makes the same swap, marking the step done or Notdone
 * by running the same checks.
 */
package com.evbelor.tsa.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.TextView;
import android.widget.Toast;

import com.evbelor.tsa.LocationPick;
import com.evbelor.tsa.R;
import com.evbelor.tsa.dialog.CityChooserDialogNewUSER;
import com.evbelor.tsa.dialog.DisctrictChooserDialogNewUSER;
import com.evbelor.tsa.dialog.StateChooserDialogNewUSER;
import com.evbelor.tsa.support.AppPreferance;
import com.evbelor.tsa.support.AppPreferanceAppData;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandler;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestListener;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBusinessAddress extends Fragment implements View.OnClickListener {
    EditText editaddress, editstate, editdisctrict, editcity, editlatlong;
    Button btnRegisternew;
    private ProgressDialog pDialog;
    /**
     * txtlat and txtlong hold the raw coordinate strings that are validated and sent, while
     * editlatlong only shows a formatted label built from them.
     */
    TextView txtlat, txtlong;

    /**
     * Each level has a name/value pair: the name is only displayed, the value is the id that is
     * validated and sent, and an empty string means nothing is chosen yet.
     */
    String state_name = "";
    String state_value = "";
    String district_name = "";
    String district_value = "";
    String district_state_id = "";
    String city_name = "";
    String city_value = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_business_address,
                container, false);
        AppPreferance.isBackExist=false;
        controlInitialization( rootView);
        return rootView;
    }

    private void controlInitialization( View rootView) {
        // One progress dialog is shared by both server calls; each call shows it before its
        // request and dismisses it in the success callback.
        pDialog = new ProgressDialog( getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);

        txtlat=(TextView) rootView.findViewById(R.id.txtlat);
        txtlong=(TextView) rootView.findViewById(R.id.txtlong);
        editaddress = (EditText) rootView.findViewById(R.id.editaddress);
        editstate = (EditText) rootView.findViewById(R.id.editstate);
        editdisctrict = (EditText) rootView.findViewById(R.id.editdisctrict);
        editcity = (EditText) rootView.findViewById(R.id.editcity);
        editlatlong = (EditText) rootView.findViewById(R.id.editlatlong);
        btnRegisternew = (Button) rootView.findViewById(R.id.btnRegisternew);
        btnRegisternew.setOnClickListener(this);

        // These fields are not focusable, so a tap does not open the keyboard for typing but fires
        // their click listeners; their contents come only from the dialogs, the location screen or
        // the server load.
        editstate.setFocusable(false);
        editdisctrict.setFocusable(false);
        editcity.setFocusable(false);
        editlatlong.setFocusable(false);

        editlatlong.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Intent in = new Intent(getActivity(), LocationPick.class);
                // Request code 2 must match the case in onActivityResult that reads the picked
                // coordinates.
                startActivityForResult(in, 2);
            }
        });

        // Coordinates start from the values stored in preferences; a later server load or location
        // pick overwrites them.
        txtlat.setText(AppPreferance.getsalonlat(getActivity()));
        txtlong.setText(AppPreferance.getsalonlong(getActivity()));


        editstate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new state makes any earlier district and city meaningless, so both are wiped,
                // names, ids and shown text, before the dialog opens.
                district_name = "";
                district_value = "";
                district_state_id = "";
                city_name = "";
                city_value = "";
                editcity.setText("");
                editdisctrict.setText("");


                final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                fragmentManager.beginTransaction();
                StateChooserDialogNewUSER c = new StateChooserDialogNewUSER();
                c.setOnItemChoose(new StateChooserDialogNewUSER.OnItemChoose() {
                    @Override
                    public void onClick(String name, String value) {
                        // The dialog reports the shown name and the id; the id goes to
                        // state_value, which the district picker and the save request both use.
                        editstate.setText(name);
                        state_name = name;
                        state_value = value;

                        // District and city text are cleared again after the pick so the lower
                        // levels have to be chosen afresh for the new state.
                        district_name = "";
                        district_value = "";
                        district_state_id = "";
                        editcity.setText("");
                    }

                    @Override
                    public void onSaveChange() {

                    }
                });
                c.show(fragmentManager, "fragment_city_chooser");


            }
        });

        editdisctrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                editcity.setText("");

                // The district picker opens only once a state is known, either picked in the
                // dialog or filled in by the server load, since the dialog is given the state id.
                if (state_name.equals("") && state_value.equals("")) {
                    Toast.makeText(getActivity(), "please select state first", Toast.LENGTH_SHORT).show();
                } else {
                    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction();
                    DisctrictChooserDialogNewUSER c = new DisctrictChooserDialogNewUSER();

                    Bundle parms = new Bundle();
                    // The chosen state id goes to the dialog under the key "staecode".
                    parms.putString("staecode", state_value);
                    c.setArguments(parms);

                    c.setOnItemChoose(new DisctrictChooserDialogNewUSER.OnItemChoose() {
                        @Override
                        public void onClick(String name, String value, String StateID) {
                            editdisctrict.setText(name);
                            district_name = name;
                            district_value = value;
                            // The dialog also returns a third value, which is stored in
                            // district_state_id.
                            district_state_id = StateID;
                        }

                        @Override
                        public void onSaveChange() {

                        }
                    });
                    c.show(fragmentManager, "fragment_city_chooser");
                }
            }
        });

        editcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The city picker needs a district id, because that id is passed to the dialog;
                // the toast text asks for a state even though the missing value is the district.
                if (district_name.equals("") && district_value.equals("")) {
                    Toast.makeText(getActivity(), "please select state first", Toast.LENGTH_SHORT).show();
                } else {
                    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    fragmentManager.beginTransaction();
                    CityChooserDialogNewUSER c = new CityChooserDialogNewUSER();

                    Bundle parms = new Bundle();
                    // The district id goes to the city dialog under the key "citycode".
                    parms.putString("citycode", district_value);
                    c.setArguments(parms);

                    c.setOnItemChoose(new CityChooserDialogNewUSER.OnItemChoose() {
                        @Override
                        public void onClick(String name, String value) {
                            editcity.setText(name);
                            city_name = name;
                            city_value = value;
                        }

                        @Override
                        public void onSaveChange() {

                        }
                    });
                    c.show(fragmentManager, "fragment_city_chooser");
                }
            }
        });


        // Existing address data is fetched only when a user id is stored; the request is keyed by
        // the salon id from preferences.
        if (!AppPreferance.getUserID(getActivity()).equals("")) {
            serverRequestGetData("http://partner-api.example/AndroidClass/index.php?req=getaddressscreen" + "&salon_id=" + AppPreferance.getsalonID(getActivity()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // result of the LocationPick screen
            case 2:
                // data is null when LocationPick finishes without setting a result, for example on
                // back, and the coordinates are then left as they were.
                if (data == null) break;
                String lat = data.getStringExtra("LAT");
                String longi = data.getStringExtra("LONG");
                // A pair of "0.0" values is treated as no location fix: all three coordinate views
                // are cleared, so isValilat fails until a real location is picked.
                if (lat.equals("0.0") && longi.equals("0.0")) {
                    Toast.makeText(getActivity(), "Your current location latitude and longitude can't get please try again.", Toast.LENGTH_SHORT).show();
                    editlatlong.setText("");
                    txtlat.setText("");
                    txtlong.setText("");

                } else {

                    // For example LAT "12.9" and LONG "77.6" show "Latitude :12.9 , Longitude:
                    // 77.6", and txtlat and txtlong get "12.9" and "77.6".
                    editlatlong.setText("Latitude :" + lat + " , Longitude: " + longi);
                    txtlat.setText(lat);
                    txtlong.setText(longi);

                }
                break;
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnRegisternew:
                String salonid = AppPreferance.getsalonID(getActivity());
                String salon_address = editaddress.getText().toString();
                // The ids, not the display names, are what is validated and sent.
                String state = state_value;
                String discrit = district_value;
                String city = city_value;
                String latitude = txtlat.getText().toString();
                String longitude = txtlong.getText().toString();

                // && stops at the first check that fails, so only that field's error or toast
                // appears; with an empty address and no state, only the address error shows.
                if (isValiaddress(salon_address) && isValistate(state) && isValiddistrict(discrit) && isValidcity(city) && isValilat(latitude) && isValilong(longitude)) {
                    String tempsalonID = "&salon_id=" + salonid;
                    // Only the free-text address is URI-encoded; the ids and coordinates are
                    // appended as they are.
                    String tempsalonAddress = "&salon_address=" + Uri.encode(salon_address);
                    String tempsalonstateID = "&salon_state=" + state;
                    String tempsalondiscritID = "&salon_distric=" + discrit;
                    String tempsaloncityID = "&salon_city=" + city;
                    String templatitude = "&salon_lat=" + latitude;
                    String templongitude = "&salon_long=" + longitude;

                    serverRequest("http://partner-api.example/AndroidClass/index.php?req=setaddressscreen" + tempsalonID + tempsalonAddress + tempsalonstateID + tempsalondiscritID + tempsaloncityID + templatitude + templongitude);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Each validator returns true for a non-empty string; otherwise it reports the problem, as an
     * inline error on the field for the address and as a toast for the rest, and returns false.
     */
    private boolean isValiaddress(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            editaddress.setError("please enter your address");
        }
        return false;
    }

    private boolean isValistate(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            Toast.makeText(getActivity(), "please select your state", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private boolean isValiddistrict(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            Toast.makeText(getActivity(), "please select your district", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private boolean isValidcity(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            Toast.makeText(getActivity(), "please select your city", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private boolean isValilat(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            // The latitude toast appears only when AppPreferanceAppData.getIsLogn is false, but
            // the result is false either way.
            if (!AppPreferanceAppData.getIsLogn(getActivity())) {
                Toast.makeText(getActivity(), "please select latitude", Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    private boolean isValilong(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            Toast.makeText(getActivity(), "please select longitude", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable in touch mode and hold focus to receive key events;
        // without this the back key listener below never fires.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // back key returns to the registration overview with this step's status
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {


                    String salon_address = editaddress.getText().toString();
                    String state = state_value;
                    String discrit = district_value;
                    String city = city_value;
                    String latitude = txtlat.getText().toString();
                    String longitude = txtlong.getText().toString();

                    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    Bundle parms = new Bundle();
                    // The same validator chain as saving, so pressing back can show errors or
                    // toasts; here the result only sets the step status passed to the registration
                    // screen, and nothing is sent.
                    if (isValiaddress(salon_address) && isValistate(state) && isValiddistrict(discrit) && isValidcity(city) && isValilat(latitude) && isValilong(longitude)) {
                        // Only BasicAddress carries a status from this screen; the other step keys
                        // are passed as empty strings.
                        parms.putString("BasicAddress", "done");
                        parms.putString("BasicProfile", "");
                        parms.putString("BasicDetail", "");
                        parms.putString("BasicOpenClosed", "");
                        parms.putString("BasicOTP", "");
                        parms.putString("BasicgalleryImage", "");
                    } else {
                        parms.putString("BasicAddress", "Notdone");
                        parms.putString("BasicProfile", "");
                        parms.putString("BasicDetail", "");
                        parms.putString("BasicOpenClosed", "");
                        parms.putString("BasicOTP", "");
                        parms.putString("BasicgalleryImage", "");
                    }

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

    /**
     * Sends the save request. With no network nothing is sent and no progress dialog appears.
     */
    public void serverRequest(String URL) {

        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                pDialog.show();
                RequestHandlerUpdate mHttpPostRequests = RequestHandlerUpdate.getInstance();
                mHttpPostRequests.makeRequest(URL,
                        new RequestListenerUpdate() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                // The response can arrive after the fragment is detached;
                                // returning early keeps getActivity() from being used while null.
                                if (getActivity() == null) return;
                                pDialog.dismiss();

                                Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                                if (response.toString() != "") {
                                    String success = "";
                                    try {
                                        success = response.getString("success");
                                        // Only success "1" counts as saved; it moves to the
                                        // registration overview with this step marked done.
                                        if (success.equals("1")) {
                                            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                            Bundle parms = new Bundle();
                                            parms.putString("BasicAddress", "done");
                                            parms.putString("BasicProfile", "");
                                            parms.putString("BasicDetail", "");
                                            parms.putString("BasicOpenClosed", "");
                                            parms.putString("BasicOTP", "");
                                            parms.putString("BasicgalleryImage", "");
                                            FragmentAdminRegistration fragment = new FragmentAdminRegistration();
                                            fragmentTransaction.replace(R.id.fragment, fragment);
                                            fragment.setArguments(parms);
                                            // commitAllowingStateLoss is used because the callback
                                            // may arrive after the activity saved its state, when
                                            // a plain commit throws IllegalStateException.
                                            fragmentTransaction.commitAllowingStateLoss();

                                            // The saved marker in preferences records that the
                                            // address step was completed.
                                            AppPreferance.savebusinessaddress(getActivity(), "addressdone");
                                        } else {
                                            Helper.getInstance().customeToast(getActivity(), "Something is Wrong");
                                        }
                                    } catch (JSONException e) {
                                        // A response without a "success" field ends up here, and
                                        // the user stays on this screen with no message.
                                        e.printStackTrace();
                                    }

                                }
                            }

                        });
            }
        }

    }

    /**
     * Loads the saved address through RequestHandler, which passes the body as a String that is
     * parsed here into a JSON object holding a "data" array.
     */
    public void serverRequestGetData(String URL) {

        if (URL != "") {
            Helper.getInstance().customeLog("CityChooseDialig", URL);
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
                                    JSONObject jObject;
                                    JSONArray jsonArray = null;
                                    try {
                                        jObject = new JSONObject(response);
                                        jsonArray = jObject.getJSONArray("data");
                                        // Each array element overwrites all fields, so with
                                        // several elements the last one wins, and an empty array
                                        // leaves the form as it was.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject c = jsonArray.getJSONObject(i);

                                            editaddress.setText(c.getString("salon_address"));
                                            editstate.setText(c.getString("salon_state"));
                                            editdisctrict.setText(c.getString("salon_distric"));
                                            editcity.setText(c.getString("salon_city"));
                                            editlatlong.setText("Latitude :" + c.getString("salon_lat") + " , Longitude: " + c.getString("salon_long"));
                                            txtlat.setText(c.getString("salon_lat"));
                                            txtlong.setText(c.getString("salon_long"));
                                            // Both names and ids are restored, so the form passes
                                            // validation and can be saved again without reopening
                                            // the pickers.
                                            state_name = c.getString("salon_state");
                                            state_value = c.getString("state_id");

                                            district_name = c.getString("salon_distric");
                                            district_value = c.getString("distric_id");
                                            district_state_id = "";

                                            city_name = c.getString("salon_city");
                                            city_value = c.getString("city_id");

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
