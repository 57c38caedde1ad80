/*
 * Shows an admin profile checklist of six setup steps, each a row with a checkbox, and opens a
 * step's screen when its row is tapped. onCreateView builds the view and calls
 * controlInitialization, which finds the rows, pre-checks every box, hides the OTP row and then
 * re-checks boxes from the fragment arguments and from stored AppPreferance values. onClick allows
 * a step only when all earlier boxes are checked, and then swaps that step's fragment into the
 * activity's R.id.fragment container. The register button only reports with a toast whether all
 * six boxes are checked, and onResume takes over the back key to return to FragmentSalonHome.
 */
package com.evbelor.tsa.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbelor.tsa.HomeActivity;
import com.evbelor.tsa.LoginActivity;
import com.evbelor.tsa.R;
import com.evbelor.tsa.support.AppPreferance;
import com.evbelor.tsa.support.AppPreferanceAppData;

public class FragmentAdminProfile extends Fragment implements View.OnClickListener {
    TextView txtlink, textView3;
    Button btnRegister;
    private ProgressDialog pDialog;
    LinearLayout LLbasicinfo, LLbusinessprofile, LLbusinessaddress, LLsalonopenclosetime, LLotpconfirmation, LLsalongallery;
    CheckBox chkbasicinfo, chkbusinessprofile, chkbusinessaddress, chksalonopenclosetime, chkotpconfirmation, chksalongallery;
    /**
     * Completion flags read from the fragment arguments; a step counts as finished only when its
     * value is exactly "done".
     */
    String BasicDetail = "", BasicProfile = "", BasicAddress = "", BasicOpenClosed, BasicOTP = "", BasicgalleryImage = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the registration layout; controlInitialization then relabels its heading and link
        // text for editing.
        View rootView = inflater.inflate(R.layout.fragment_admin_register, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("Profile");
        AppPreferance.isBackExist = false;
        controlInitialization(rootView);
        return rootView;
    }

