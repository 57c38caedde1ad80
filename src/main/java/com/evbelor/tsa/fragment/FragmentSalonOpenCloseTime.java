/*
 * Lets a salon owner set opening and closing hours for each of the seven days and send them to the
 * server. On creation it fetches the stored schedule, fills the day cards and seeds per-day
 * fields. Tapping a card opens a dialog with two hour seek bars and an open/closed switch; Ok
 * copies the chosen hours into that day's fields. The register button sends all seven ranges and
 * statuses in one GET request. Success, or the back key, replaces this fragment with
 * FragmentAdminRegistration and marks the opening-hours step "done".
 */
package com.evbelor.tsa.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evbelor.tsa.R;
import com.evbelor.tsa.support.AppPreferance;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandler;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestListener;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks itself, so one onClick serves the seven day cards and the register button and
 * branches on the view id. All schedule state lives in the fields below and is shared by the fetch
 * callback, the dialogs and the register request.
 */
public class FragmentSalonOpenCloseTime extends Fragment implements View.OnClickListener{
    /**
     * Tappable cards, one per day; each opens the hours dialog for its day.
     */
    CardView LLmonday, LLtuesday, LLwednesday, LLthursday, LLfriday, LLsaturday, LLsunday;
    /**
     * Show each day's range as 12-hour text, such as "10 AM-10 PM", set both from the fetched data
     * and from the dialog's Ok button.
     */
    TextView txtsetmonday, txtsetfriday, txtsetsaturday, txtsetsunday, txtsetthursday, txtsettuesday, txtsetwednesday;
    /**
     * textView1 to textView7 pair with Monday to Sunday in order and get a strike-through when
     * that day's status is 0.
     */
    TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7;
    Button btnRegister;
    /**
     * Built once in controlInitialization and shown while either server request is in flight.
     */
    private ProgressDialog pDialog;



    /**
     * Per-day range in 24-hour form "open-close", Monday in day1 to Sunday in day7; sent as day1
     * to day7. Each starts at "10-22" and is replaced from the server or by the dialog's Ok.
     */
    String day1 = "10-22";
    String day2 = "10-22";
    String day3 = "10-22";
    String day4 = "10-22";
    String day5 = "10-22";
    String day6 = "10-22";
    String day7 = "10-22";
    /**
     * Scratch values written by whichever seek bar moved last and read by the Ok handler of the
     * dialog being confirmed. They are shared by all days, not kept per day.
     */
    int opentime = 10;
    int closetime = 22;

