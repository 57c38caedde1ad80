/*
 * Shows the admin registration checklist of six setup steps and opens a step's screen when its row
 * is tapped, unlocking steps in a fixed order. onCreateView first redirects a logged-in user to
 * FragmentAdminProfile, then calls controlInitialization. That method wires up the rows and ticks
 * boxes using only the fragment arguments and stored AppPreferance progress. onClick checks the
 * earlier boxes before replacing the content of the activity's R.id.fragment container, and the
 * register button only toasts whether all six steps are done. onResume sends the back key to
 * LoginIndexFragement.
 */
package com.evbelor.tsa.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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

import com.evbelor.tsa.LoginActivity;
import com.evbelor.tsa.R;
import com.evbelor.tsa.support.AppPreferance;
import com.evbelor.tsa.support.AppPreferanceAppData;

public class FragmentAdminRegistration extends Fragment implements View.OnClickListener {
    TextView txtlink;
    Button btnRegister;
    private ProgressDialog pDialog;
    LinearLayout LLbasicinfo, LLbusinessprofile, LLbusinessaddress, LLsalonopenclosetime, LLotpconfirmation, LLsalongallery;
    CheckBox chkbasicinfo, chkbusinessprofile, chkbusinessaddress, chksalonopenclosetime, chkotpconfirmation, chksalongallery;
    /**
     * Argument flags: a step counts as done only when its value equals "done".
     */
    String BasicDetail = "", BasicProfile = "", BasicAddress = "", BasicOpenClosed, BasicOTP = "", BasicgalleryImage = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout as FragmentAdminProfile, used here without relabelling its heading or link.
        View rootView = inflater.inflate(R.layout.fragment_admin_register, container, false);
        // A logged-in user is sent to the profile screen instead. The commit only schedules the
        // replacement, so this view is still initialised and returned before it is swapped out.
        if (AppPreferanceAppData.getIsLogn(getActivity())) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            FragmentAdminProfile fragmentAdminProfile = new FragmentAdminProfile();
            fragmentTransaction.replace(R.id.fragment, fragmentAdminProfile);
            // commitAllowingStateLoss does not throw if the activity has already saved its state;
            // in that case the redirect can be lost when the state is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
        AppPreferance.isBackExist = false;

        controlInitialization(rootView);
        return rootView;
    }

    /**
     * Unlike the profile screen, no box is pre-ticked and no row is hidden. A box is checked only
     * when the arguments or stored progress mark its step as done, and every later step stays
     * locked until then.
     */
    private void controlInitialization(View rootView) {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        txtlink = (TextView) rootView.findViewById(R.id.txtlink);
        btnRegister = (Button) rootView.findViewById(R.id.btnRegister);

        LLbasicinfo = (LinearLayout) rootView.findViewById(R.id.LLbasicinfo);
        chkbasicinfo = (CheckBox) rootView.findViewById(R.id.chkbasicinfo);

        LLbusinessprofile = (LinearLayout) rootView.findViewById(R.id.LLbusinessprofile);
        chkbusinessprofile = (CheckBox) rootView.findViewById(R.id.chkbusinessprofile);

        LLbusinessaddress = (LinearLayout) rootView.findViewById(R.id.LLbusinessaddress);
        chkbusinessaddress = (CheckBox) rootView.findViewById(R.id.chkbusinessaddress);

        LLsalonopenclosetime = (LinearLayout) rootView.findViewById(R.id.LLsalonopenclosetime);
        chksalonopenclosetime = (CheckBox) rootView.findViewById(R.id.chksalonopenclosetime);


        LLotpconfirmation = (LinearLayout) rootView.findViewById(R.id.LLotpconfirmation);
        chkotpconfirmation = (CheckBox) rootView.findViewById(R.id.chkotpconfirmation);


        LLsalongallery = (LinearLayout) rootView.findViewById(R.id.LLsalongallery);
        chksalongallery = (CheckBox) rootView.findViewById(R.id.chksalongallery);


        // Lets links embedded in txtlink's text respond to taps.
        txtlink.setMovementMethod(LinkMovementMethod.getInstance());
        btnRegister.setOnClickListener(this);
        LLbasicinfo.setOnClickListener(this);
        LLbusinessprofile.setOnClickListener(this);
        LLbusinessaddress.setOnClickListener(this);
        LLsalonopenclosetime.setOnClickListener(this);
        LLotpconfirmation.setOnClickListener(this);
        LLsalongallery.setOnClickListener(this);

        // Arguments are optional. Example: with BasicDetail = "done" and no stored progress, only
        // chkbasicinfo is ticked, which unlocks business profile and nothing beyond it.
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
        // Stored progress uses its own tokens ("basicdone", "businessdone", "addressdone",
        // "openclosedone", "OTPdone", "gallerydone"). Either source alone is enough to tick a box,
        // and nothing here unticks one.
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
        // The replace calls below commit without addToBackStack, so back navigation depends on the
        // key listener set in onResume.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.btnRegister:
                // Only reports status with a toast: "Done" when all six boxes are checked,
                // otherwise "Not Done".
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
                // Each row needs every earlier box checked. Example: with only "basicdone" stored,
                // tapping business profile opens it, while tapping business address shows the
                // toast because chkbusinessprofile is still unchecked.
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
            case R.id.LLsalongallery:
                // Requires the first four steps. It always swaps in the fragment instance held in
                // LoginActivity's static field, so the same object is reused on each tap.
                if (chkbasicinfo.isChecked() == true && chkbusinessprofile.isChecked() == true && chkbusinessaddress.isChecked() == true && chksalonopenclosetime.isChecked() == true) {
                        fragmentTransaction.replace(R.id.fragment,LoginActivity.fragment);
                        fragmentTransaction.commit();
                }else {
                    Toast.makeText(getActivity(), "Now not access this menu please fill above filed", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.LLotpconfirmation:
                // The OTP step needs all five earlier boxes. Its row stays visible on this screen,
                // so it is reachable once those are ticked.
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
                // Only the key release is acted on and consumed by returning true; the press
                // returns false. Back replaces this screen with a new LoginIndexFragement carrying
                // an empty arguments bundle.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();
                    LoginIndexFragement loginIndexFragement = new LoginIndexFragement();
                    fragmentTransaction.replace(R.id.fragment, loginIndexFragement);
                    loginIndexFragement.setArguments(bundle);
                    fragmentTransaction.commit();
                    return true;
                }
                return false;
            }
        });
    }
}