    /**
     * Finds each step row and its checkbox and makes this fragment the click listener for the
     * button and all six rows. Every box is checked first, so the later argument and preference
     * checks can only re-check a box, never clear one.
     */
    private void controlInitialization(View rootView) {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        txtlink = (TextView) rootView.findViewById(R.id.txtlink);
        textView3 = (TextView) rootView.findViewById(R.id.textView3);
        textView3.setText("Edit Profile");
        txtlink.setText("Edit your Profile");
        btnRegister = (Button) rootView.findViewById(R.id.btnRegister);

        LLbasicinfo = (LinearLayout) rootView.findViewById(R.id.LLbasicinfo);
        chkbasicinfo = (CheckBox) rootView.findViewById(R.id.chkbasicinfo);
        // Each box starts checked on this edit screen, so, as initialised, every step in onClick
        // is reachable without first revisiting the earlier ones.
        chkbasicinfo.setChecked(true);

        LLbusinessprofile = (LinearLayout) rootView.findViewById(R.id.LLbusinessprofile);
        chkbusinessprofile = (CheckBox) rootView.findViewById(R.id.chkbusinessprofile);
        chkbusinessprofile.setChecked(true);

        LLbusinessaddress = (LinearLayout) rootView.findViewById(R.id.LLbusinessaddress);
        chkbusinessaddress = (CheckBox) rootView.findViewById(R.id.chkbusinessaddress);
        chkbusinessaddress.setChecked(true);

        LLsalonopenclosetime = (LinearLayout) rootView.findViewById(R.id.LLsalonopenclosetime);
        chksalonopenclosetime = (CheckBox) rootView.findViewById(R.id.chksalonopenclosetime);
        chksalonopenclosetime.setChecked(true);


        LLotpconfirmation = (LinearLayout) rootView.findViewById(R.id.LLotpconfirmation);
        chkotpconfirmation = (CheckBox) rootView.findViewById(R.id.chkotpconfirmation);
        chkotpconfirmation.setChecked(true);

        LLsalongallery = (LinearLayout) rootView.findViewById(R.id.LLsalongallery);
        chksalongallery = (CheckBox) rootView.findViewById(R.id.chksalongallery);
        chksalongallery.setChecked(true);

        // Lets links embedded in txtlink's text respond to taps.
        txtlink.setMovementMethod(LinkMovementMethod.getInstance());
        btnRegister.setOnClickListener(this);
        LLbasicinfo.setOnClickListener(this);
        LLbusinessprofile.setOnClickListener(this);
        LLbusinessaddress.setOnClickListener(this);
        LLsalonopenclosetime.setOnClickListener(this);
        LLotpconfirmation.setOnClickListener(this);
        LLsalongallery.setOnClickListener(this);


        // The OTP row is hidden, but its checkbox was checked above, so the register button's
        // all-six test is not held back by a step the user cannot open from here.
        LLotpconfirmation.setVisibility(LLotpconfirmation.GONE);
        // Arguments are optional; when present, each of the six keys is read and a value of "done"
        // ticks the matching box. Example: BasicProfile = "done" ticks chkbusinessprofile.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            BasicDetail = getArguments().getString("BasicDetail");
            BasicProfile = getArguments().getString("BasicProfile");
            BasicAddress = getArguments().getString("BasicAddress");
            BasicOpenClosed = getArguments().getString("BasicOpenClosed");
            BasicOTP = getArguments().getString("BasicOTP");
            BasicgalleryImage = getArguments().getString("BasicgalleryImage");


            if (BasicDetail.equals("done")) {
                chkbasicinfo.setChecked(true);

            }
            if (BasicProfile.equals("done")) {
                chkbusinessprofile.setChecked(true);
            }
            if (BasicAddress.equals("done")) {
                chkbusinessaddress.setChecked(true);
            }
            if (BasicOpenClosed.equals("done")) {

                chksalonopenclosetime.setChecked(true);
            }
            if (BasicgalleryImage.equals("done")) {
                chksalongallery.setChecked(true);
            }

            if (BasicOTP.equals("done")) {
                chkotpconfirmation.setChecked(true);
            }

        }
        // Stored progress is a second, independent source: each getter's value is compared with
        // its own token ("basicdone", "businessdone", "addressdone" and so on), and a match ticks
        // the box whether or not the arguments did.
        if (AppPreferance.getbasicdetails(getActivity()).equals("basicdone")) {
            chkbasicinfo.setChecked(true);
        }
        if (AppPreferance.getbusinessdetails(getActivity()).equals("businessdone")) {
            chkbusinessprofile.setChecked(true);
        }
        if (AppPreferance.getbusinessaddress(getActivity()).equals("addressdone")) {
            chkbusinessaddress.setChecked(true);
        }
        if (AppPreferance.getsalonopenclosed(getActivity()).equals("openclosedone")) {
            chksalonopenclosetime.setChecked(true);
        }
        if (AppPreferance.getsalonOTP(getActivity()).equals("OTPdone")) {
            chkotpconfirmation.setChecked(true);
        }
        if (AppPreferance.getsalonImagegallery(getActivity()).equals("gallerydone")) {
            chksalongallery.setChecked(true);
        }

    }

    @Override
    public void onClick(View view) {
        // The replace calls below commit without addToBackStack, so the system back stack does not
        // lead back here; back navigation is handled in onResume instead.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.btnRegister:
                // Only reports status: "Done" when all six boxes are checked, otherwise "Not
                // Done". Nothing is saved and no screen changes.
                if (chkbasicinfo.isChecked() == true && chkbusinessprofile.isChecked() == true && chkbusinessaddress.isChecked() == true && chksalonopenclosetime.isChecked() == true && chksalongallery.isChecked() == true && chkotpconfirmation.isChecked() == true) {
                    Toast.makeText(getActivity(), "Done", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "Not Done", Toast.LENGTH_SHORT).show();
                }
                break;
            // Basic info is the first step and opens with no precondition.
            case R.id.LLbasicinfo:
                FragmentBasicdetails fragmentBasicdetails = new FragmentBasicdetails();
                fragmentTransaction.replace(R.id.fragment, fragmentBasicdetails);
                fragmentTransaction.commit();
                break;
            case R.id.LLbusinessprofile:
                // Steps unlock in a fixed order: basic info, business profile, address, open/close
                // time, gallery, OTP. Each row needs every earlier box checked; otherwise a toast
                // is shown and the current screen stays.
                if (chkbasicinfo.isChecked() == true) {
                    FragmentBusinessProfile fragmentBusinessProfile = new FragmentBusinessProfile();
                    fragmentTransaction.replace(R.id.fragment, fragmentBusinessProfile);
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(getActivity(), "Now not access this menu please fill above filed", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.LLbusinessaddress:
                if (chkbasicinfo.isChecked() == true && chkbusinessprofile.isChecked() == true) {
                    FragmentBusinessAddress fragmentBusinessAddress = new FragmentBusinessAddress();
                    fragmentTransaction.replace(R.id.fragment, fragmentBusinessAddress);
                    fragmentTransaction.commit();
                }else {
                    Toast.makeText(getActivity(), "Now not access this menu please fill above filed", Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.LLsalonopenclosetime:
                if (chkbasicinfo.isChecked() == true && chkbusinessprofile.isChecked() == true && chkbusinessaddress.isChecked() == true) {
                    FragmentSalonOpenCloseTime fragmentSalonOpenCloseTime = new FragmentSalonOpenCloseTime();
                    fragmentTransaction.replace(R.id.fragment, fragmentSalonOpenCloseTime);
                    fragmentTransaction.commit();
                }else {
                    Toast.makeText(getActivity(), "Now not access this menu please fill above filed", Toast.LENGTH_SHORT).show();
                }

                break;
            // This row swaps in the gallery step held by HomeActivity when getIsLogn is true, and
            // otherwise the one held by LoginActivity.
            case R.id.LLsalongallery:
                // Needs the first four steps checked. Both branches swap in a fragment instance
                // held in a static field of the activity rather than creating a new one, so the
                // same object is used on every tap.
                if (chkbasicinfo.isChecked() == true && chkbusinessprofile.isChecked() == true && chkbusinessaddress.isChecked() == true && chksalonopenclosetime.isChecked() == true) {
                    if(AppPreferanceAppData.getIsLogn(getActivity())){
                        fragmentTransaction.replace(R.id.fragment,HomeActivity.fragment);
                        fragmentTransaction.commit();
                    }
                    else {
                        fragmentTransaction.replace(R.id.fragment,LoginActivity.fragment);
                        fragmentTransaction.commit();
                    }
                }else {
                    Toast.makeText(getActivity(), "Now not access this menu please fill above filed", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.LLotpconfirmation:
                // The OTP step needs all five earlier boxes. Its row was set GONE in
                // controlInitialization, so a tap cannot reach this case while the row stays
                // hidden.
                if (chkbasicinfo.isChecked() == true && chkbusinessprofile.isChecked() == true && chkbusinessaddress.isChecked() == true && chksalonopenclosetime.isChecked() == true && chksalongallery.isChecked() == true) {
                    FragmentOTPConformation fragmentOTPConformation = new FragmentOTPConformation();
                    fragmentTransaction.replace(R.id.fragment, fragmentOTPConformation);
                    fragmentTransaction.commit();
                }else {
                    Toast.makeText(getActivity(), "Now not access this menu please fill above filed", Toast.LENGTH_SHORT).show();
                }

                break;


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view must be focusable in touch mode and hold focus, or the key listener below never
        // receives the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is acted on and returns true to consume it, while the press
                // returns false, so one back press causes one replacement. Back replaces this
                // screen with a new FragmentSalonHome carrying an empty arguments bundle.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();
                    FragmentSalonHome fragmentSalonHome = new FragmentSalonHome();
                    fragmentTransaction.replace(R.id.fragment, fragmentSalonHome);
                    fragmentSalonHome.setArguments(bundle);
                    fragmentTransaction.commit();
                    return true;
                }
                return false;
            }
        });
    }
}