    /**
     * Hour positions, as strings, used to place the two seek bars when a day's dialog opens. They
     * come from the server's open_time and close_time or from the last accepted Ok, and are parsed
     * with Integer.parseInt.
     */
    String opentime_movble1 = "10";
    String closetime_movable1 = "22";
    String opentime_movble2 = "10";
    String closetime_movable2 = "22";
    String opentime_movble3 = "10";
    String closetime_movable3 = "22";
    String opentime_movble4 = "10";
    String closetime_movable4 = "22";
    String opentime_movble5 = "10";
    String closetime_movable5 = "22";
    String opentime_movble6 = "10";
    String closetime_movable6 = "22";
    String opentime_movble7 = "10";
    String closetime_movable7 = "22";
    /**
     * Open flag per day: 1 means open, 0 means closed. Sent as s1 to s7 and used to choose the
     * strike-through. The dialog switch changes it at once, whether or not Ok is pressed
     * afterwards.
     */
    int day1open = 1;
    int day2open = 1;
    int day3open = 1;
    int day4open = 1;
    int day5open = 1;
    int day6open = 1;
    int day7open = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without attaching, as a fragment must; the container adds the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_salon_openclose_time, parent, false);
        // Resets the shared static flag before the controls are set up.
        AppPreferance.isBackExist = false;
        controlInitialization(rootView);
        return rootView;
    }

    private void controlInitialization(View rootView) {
        // Not cancelable by touching outside, so it stays up until a request callback dismisses
        // it.
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);

        LLmonday = (CardView) rootView.findViewById(R.id.LLmonday);
        txtsetmonday = (TextView) rootView.findViewById(R.id.txtsetmonday);
        textView1 = (TextView) rootView.findViewById(R.id.textView1);
        LLtuesday = (CardView) rootView.findViewById(R.id.LLtuesday);
        txtsettuesday = (TextView) rootView.findViewById(R.id.txtsettuesday);
        textView2 = (TextView) rootView.findViewById(R.id.textView2);
        LLwednesday = (CardView) rootView.findViewById(R.id.LLwednesday);
        txtsetwednesday = (TextView) rootView.findViewById(R.id.txtsetwednesday);
        textView3 = (TextView) rootView.findViewById(R.id.textView3);
        LLthursday = (CardView) rootView.findViewById(R.id.LLthursday);
        txtsetthursday = (TextView) rootView.findViewById(R.id.txtsetthursday);
        textView4 = (TextView) rootView.findViewById(R.id.textView4);
        LLfriday = (CardView) rootView.findViewById(R.id.LLfriday);
        txtsetfriday = (TextView) rootView.findViewById(R.id.txtsetfriday);
        textView5 = (TextView) rootView.findViewById(R.id.textView5);
        LLsaturday = (CardView) rootView.findViewById(R.id.LLsaturday);
        txtsetsaturday = (TextView) rootView.findViewById(R.id.txtsetsaturday);
        textView6 = (TextView) rootView.findViewById(R.id.textView6);
        LLsunday = (CardView) rootView.findViewById(R.id.LLsunday);
        txtsetsunday = (TextView) rootView.findViewById(R.id.txtsetsunday);
        textView7 = (TextView) rootView.findViewById(R.id.textView7);
        btnRegister = (Button) rootView.findViewById(R.id.btnRegister);


        // Every card and the button route to this fragment's onClick, which tells them apart by
        // view id.
        LLmonday.setOnClickListener(this);
        LLtuesday.setOnClickListener(this);
        LLwednesday.setOnClickListener(this);
        LLthursday.setOnClickListener(this);
        LLfriday.setOnClickListener(this);
        LLsaturday.setOnClickListener(this);
        LLsunday.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        // Existing hours are fetched only when a user ID is stored; otherwise every day keeps the
        // 10-22 default and status 1. The request uses the stored salon ID.
        if (!AppPreferance.getUserID(getActivity()).equals("")) {
            String url = "http://api.partner-hours.example/AndroidClass/index.php?req=getopningclosetime&salon_id=" + AppPreferance.getsalonID(getActivity());
            serverRequestGetData(url);
        }

    }

    /**
     * The back-key listener is set here rather than in onCreateView because getView() is only
     * non-null once the view exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        // A view only receives key events while it has focus, so the root is made focusable and
        // takes focus before the listener is attached.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Back is handled, so one press triggers one transaction; every
                // other key returns false and passes on.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                    // Same arguments as the success path of serverRequest: the opening-hours step
                    // is marked "done" and the other steps get empty strings. Leaving with Back
                    // therefore also marks the step done, even though nothing was sent.
                    Bundle bundle = new Bundle();
                    bundle.putString("BasicOpenClosed", "done");
                    bundle.putString("BasicProfile", "");
                    bundle.putString("BasicDetail", "");
                    bundle.putString("BasicAddress", "");
                    bundle.putString("BasicOTP", "");
                    bundle.putString("BasicgalleryImage", "");
                    FragmentAdminRegistration fragmentAdminRegistration = new FragmentAdminRegistration();
                    fragmentTransaction.replace(R.id.fragment, fragmentAdminRegistration);
                    // Arguments are set after replace but before commit, which is still in time
                    // because the transaction runs only after commit.
                    fragmentAdminRegistration.setArguments(bundle);
                    // Plain commit, unlike the network callback: a key event arrives while the
                    // activity is in the foreground, so its state has not been saved yet.
                    fragmentTransaction.commit();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Builds a fresh dialog on each click, then the switch fills in the values for the tapped day.
     * The seek bar listeners are attached before setProgress is called in the day branches, so
     * placing a bar triggers them and updates the label and opentime or closetime.
     */
    @Override
    public void onClick(View view) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new layout each time gives each dialog its own seek bars and switch. The anonymous
        // listeners below capture these locals.
        View layout = inflater.inflate(R.layout.item_open_close_time, (ViewGroup) view.findViewById(R.id.LLnew));
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(layout);


        SeekBar sb = (SeekBar) layout.findViewById(R.id.seekBar);
        TextView text_viewopen = (TextView) layout.findViewById(R.id.text_viewopen);

        SeekBar seekBarnight = (SeekBar) layout.findViewById(R.id.seekBarnight);
        TextView text_viewclose = (TextView) layout.findViewById(R.id.text_viewclose);

        final SwitchCompat switchopenclosed = (SwitchCompat) layout.findViewById(R.id.switchopenclosed);

        // Starting labels. The listeners overwrite them as soon as setProgress moves a bar to a
        // different value.
        text_viewopen.setText("Opening Time : 10 AM");
        text_viewclose.setText("Closing Time : 10 PM");


        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                // Progress is used directly as a 24-hour value. Labels: 0 gives "12 AM", 9 gives
                // "9 AM", 12 gives "12 PM", 13 gives "1 PM".
                opentime = i;

                if (i >= 12) {
                    if (i == 12) {
                        text_viewopen.setText("Opening Time : " + String.valueOf(i) + " PM");
                    } else {
                        text_viewopen.setText("Opening Time : " + String.valueOf(i - 12) + " PM");
                    }

                } else {
                    if (i == 0) {
                        text_viewopen.setText("Opening Time : 12 AM");
                    } else {
                        text_viewopen.setText("Opening Time : " + String.valueOf(i) + " AM");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBarnight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same hour-to-label mapping as the opening bar, written with the tests in the
                // other order. For example, 22 gives "10 PM".
                closetime = i;

                if (i < 12) {
                    if (i == 0) {
                        text_viewclose.setText("Closing Time : 12 AM");
                    } else {
                        text_viewclose.setText("Closing Time : " + String.valueOf(i) + " AM");
                    }
                } else {
                    if (i == 12) {
                        text_viewclose.setText("Closing Time : " + String.valueOf(i) + " PM");
                    } else {
                        text_viewclose.setText("Closing Time : " + String.valueOf(i - 12) + " PM");
                    }

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Register sends the current fields; each day case opens the dialog for one day and
        // differs only in which fields and views it reads and writes.
        switch (view.getId()) {
            case R.id.btnRegister: {

                // Every field is sent even if it was never edited, so untouched days go out with
                // their fetched or default values. Example fragment: "&day1=10-22&s1=1".
                String url = "http://api.partner-hours.example/AndroidClass/index.php?req=setopningclosetime&salon_id=" + AppPreferance.getsalonID(getActivity()) + "&day1=" + day1 + "&day2=" + day2 + "&day3=" + day3 + "&day4=" + day4 + "&day5=" + day5 + "&day6=" + day6 + "&day7=" + day7 + "&s1=" + day1open + "&s2=" + day2open + "&s3=" + day3open + "&s4=" + day4open + "&s5=" + day5open + "&s6=" + day6open + "&s7=" + day7open;
                serverRequest(url);
                break;
            }
            case R.id.LLmonday: {
                // Places both bars at this day's saved hours; a value that is not an integer
                // string throws NumberFormatException here, before the dialog is shown.
                sb.setProgress(Integer.parseInt(opentime_movble1));
                seekBarnight.setProgress(Integer.parseInt(closetime_movable1));

                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Equal hours are rejected with a toast. The dialog still closes, because
                        // AlertDialog dismisses on its positive button, and nothing for this day
                        // changes.
                        if (opentime == closetime) {
                            Toast.makeText(getActivity(), "not valid time duration.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Stores the 24-hour pair sent to the server. For example, opentime 9
                            // and closetime 21 give "9-21".
                            day1 = opentime + "-" + closetime;

                            // The card text is taken from the dialog labels with their prefixes
                            // removed. For example, "Opening Time : 9 AM" and "Closing Time : 9
                            // PM" give "9 AM-9 PM".
                            String open = text_viewopen.getText().toString();
                            String close = text_viewclose.getText().toString();

                            open = open.replace("Opening Time : ", "");
                            close = close.replace("Closing Time : ", "");

                            txtsetmonday.setText(open + "-" + close);
                            // Reads day1open as the switch left it. A closed day still keeps its
                            // hours and only gets the strike-through.
                            if (day1open == 0) {
                                textView1.setPaintFlags(textView1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                textView1.setPaintFlags(textView1.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            }

                            // Saved so that reopening Monday's dialog puts the bars back where Ok
                            // left them.
                            opentime_movble1 = String.valueOf(opentime);
                            closetime_movable1 = String.valueOf(closetime);

                        }
                    }
                });


                // The dialog is shown before the switch is set. The views already belong to it, so
                // the changes below still show.
                builder.create().show();
                // The switch and both bars mirror the saved flag; a closed day opens with its bars
                // disabled.
                if (day1open == 1) {
                    switchopenclosed.setChecked(true);
                    sb.setEnabled(true);
                    seekBarnight.setEnabled(true);
                } else {
                    switchopenclosed.setChecked(false);
                    sb.setEnabled(false);
                    seekBarnight.setEnabled(false);
                }

                // Attached after the initial setChecked, so setting the starting state does not
                // run it. Only user toggles write day1open.
                switchopenclosed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            sb.setEnabled(true);
                            seekBarnight.setEnabled(true);
                            day1open = 1;


                        } else {
                            sb.setEnabled(false);
                            seekBarnight.setEnabled(false);
                            day1open = 0;
                        }
                    }
                });

                // Logs the flag as it stood when the dialog opened, because the switch listener
                // has not run yet.
                Log.d("day1open", "" + day1open);

                break;
            }
            // Same flow as Monday, using the day2 fields, txtsettuesday and textView2.
            case R.id.LLtuesday: {
                sb.setProgress(Integer.parseInt(opentime_movble2));
                seekBarnight.setProgress(Integer.parseInt(closetime_movable2));
                // As on Monday, only equal open and close hours are refused here.
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (opentime == closetime) {
                            Toast.makeText(getActivity(), "not valid time duration.", Toast.LENGTH_SHORT).show();
                        } else {
                            day2 = opentime + "-" + closetime;

                            String open = text_viewopen.getText().toString();
                            String close = text_viewclose.getText().toString();

                            open = open.replace("Opening Time : ", "");
                            close = close.replace("Closing Time : ", "");

                            txtsettuesday.setText(open + "-" + close);

                            if (day2open == 0) {
                                textView2.setPaintFlags(textView2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                textView2.setPaintFlags(textView2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                            opentime_movble2 = String.valueOf(opentime);
                            closetime_movable2 = String.valueOf(closetime);
                        }
                    }
                });
                builder.create().show();
                // The switch starts from day2open and, once attached, writes back to it on each
                // toggle.
                if (day2open == 1) {
                    switchopenclosed.setChecked(true);
                    sb.setEnabled(true);
                    seekBarnight.setEnabled(true);
                } else {
                    switchopenclosed.setChecked(false);
                    sb.setEnabled(false);
                    seekBarnight.setEnabled(false);
                }

                switchopenclosed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            sb.setEnabled(true);
                            seekBarnight.setEnabled(true);
                            day2open = 1;


                        } else {
                            sb.setEnabled(false);
                            seekBarnight.setEnabled(false);
                            day2open = 0;
                        }
                    }
                });


                break;
            }
            // Same flow for Wednesday through day3, txtsetwednesday and textView3.
            case R.id.LLwednesday: {
                sb.setProgress(Integer.parseInt(opentime_movble3));
                seekBarnight.setProgress(Integer.parseInt(closetime_movable3));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (opentime == closetime) {
                            Toast.makeText(getActivity(), "not valid time duration.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Wednesday's range goes to day3, the third value of the register
                            // request.
                            day3 = opentime + "-" + closetime;
                            String open = text_viewopen.getText().toString();
                            String close = text_viewclose.getText().toString();

                            open = open.replace("Opening Time : ", "");
                            close = close.replace("Closing Time : ", "");

                            txtsetwednesday.setText(open + "-" + close);


                            if (day3open == 0) {
                                textView3.setPaintFlags(textView3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                textView3.setPaintFlags(textView3.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                            opentime_movble3 = String.valueOf(opentime);
                            closetime_movable3 = String.valueOf(closetime);

                        }
                    }
                });


                builder.create().show();
                if (day3open == 1) {
                    switchopenclosed.setChecked(true);
                    sb.setEnabled(true);
                    seekBarnight.setEnabled(true);
                } else {
                    switchopenclosed.setChecked(false);
                    sb.setEnabled(false);
                    seekBarnight.setEnabled(false);
                }
                switchopenclosed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            sb.setEnabled(true);
                            seekBarnight.setEnabled(true);
                            day3open = 1;
                        } else {
                            sb.setEnabled(false);
                            seekBarnight.setEnabled(false);
                            day3open = 0;
                        }
                    }
                });
                break;
            }
            // Thursday uses day4, txtsetthursday and textView4.
            case R.id.LLthursday: {
                sb.setProgress(Integer.parseInt(opentime_movble4));
                seekBarnight.setProgress(Integer.parseInt(closetime_movable4));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (opentime == closetime) {
                            Toast.makeText(getActivity(), "not valid time duration.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Thursday's range goes to day4.
                            day4 = opentime + "-" + closetime;
                            String open = text_viewopen.getText().toString();
                            String close = text_viewclose.getText().toString();

                            open = open.replace("Opening Time : ", "");
                            close = close.replace("Closing Time : ", "");

                            txtsetthursday.setText(open + "-" + close);

                            if (day4open == 0) {
                                textView4.setPaintFlags(textView4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                textView4.setPaintFlags(textView4.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                            opentime_movble4 = String.valueOf(opentime);
                            closetime_movable4 = String.valueOf(closetime);

                        }
                    }
                });
                builder.create().show();
                if (day4open == 1) {
                    switchopenclosed.setChecked(true);
                    sb.setEnabled(true);
                    seekBarnight.setEnabled(true);
                } else {
                    switchopenclosed.setChecked(false);
                    sb.setEnabled(false);
                    seekBarnight.setEnabled(false);
                }
                switchopenclosed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            sb.setEnabled(true);
                            seekBarnight.setEnabled(true);
                            day4open = 1;


                        } else {
                            sb.setEnabled(false);
                            seekBarnight.setEnabled(false);
                            day4open = 0;
                        }
                    }
                });
                break;
            }
            // Friday uses day5, txtsetfriday and textView5.
            case R.id.LLfriday: {
                sb.setProgress(Integer.parseInt(opentime_movble5));
                seekBarnight.setProgress(Integer.parseInt(closetime_movable5));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (opentime == closetime) {
                            Toast.makeText(getActivity(), "not valid time duration.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Friday's range goes to day5.
                            day5 = opentime + "-" + closetime;
                            String open = text_viewopen.getText().toString();
                            String close = text_viewclose.getText().toString();

                            open = open.replace("Opening Time : ", "");
                            close = close.replace("Closing Time : ", "");

                            txtsetfriday.setText(open + "-" + close);

                            if (day5open == 0) {
                                textView5.setPaintFlags(textView5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                textView5.setPaintFlags(textView5.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                            opentime_movble5 = String.valueOf(opentime);
                            closetime_movable5 = String.valueOf(closetime);

                        }

                    }
                });
                builder.create().show();
                if (day5open == 1) {
                    switchopenclosed.setChecked(true);
                    sb.setEnabled(true);
                    seekBarnight.setEnabled(true);
                } else {
                    switchopenclosed.setChecked(false);
                    sb.setEnabled(false);
                    seekBarnight.setEnabled(false);
                }
                switchopenclosed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            sb.setEnabled(true);
                            seekBarnight.setEnabled(true);
                            day5open = 1;
                        } else {
                            sb.setEnabled(false);
                            seekBarnight.setEnabled(false);
                            day5open = 0;
                        }
                    }
                });
                break;
            }
            // Saturday uses day6, txtsetsaturday and textView6.
            case R.id.LLsaturday: {
                sb.setProgress(Integer.parseInt(opentime_movble6));
                seekBarnight.setProgress(Integer.parseInt(closetime_movable6));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (opentime == closetime) {
                            Toast.makeText(getActivity(), "not valid time duration.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Saturday's range goes to day6.
                            day6 = opentime + "-" + closetime;
                            String open = text_viewopen.getText().toString();
                            String close = text_viewclose.getText().toString();

                            open = open.replace("Opening Time : ", "");
                            close = close.replace("Closing Time : ", "");

                            txtsetsaturday.setText(open + "-" + close);


                            if (day6open == 0) {
                                textView6.setPaintFlags(textView6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                textView6.setPaintFlags(textView6.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                            opentime_movble6 = String.valueOf(opentime);
                            closetime_movable6 = String.valueOf(closetime);

                        }
                    }
                });
                builder.create().show();
                if (day6open == 1) {
                    switchopenclosed.setChecked(true);
                    sb.setEnabled(true);
                    seekBarnight.setEnabled(true);
                } else {
                    switchopenclosed.setChecked(false);
                    sb.setEnabled(false);
                    seekBarnight.setEnabled(false);
                }
                switchopenclosed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            sb.setEnabled(true);
                            seekBarnight.setEnabled(true);
                            day6open = 1;
                        } else {
                            sb.setEnabled(false);
                            seekBarnight.setEnabled(false);
                            day6open = 0;
                        }
                    }
                });
                break;
            }
            // Sunday uses day7, txtsetsunday and textView7; it matches day_id "7" in the fetch.
            case R.id.LLsunday: {
                sb.setProgress(Integer.parseInt(opentime_movble7));
                seekBarnight.setProgress(Integer.parseInt(closetime_movable7));
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (opentime == closetime) {
                            Toast.makeText(getActivity(), "not valid time duration.", Toast.LENGTH_SHORT).show();
                        } else {
                            // Sunday's range goes to day7, the last value of the register request.
                            day7 = opentime + "-" + closetime;
                            String open = text_viewopen.getText().toString();
                            String close = text_viewclose.getText().toString();

                            open = open.replace("Opening Time : ", "");
                            close = close.replace("Closing Time : ", "");

                            txtsetsunday.setText(open + "-" + close);


                            if (day7open == 0) {
                                textView7.setPaintFlags(textView7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            } else {
                                textView7.setPaintFlags(textView7.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                            opentime_movble7 = String.valueOf(opentime);
                            closetime_movable7 = String.valueOf(closetime);

                        }
                    }
                });
                builder.create().show();
                if (day7open == 1) {
                    switchopenclosed.setChecked(true);
                    sb.setEnabled(true);
                    seekBarnight.setEnabled(true);
                } else {
                    switchopenclosed.setChecked(false);
                    sb.setEnabled(false);
                    seekBarnight.setEnabled(false);
                }
                switchopenclosed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            sb.setEnabled(true);
                            seekBarnight.setEnabled(true);
                            day7open = 1;
                        } else {
                            sb.setEnabled(false);
                            seekBarnight.setEnabled(false);
                            day7open = 0;
                        }
                    }
                });
                break;
            }
        }
    }


    /**
     * Sends the schedule built by onClick. With no network it returns at once: no progress dialog,
     * no request and no message.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                pDialog.show();
                RequestHandlerUpdate requesthandlerupdate = RequestHandlerUpdate.getInstance();
                // The update handler passes the body as a JSONObject; serverRequestGetData
                // receives a String and parses it itself.
                requesthandlerupdate.makeRequest(URL, new RequestListenerUpdate() {
                    @Override
                    public void onSuccess(int statuscode, Header[] headers, JSONObject response) {
                        // The reply can arrive after the fragment has been detached. Returning
                        // early then keeps the code below from using a null activity.
                        if (getActivity() == null) return;
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {

                                // The server reports success as the string "1" under "success".
                                // Any other value shows a toast and the screen stays. A missing
                                // key throws JSONException, which is only printed.
                                if (response.getString("success").equals("1")) {
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    Bundle bundle = new Bundle();
                                    bundle.putString("BasicOpenClosed", "done");
                                    bundle.putString("BasicProfile", "");
                                    bundle.putString("BasicDetail", "");
                                    bundle.putString("BasicAddress", "");
                                    bundle.putString("BasicOTP", "");
                                    bundle.putString("BasicgalleryImage", "");
                                    FragmentAdminRegistration fragmentAdminRegistration = new FragmentAdminRegistration();
                                    fragmentTransaction.replace(R.id.fragment, fragmentAdminRegistration);
                                    fragmentAdminRegistration.setArguments(bundle);
                                    // Allows state loss because this callback can run after the
                                    // activity has saved its state, when plain commit would throw
                                    // IllegalStateException.
                                    fragmentTransaction.commitAllowingStateLoss();
                                    // Stores a marker that the opening-hours step has been
                                    // completed.
                                    AppPreferance.savesalonopenclosed(getActivity(), "openclosedone");

                                } else {
                                    Helper.getInstance().customeToast(getActivity(), "Something is Wrong");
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

    /**
     * Loads the saved schedule and overwrites the per-day fields and card texts. Like
     * serverRequest, it does nothing when the network check fails.
     */
    public void serverRequestGetData(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("CityChooseDialig", URL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                pDialog.show();
                RequestHandler requesthandler = RequestHandler.getInstance();
                requesthandler.makeRequest(URL, new RequestListener() {
                    @Override
                    public void onSuccess(int statuscode, Header[] headers, String response) {
                        // Dismissed before parsing, so a parse failure does not leave the progress
                        // dialog showing.
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {

                            try {

                                // The body is expected to hold a "data" array with one object per
                                // day. If it cannot be parsed the catch below is reached and the
                                // defaults stay.
                                JSONObject obj = new JSONObject(response);

                                JSONArray array = obj.getJSONArray("data");

                                // Entries match a day by day_id "1" to "7". Other ids are skipped,
                                // and a repeated id overwrites the earlier one because entries are
                                // handled in order.
                                for (int i = 0; i < array.length(); i++) {

                                    JSONObject c = array.getJSONObject(i);

                                    // "time" has the form "open-close" in 24-hour values
                                    String result = c.getString("time");
                                    // The opening hour is the text before the first '-' and the
                                    // closing hour the text after the last '-'. For example,
                                    // "9-21" gives 9 and 21, shown as "9 AM-9 PM".
                                    String openHour = result.substring(0, result.indexOf("-"));
                                    if (c.getString("day_id").equals("1")) {
                                        txtsetmonday.setText(hour24tohours12(Integer.parseInt(openHour)) + "-" + hour24tohours12(Integer.parseInt(result.substring(result.lastIndexOf("-") + 1))));
                                        // The raw "time" string is kept as the value sent for this
                                        // day, so an unedited day is sent back exactly as
                                        // received.
                                        day1 = result;
                                        // A status of 0 adds the strike-through. Other values
                                        // leave the paint flags unchanged, so this adds a
                                        // strike-through but never removes one.
                                        day1open = Integer.parseInt(c.getString("status"));
                                        if (day1open == 0) {
                                            textView1.setPaintFlags(textView1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        }
                                        // open_time and close_time seed the seek bars for this
                                        // day's dialog; they are read separately from "time" and
                                        // parsed only when the dialog opens.
                                        String open = c.getString("open_time");
                                        String close = c.getString("close_time");
                                        opentime_movble1 = open;
                                        closetime_movable1 = close;
                                    }

                                    // Tuesday: same steps, filling day2, day2open and the Tuesday
                                    // seek bar seeds.
                                    if (c.getString("day_id").equals("2")) {
                                        txtsettuesday.setText(hour24tohours12(Integer.parseInt(openHour)) + "-" + hour24tohours12(Integer.parseInt(result.substring(result.lastIndexOf("-") + 1))));
                                        day2 = result;
                                        day2open = Integer.parseInt(c.getString("status"));
                                        if (day2open == 0) {
                                            textView2.setPaintFlags(textView2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        }

                                        String open = c.getString("open_time");
                                        String close = c.getString("close_time");
                                        opentime_movble2 = open;
                                        closetime_movable2 = close;
                                    }
                                    // Wednesday: same steps for day3 and its seeds.
                                    if (c.getString("day_id").equals("3")) {
                                        txtsetwednesday.setText(hour24tohours12(Integer.parseInt(openHour)) + "-" + hour24tohours12(Integer.parseInt(result.substring(result.lastIndexOf("-") + 1))));
                                        day3 = result;
                                        day3open = Integer.parseInt(c.getString("status"));
                                        if (day3open == 0) {
                                            textView3.setPaintFlags(textView3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        }


                                        String open = c.getString("open_time");
                                        String close = c.getString("close_time");
                                        opentime_movble3 = open;
                                        closetime_movable3 = close;

                                    }
                                    // Thursday: same steps for day4 and its seeds.
                                    if (c.getString("day_id").equals("4")) {
                                        txtsetthursday.setText(hour24tohours12(Integer.parseInt(openHour)) + "-" + hour24tohours12(Integer.parseInt(result.substring(result.lastIndexOf("-") + 1))));
                                        day4 = result;
                                        day4open = Integer.parseInt(c.getString("status"));
                                        if (day4open == 0) {
                                            textView4.setPaintFlags(textView4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        }
                                        String open = c.getString("open_time");
                                        String close = c.getString("close_time");
                                        opentime_movble4 = open;
                                        closetime_movable4 = close;
                                    }

                                    // Friday: same steps for day5 and its seeds.
                                    if (c.getString("day_id").equals("5")) {
                                        txtsetfriday.setText(hour24tohours12(Integer.parseInt(openHour)) + "-" + hour24tohours12(Integer.parseInt(result.substring(result.lastIndexOf("-") + 1))));
                                        day5 = result;
                                        day5open = Integer.parseInt(c.getString("status"));
                                        if (day5open == 0) {
                                            textView5.setPaintFlags(textView5.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        }
                                        String open = c.getString("open_time");
                                        String close = c.getString("close_time");
                                        opentime_movble5 = open;
                                        closetime_movable5 = close;

                                    }

                                    // Saturday: same steps for day6 and its seeds.
                                    if (c.getString("day_id").equals("6")) {
                                        txtsetsaturday.setText(hour24tohours12(Integer.parseInt(openHour)) + "-" + hour24tohours12(Integer.parseInt(result.substring(result.lastIndexOf("-") + 1))));
                                        day6 = result;
                                        day6open = Integer.parseInt(c.getString("status"));
                                        if (day6open == 0) {
                                            textView6.setPaintFlags(textView6.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        }
                                        String open = c.getString("open_time");
                                        String close = c.getString("close_time");
                                        opentime_movble6 = open;
                                        closetime_movable6 = close;

                                    }

                                    // Sunday: same steps for day7 and its seeds.
                                    if (c.getString("day_id").equals("7")) {
                                        txtsetsunday.setText(hour24tohours12(Integer.parseInt(openHour)) + "-" + hour24tohours12(Integer.parseInt(result.substring(result.lastIndexOf("-") + 1))));
                                        day7 = result;
                                        day7open = Integer.parseInt(c.getString("status"));
                                        if (day7open == 0) {
                                            textView7.setPaintFlags(textView7.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                        }
                                        String open = c.getString("open_time");
                                        String close = c.getString("close_time");
                                        opentime_movble7 = open;
                                        closetime_movable7 = close;

                                    }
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

    /**
     * Converts a 24-hour value from the fetched "time" string into the card's 12-hour text. Values
     * below 12 keep their number with AM, 12 stays "12 PM", and larger values lose 12 and take PM.
     * Examples: 9 gives "9 AM", 12 gives "12 PM", 21 gives "9 PM".
     */
    String hour24tohours12(int time) {
        String ans;
        if (time < 12) {
            ans = time + " AM";

        } else if (time == 24) {
            ans = time + " AM";
        } else {
            ans = (time == 12 ? 12 : time - 12) + " PM";
        }
        return ans;
    }
}
