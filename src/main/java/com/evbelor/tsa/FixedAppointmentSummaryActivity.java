/*
 * Loads one appointment from the server, shows its customer, date, time, totals and comment, and
 * lists its services in two lists, regular and extra. From here the user can reschedule, finish
 * the appointment with a code, add services or remove extra ones. onCreate wires the views and
 * starts serverRequestGetSingleAppt, which fills the shared `appointment` field, both service
 * lists and the FIXEDAPPDATE/FIXEDAPPTIME baseline. The date and time pickers write new text and
 * set ischangeddateortime, and the save button reads that text back to build the reschedule
 * request. The loader appends to the lists, so every reload (onRestart, after a removal) clears
 * them first. Each exit path returns result code 3 with a MESSAGEFIXED extra.
 */
package com.evbelor.tsa;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.evbelor.tsa.models.ModelNewAppointment;
import com.evbelor.tsa.models.ModelNewAppointmentServices;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestHandlerUpdate4;
import com.evbelor.tsa.support.RequestListener4;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns every view, both service lists and the loaded appointment. All server
 * callbacks and adapters work on these fields directly.
 */
public class FixedAppointmentSummaryActivity extends AppCompatActivity {
    /**
     * Two lists: the regular services of the appointment and the extra services that were added to
     * it.
     */
    RecyclerView recycler_view_appttime, recycler_extraservice;
    /**
     * Read-only text fields filled from the loaded appointment. txtuserdate and txtusertime are
     * also read back when rescheduling, so their "Date - " and "Time - " prefixes must stay as
     * written.
     */
    TextView txtusername, txtusertime, txtuserservicetotal, txtuserdate, txtusergrandtotal, txtofferdiscount, txtpayableamount, txtcomment;
    private LinearLayoutManager mLayoutManager;
    EditText editcomment;
    Button btnsavescheuled, btnfinishappointment, btnaddservices;

    /**
     * One progress dialog shared by every request. Each request shows it and its success callback
     * dismisses it.
     */
    private ProgressDialog pDialog;
    ServiceAdapter RegularServiceAdapter, ExtraServiceAdapter;
    /**
     * Created empty in onCreate and replaced by the parsed model after each successful load. It is
     * never null after onCreate.
     */
    ModelNewAppointment appointment;
    ImageView imgdate, imgtime;
    /**
     * Picker seed values. Each picker resets them to the current date or time just before it
     * opens.
     */
    int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Code entry field of the most recent finish dialog. CustomListener reads it, so it is
     * reassigned each time that dialog is built.
     */
    EditText input;
    LinearLayout llextraservice;
    /**
     * True when the last picker used produced text that differs from the loaded baseline. Only
     * that picker's field is compared, so the flag reflects the most recent change alone.
     */
    boolean ischangeddateortime = false;

    /**
     * Rows backing the two adapters. The adapters hold these same list objects, so they are filled
     * and cleared in place and are never reassigned.
     */
    ArrayList<ModelNewAppointmentServices> arrayRegularService = new ArrayList<>();
    ArrayList<ModelNewAppointmentServices> arrayExtraService = new ArrayList<>();

    /**
     * Display strings of the loaded date and time, in convertDateDisplay and hrConveter form. The
     * pickers compare their new text against them to decide whether anything changed.
     */
    String FIXEDAPPDATE = "", FIXEDAPPTIME = "";

    /**
     * Sets up the toolbar, the progress dialog, both lists and every button handler, and then
     * loads the appointment whose id arrives in the "appid" intent extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fixed_appointment_summary);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The dialog cannot be dismissed by touching outside it, so it stays up until a response
        // callback dismisses it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        appointment = new ModelNewAppointment();
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Fixed Appointment Summary");
        ab.setDisplayHomeAsUpEnabled(true);

        // The toolbar up arrow returns code 3 with an empty message, the same as the back key in
        // onKeyDown. Only the finish and reschedule success paths send "donefixed".
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = "";
                Intent intent = new Intent();
                intent.putExtra("MESSAGEFIXED", message);
                setResult(3, intent);
                finish();
            }
        });
        txtusername = (TextView) findViewById(R.id.txtusername);
        txtusertime = (TextView) findViewById(R.id.txtusertime);
        txtuserservicetotal = (TextView) findViewById(R.id.txtuserservicetotal);
        txtuserdate = (TextView) findViewById(R.id.txtuserdate);
        txtusergrandtotal = (TextView) findViewById(R.id.txtusergrandtotal);
        txtofferdiscount = (TextView) findViewById(R.id.txtofferdiscount);
        txtpayableamount = (TextView) findViewById(R.id.txtpayableamount);
        txtcomment = (TextView) findViewById(R.id.txtcomment);
        imgtime = (ImageView) findViewById(R.id.imgtime);
        imgdate = (ImageView) findViewById(R.id.imgdate);
        editcomment = (EditText) findViewById(R.id.editcomment);
        btnsavescheuled = (Button) findViewById(R.id.btnsavescheuled);
        btnfinishappointment = (Button) findViewById(R.id.btnfinishappointment);
        btnaddservices = (Button) findViewById(R.id.btnaddservices);
        llextraservice = (LinearLayout) findViewById(R.id.llextraservice);


        // The regular list and the extra list each get their own layout manager and their own
        // ServiceAdapter. A layout manager cannot be attached to two RecyclerViews.
        recycler_view_appttime = (RecyclerView) findViewById(R.id.recycler_view_appttime);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view_appttime.setLayoutManager(layoutManager);
        RegularServiceAdapter = new ServiceAdapter(this, arrayRegularService);
        recycler_view_appttime.setAdapter(RegularServiceAdapter);
        recycler_view_appttime.setHasFixedSize(true);
        recycler_view_appttime.setItemAnimator(new DefaultItemAnimator());

        recycler_extraservice = (RecyclerView) findViewById(R.id.recycler_extraservice);
        RecyclerView.LayoutManager layoutManagers = new LinearLayoutManager(this);
        recycler_extraservice.setLayoutManager(layoutManagers);
        ExtraServiceAdapter = new ServiceAdapter(this, arrayExtraService);
        recycler_extraservice.setAdapter(ExtraServiceAdapter);
        recycler_extraservice.setHasFixedSize(true);
        recycler_extraservice.setItemAnimator(new DefaultItemAnimator());
        imgtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tiemPicker();
            }
        });
        imgdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePicker();
            }
        });

        // Sends a reschedule only when a picker has set the change flag. Otherwise it shows a
        // toast and does nothing.
        btnsavescheuled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (!ischangeddateortime) {
                    Toast.makeText(FixedAppointmentSummaryActivity.this, "Please Changed time or Date", Toast.LENGTH_SHORT).show();
                } else {
                    // If the time text still equals the loaded 12-hour display, the 24-hour
                    // "HH:mm" is taken from the stored date-time, because stripping "AM"/"PM" from
                    // "2:30 PM" would give "2:30" and lose the half of the day. Picker text
                    // already holds a 24-hour hour, so "Time - 14:30 PM" strips down to "14:30".
                    String timetemp = txtusertime.getText().toString().equals("Time - " + FIXEDAPPTIME) ? convertTime(appointment.getApt_date_time()) : txtusertime.getText().toString().replace("Time - ", "").replace("AM", "").replace("PM", "").replace(" ", "");
                    // Date text is "d/M/yyyy", either as written by the picker or as loaded.
                    // convertDate turns it into "yyyy-MM-dd", and the time is appended after a
                    // space.
                    String datetemp = txtuserdate.getText().toString().replace("Date - ", "");
                    String aptDateTime = convertDate(datetemp) + " " + timetemp;
                    // Only the comment is URL-encoded here. The ids and the date-time are added to
                    // the query as they stand.
                    serverRequestRescheudled("http://appointments.example/AndroidClass/index.php?req=apptreshedule&appt_id=" + appointment.getAppt_id() + "&apt_date_time=" + aptDateTime + "&mesage=" + encodeParam(editcomment.getText().toString()) + "&user_id=" + appointment.getUser_id());

                }
            }
        });

        // Asks for the handshake code in a dialog before sending the finish request.
        btnfinishappointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(FixedAppointmentSummaryActivity.this);
                builder.setTitle("Enter Salon Hand Shake Code");
                View viewInflated = getLayoutInflater().inflate(R.layout.dialog_text_input, null);
                input = (EditText) viewInflated.findViewById(R.id.input);
                // The input type only selects the keyboard layout. It does not restrict what
                // CustomListener accepts.
                input.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                builder.setView(viewInflated);
                // This empty positive handler is needed so the button exists. It is replaced with
                // CustomListener after show().
                builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                final AlertDialog alertDialog1 = builder.create();
                alertDialog1.setCanceledOnTouchOutside(true);
                // getButton returns the dialog's button only after show() has created it, so the
                // listener swap below must come after this call.
                alertDialog1.show();
                // Replace the default handler so the dialog stays open when the code is empty
                Button b1 = alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE);
                b1.setOnClickListener(new CustomListener(alertDialog1));
            }
        });
        // Opens CategoryActivity in add-service mode for this salon, appointment and user. When
        // the user comes back, onRestart reloads the lists, so the added services appear.
        btnaddservices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(FixedAppointmentSummaryActivity.this, CategoryActivity.class);
                in.putExtra("selectionmode", false);
                in.putExtra("addservice", true);
                in.putExtra("salon_id", appointment.getSalon_id());
                in.putExtra("appt_id", appointment.getAppt_id());
                in.putExtra("user_id", appointment.getUser_id());
                startActivity(in);
            }
        });

        // The first load. The "appid" extra is passed unencoded, and onRestart and
        // serverRemoveService reload with the same extra.
        serverRequestGetSingleAppt("http://appointments.example/AndroidClass/index.php?req=getappoimentfulldetail&appt_id=" + getIntent().getStringExtra("appid"));
    }


    /**
     * Replaces the positive button's handler. An empty code sets an error on the field and leaves
     * the dialog open, and any other text dismisses the dialog and sends the finish request.
     */
    class CustomListener implements View.OnClickListener {
        private final Dialog dialog;

        public CustomListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            String mValue = input.getText().toString();
            // Only the length is checked, so whitespace alone counts as a code and is sent to the
            // server.
            if (mValue.length() == 0) {
                input.setError("Please enter a valid Salon Hand Shake Code.");
            } else {
                dialog.dismiss();
                // The code is URL-encoded, so characters such as '&' or spaces cannot split the
                // query.
                serverRequest("http://appointments.example/AndroidClass/index.php?req=apptfinish&appt_id=" + appointment.getAppt_id() + "&code=" + encodeParam(mValue));
            }
        }
    }

    /**
     * URL-encodes a query value as UTF-8 form data, where a space becomes '+'. Java requires every
     * runtime to support UTF-8, so the catch only turns the checked exception into an unchecked
     * one. An empty string encodes to an empty string.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens a date picker seeded with today. On confirm it writes "Date - d/M/yyyy" and sets the
     * change flag by comparing that text with the loaded date.
     */
    private void datePicker() {

        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based
                txtuserdate.setText("Date - " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                if (txtuserdate.getText().toString().equals("Date - " + FIXEDAPPDATE))
                    ischangeddateortime = false;
                else
                    ischangeddateortime = true;
            }
        }, mYear, mMonth, mDay);
        // Setting the minimum to the current moment blocks every earlier day. The one second
        // subtracted keeps the minimum just behind now.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();

    }

    /**
     * Opens a 24-hour time picker seeded with the current time. On confirm it writes the hour in
     * 24-hour form plus an AM/PM suffix and sets the change flag.
     */
    private void tiemPicker() {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                // An example: picking 14:05 gives "Time - 14:05 PM" and 09:30 gives "Time - 09:30
                // AM". The save handler later strips the suffix and keeps "14:05".
                txtusertime.setText("Time - " + String.format(Locale.ENGLISH, "%02d:%02d", hourOfDay, minute) + " " + (hourOfDay < 12 ? "AM" : "PM"));
                // This compares against FIXEDAPPTIME, which hrConveter builds in 12-hour form
                // without padding, such as "2:05 PM".
                if (txtusertime.getText().toString().equals("Time - " + FIXEDAPPTIME))
                    ischangeddateortime = false;
                else
                    ischangeddateortime = true;
            }
        }, mHour, mMinute, true);
        timePickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Runs whenever the activity comes back from being stopped, for example after the add-services
     * screen. It clears both lists first because the loader appends to them, and the rows would be
     * duplicated without the clear.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        arrayExtraService.clear();
        arrayRegularService.clear();
        // The adapters are told about the now-empty lists at once, so no stale row stays bound
        // while the reload is in flight.
        RegularServiceAdapter.notifyDataSetChanged();
        ExtraServiceAdapter.notifyDataSetChanged();
        serverRequestGetSingleAppt("http://appointments.example/AndroidClass/index.php?req=getappoimentfulldetail&appt_id=" + getIntent().getStringExtra("appid"));
    }

    /**
     * Adapter over one of the two service lists. It binds each row's name, quantity and line
     * total, and lets the user tap an extra-service row to remove it.
     */
    public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.MainViewHolder> {

        /**
         * View type codes. A null list entry maps to a progress row and any other entry to a
         * service row.
         */
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        /**
         * Same list object as the activity's field, so clearing or filling that field changes what
         * this adapter shows.
         */
        private ArrayList<ModelNewAppointmentServices> appointments;
        private Context mContext;


        public ServiceAdapter(Context mcontext, ArrayList<ModelNewAppointmentServices> modelAppointmentArrayList) {
            this.mContext = mcontext;
            this.appointments = modelAppointmentArrayList;
        }


        public class ItemViewHeader extends MainViewHolder {
            TextView txtservicename, txtserviceprize, txtserviccequantity;
            RelativeLayout relClickable;

            public ItemViewHeader(View view) {
                super(view);
                txtservicename = (TextView) view.findViewById(R.id.txtservicename);
                txtserviceprize = (TextView) view.findViewById(R.id.txtserviceprize);
                txtserviccequantity = (TextView) view.findViewById(R.id.txtserviccequantity);
                relClickable = (RelativeLayout) view.findViewById(R.id.relClickable);
            }
        }

        public class ProgressViewHolder extends MainViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            }
        }

        /**
         * Inflates a service row or a progress row by view type. Any other type returns null, but
         * getItemViewType only produces these two.
         */
        @Override
        public ServiceAdapter.MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ServiceAdapter.MainViewHolder vh;
            switch (viewType) {
                case VIEW_ITEM:
                    vh = new ItemViewHeader(LayoutInflater.from(mContext).inflate(R.layout.item_appt_services_item, parent, false));
                    break;
                case VIEW_PROG:
                    vh = new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false));
                    break;
                default:
                    vh = null;
            }
            return vh;
        }

        /**
         * Binds a service row. The line total is the amount times the quantity, parsed as ints, so
         * an empty or non-integer value throws NumberFormatException.
         */
        @Override
        public void onBindViewHolder(final ServiceAdapter.MainViewHolder holder, final int position) {
            // An example of the price text: quantity "2" and amount "150" give "2x300₹", and the
            // quantity field shows "2".
            if (holder.getItemViewType() == VIEW_ITEM) {
                ((ItemViewHeader) holder).txtservicename.setText(appointments.get(position).getService_name());
                ((ItemViewHeader) holder).txtserviceprize.setText(appointments.get(position).getService_quantity() + "x" + Integer.parseInt(appointments.get(position).getService_amount()) * Integer.parseInt(appointments.get(position).getService_quantity()) + "\u20B9");
                ((ItemViewHeader) holder).txtserviccequantity.setText(appointments.get(position).getService_quantity());
                ((ItemViewHeader) holder).relClickable.setOnClickListener(new View.OnClickListener() {
                    // The captured position is the one at bind time. Tapping a regular row, or any
                    // row whose flag is not exactly "1", does nothing.
                    @Override
                    public void onClick(View v) {
                        // only extra services can be removed
                        if (appointments.get(position).getIs_extra_service().equals("1")) {
                            ModelNewAppointmentServices modelService = appointments.get(position);
                            String service_id = "&service_id=" + modelService.getService_id();
                            String Service_name = "&service_name=" + encodeParam(modelService.getService_name());
                            // The appointment id comes from the launch intent and the user id from
                            // the loaded model.
                            String appt_id = "&appt_id=" + getIntent().getStringExtra("appid");
                            String service_amount = "&service_amount=" + modelService.getService_amount();
                            // The quantity is sent as a fixed value, not the row's own quantity.
                            String service_quantity = "&service_quantity='1'";
                            String package_id = "&package_id=" + modelService.getPackage_id();
                            String is_package = "&is_package=" + modelService.getIs_package();
                            String user_ids = "&user_id=" + appointment.getUser_id();
                            // The service name is passed separately so the success toast can name
                            // the removed service.
                            serverRemoveService(modelService.getService_name(), "http://appointments.example/AndroidClass/index.php?req=deleteextraservice" + service_id + Service_name + appt_id + service_amount + service_quantity + package_id + is_package + user_ids);

                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return appointments.size();
        }

        /**
         * Only a null entry becomes a progress row. The loader never adds null, so every loaded
         * row is a service row.
         */
        @Override
        public int getItemViewType(int position) {
            return appointments.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }


        public class MainViewHolder extends RecyclerView.ViewHolder {

            public MainViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Sends the finish request. If Helper reports no network, nothing happens: no dialog, no toast
     * and no result.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(this)) {
                pDialog.show();
                RequestHandlerUpdate handler = RequestHandlerUpdate.getInstance();
                handler.makeRequest(URL, new RequestListenerUpdate() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // The dialog is dismissed before parsing, so it closes on every success
                        // callback, even when the response has no "success" key.
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                // A missing "success" key throws JSONException. Only a value of
                                // exactly "1" counts as success, and any other value shows the
                                // generic toast and keeps the screen open.
                                if (response.getString("success").equals("1")) {
                                    Toast.makeText(FixedAppointmentSummaryActivity.this, "Appointment Finish Succesfully.", Toast.LENGTH_SHORT).show();
                                    // "donefixed" tells the caller, through result code 3, that
                                    // the appointment changed. The up and back paths send an empty
                                    // string with the same code.
                                    String message = "donefixed";
                                    Intent intent = new Intent();
                                    intent.putExtra("MESSAGEFIXED", message);
                                    setResult(3, intent);
                                    finish();
                                } else {
                                    Toast.makeText(FixedAppointmentSummaryActivity.this, "Something is wrong", Toast.LENGTH_SHORT).show();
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

    /**
     * Sends the reschedule request. It follows the same flow as serverRequest and differs only in
     * the toast text, and on success it also returns "donefixed" and closes the screen.
     */
    public void serverRequestRescheudled(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(this)) {
                pDialog.show();
                RequestHandlerUpdate handler = RequestHandlerUpdate.getInstance();
                handler.makeRequest(URL, new RequestListenerUpdate() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                if (response.getString("success").equals("1")) {
                                    Toast.makeText(FixedAppointmentSummaryActivity.this, "Appointment ReScheudled Succesfully.", Toast.LENGTH_SHORT).show();
                                    String message = "donefixed";
                                    Intent intent = new Intent();
                                    intent.putExtra("MESSAGEFIXED", message);
                                    setResult(3, intent);
                                    finish();
                                } else {
                                    Toast.makeText(FixedAppointmentSummaryActivity.this, "Something is wrong", Toast.LENGTH_SHORT).show();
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

    /**
     * Sends a remove-extra-service request. On success it reloads the appointment in place instead
     * of closing the screen.
     */
    public void serverRemoveService(final String Servicename, String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(this)) {
                pDialog.show();
                RequestHandlerUpdate handler = RequestHandlerUpdate.getInstance();
                handler.makeRequest(URL, new RequestListenerUpdate() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                if (response.getString("success").equals("1")) {
                                    // The name is joined to the text with no space between them.
                                    Toast.makeText(FixedAppointmentSummaryActivity.this, Servicename + "is successfully deleted", Toast.LENGTH_SHORT).show();
                                    // The lists are cleared before the reload because
                                    // serverRequestGetSingleAppt appends. After the reload, the
                                    // totals and the extra section show the server's new state.
                                    arrayExtraService.clear();
                                    arrayRegularService.clear();
                                    RegularServiceAdapter.notifyDataSetChanged();
                                    ExtraServiceAdapter.notifyDataSetChanged();
                                    serverRequestGetSingleAppt("http://appointments.example/AndroidClass/index.php?req=getappoimentfulldetail&appt_id=" + getIntent().getStringExtra("appid"));

                                } else {
                                    Toast.makeText(FixedAppointmentSummaryActivity.this, "Something is wrong", Toast.LENGTH_SHORT).show();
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

    /**
     * The back key is handled here. It returns code 3 with an empty message and finishes, and
     * returning true marks the key as used. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String message = "";
            Intent intent = new Intent();
            intent.putExtra("MESSAGEFIXED", message);
            setResult(3, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Turns a server date-time "yyyy-MM-dd HH:mm:ss" into a zero-padded "dd/MM/yyyy". It returns
     * null when parsing fails, after printing the stack trace.
     */
    String convertDateDisplay(String dt) {
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outFormatDay = new SimpleDateFormat("dd/MM/yyyy");
        // null stays the result when ParseException is caught, so callers can get null back.
        String day = null;
        try {
            day = outFormatDay.format(inFormat.parse(dt));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * Turns picker text "d/M/yyyy" into "yyyy-MM-dd" for the reschedule request. Numeric fields
     * parse with fewer digits than the pattern, so unpadded days and months are accepted.
     * Unparsable text returns null.
     */
    String convertDate(String dt) {
        SimpleDateFormat inFormat = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat outFormatDay = new SimpleDateFormat("yyyy-MM-dd");
        String day = null;
        try {
            day = outFormatDay.format(inFormat.parse(dt));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }

    /**
     * Fetches the full appointment as a string, parses it into a model, and fills the labels, both
     * lists, the payable total and the visibility of the extra section. Callers must clear both
     * lists first, because the rows are appended here.
     */
    public void serverRequestGetSingleAppt(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("Restorent", URL);
            if (Helper.getInstance().isNetworkAvailable(this)) {
                pDialog.show();
                RequestHandlerUpdate4 handler = RequestHandlerUpdate4.getInstance();
                handler.makeRequest(URL, new RequestListener4() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        pDialog.dismiss();
                        // A JSONException from malformed text is caught below and logged. In that
                        // case no view is changed and the dialog is already dismissed.
                        Helper.getInstance().customeLog("Res ", response.toString());
                        if (response.toString() != "") {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // Without a "data" key the whole update is skipped and the screen
                                // keeps its current content.
                                if (obj.has("data")) {
                                    JSONArray dataArray = new JSONArray();
                                    if (obj.has("data")) {
                                        dataArray = obj.getJSONArray("data");
                                    }
                                    // only the first appointment in the response is used
                                    if (dataArray.length() > 0) {
                                        ModelNewAppointment modelNewAppointment = new ModelNewAppointment();
                                        // Only the first entry of "data" is used. When "data" is
                                        // empty, no new model is built and the previously held
                                        // appointment is rendered again.
                                        JSONObject c = dataArray.getJSONObject(0);
                                        // Every field defaults to an empty string, so a missing
                                        // key leaves "" in the model instead of throwing.
                                        String appt_id = "", salon_name = "", salon_address = "", appt = "", user_id = "", salon_id = "",
                                                salon_confomation = "", salon_handshake_code = "", review_complete = "", payment_type = "",
                                                payment_complete = "", payable_amount = "", offerdisocunt = "", offercode = "",
                                                isprimeoffer = "", apt_date_time = "", user_name = "", mesage = "";
                                        if (c.has("appt_id"))
                                            appt_id = c.getString("appt_id");
                                        if (c.has("salon_name"))
                                            salon_name = c.getString("salon_name");
                                        if (c.has("salon_address"))
                                            salon_address = c.getString("salon_address");
                                        if (c.has("appt"))
                                            appt = c.getString("appt");
                                        if (c.has("user_id"))
                                            user_id = c.getString("user_id");
                                        if (c.has("salon_id"))
                                            salon_id = c.getString("salon_id");
                                        if (c.has("salon_confomation"))
                                            salon_confomation = c.getString("salon_confomation");
                                        if (c.has("salon_handshake_code"))
                                            salon_handshake_code = c.getString("salon_handshake_code");
                                        if (c.has("review_complete"))
                                            review_complete = c.getString("review_complete");
                                        if (c.has("payment_type"))
                                            payment_type = c.getString("payment_type");
                                        if (c.has("payment_complete"))
                                            payment_complete = c.getString("payment_complete");
                                        if (c.has("payable_amount"))
                                            payable_amount = c.getString("payable_amount");
                                        if (c.has("offerdisocunt"))

                                            offerdisocunt = c.getString("offerdisocunt");
                                        if (c.has("offercode"))
                                            offercode = c.getString("offercode");
                                        if (c.has("isprimeoffer"))
                                            isprimeoffer = c.getString("isprimeoffer");
                                        if (c.has("apt_date_time"))
                                            apt_date_time = c.getString("apt_date_time");
                                        if (c.has("user_name"))
                                            user_name = c.getString("user_name");
                                        if (c.has("mesage"))
                                            mesage = c.getString("mesage");

                                        JSONArray serviceArray = new JSONArray();
                                        if (c.has("service")) {
                                            serviceArray = c.getJSONArray("service");
                                        }
                                        // Services are read into their own list, one model per
                                        // entry of "service". A missing "service" key gives an
                                        // empty list.
                                        ArrayList<ModelNewAppointmentServices> subCategoriesList = new ArrayList<>();
                                        for (int j = 0; j < serviceArray.length(); j++) {
                                            String appt_service_id = "", service_id = "", service_name = "", appt_id_new = "", service_amount = "", service_quantity = "", package_id = "", is_package = "", is_done_payment = "", is_extra_service = "";
                                            ModelNewAppointmentServices modelAppointmentServices = new ModelNewAppointmentServices();
                                            JSONObject snippet = serviceArray.getJSONObject(j);
                                            if (snippet.has("appt_service_id"))
                                                appt_service_id = snippet.getString("appt_service_id");
                                            if (snippet.has("service_id"))
                                                service_id = snippet.getString("service_id");
                                            if (snippet.has("service_name"))
                                                service_name = snippet.getString("service_name");
                                            if (snippet.has("appt_id"))
                                                appt_id_new = snippet.getString("appt_id");
                                            if (snippet.has("service_amount"))
                                                service_amount = snippet.getString("service_amount");
                                            if (snippet.has("service_quantity"))
                                                service_quantity = snippet.getString("service_quantity");
                                            if (snippet.has("package_id"))
                                                package_id = snippet.getString("package_id");
                                            if (snippet.has("is_package"))
                                                is_package = snippet.getString("is_package");
                                            if (snippet.has("is_done_payment"))
                                                is_done_payment = snippet.getString("is_done_payment");
                                            if (snippet.has("is_extra_service"))
                                                is_extra_service = snippet.getString("is_extra_service");

                                            modelAppointmentServices.setAppt_service_id(appt_service_id);
                                            modelAppointmentServices.setService_id(service_id);
                                            modelAppointmentServices.setService_name(service_name);
                                            modelAppointmentServices.setAppt_id(appt_id_new);
                                            modelAppointmentServices.setService_amount(service_amount);
                                            modelAppointmentServices.setService_quantity(service_quantity);
                                            modelAppointmentServices.setPackage_id(package_id);
                                            modelAppointmentServices.setIs_package(is_package);
                                            modelAppointmentServices.setIs_done_payment(is_done_payment);
                                            modelAppointmentServices.setIs_extra_service(is_extra_service);
                                            subCategoriesList.add(modelAppointmentServices);
                                        }
                                        modelNewAppointment.setAppt_id(appt_id);
                                        modelNewAppointment.setSalon_name(salon_name);
                                        modelNewAppointment.setSalon_address(salon_address);
                                        modelNewAppointment.setAppt(appt);
                                        modelNewAppointment.setUser_id(user_id);
                                        modelNewAppointment.setSalon_id(salon_id);
                                        modelNewAppointment.setSalon_confomation(salon_confomation);
                                        modelNewAppointment.setSalon_handshake_code(salon_handshake_code);
                                        modelNewAppointment.setReview_complete(review_complete);
                                        modelNewAppointment.setPayment_type(payment_type);
                                        modelNewAppointment.setPayment_complete(payment_complete);
                                        modelNewAppointment.setPayable_amount(payable_amount);
                                        modelNewAppointment.setOfferdisocunt(offerdisocunt);
                                        modelNewAppointment.setOffercode(offercode);
                                        modelNewAppointment.setIsprimeoffer(isprimeoffer);
                                        modelNewAppointment.setApt_date_time(apt_date_time);
                                        modelNewAppointment.setUser_name(user_name);
                                        modelNewAppointment.setMesage(mesage);
                                        modelNewAppointment.setModelGetServicesArrayList(subCategoriesList);

                                        // The shared field is replaced only after the model is
                                        // fully built, so a JSONException part way through leaves
                                        // the old appointment in place.
                                        appointment = modelNewAppointment;
                                    }
                                    if (appointment != null) {
                                        // These become the baseline that the pickers compare with.
                                        // An example: a stored time of 14:05:00 gives FIXEDAPPTIME
                                        // "2:05 PM", which shows as "Time - 2:05 PM".
                                        FIXEDAPPDATE = convertDateDisplay(appointment.getApt_date_time());
                                        FIXEDAPPTIME = hrConveter(convertTime(appointment.getApt_date_time()));
                                        txtusername.setText(appointment.getUser_name());
                                        txtusertime.setText("Time - " + FIXEDAPPTIME);
                                        txtuserdate.setText("Date - " + FIXEDAPPDATE);
                                        // A discount of exactly "0" shows "₹0". Any other value,
                                        // including an empty string, is shown after the rupee sign
                                        // as received.
                                        if (appointment.getOfferdisocunt().equals("0"))
                                            txtofferdiscount.setText("₹0");
                                        else
                                            txtofferdiscount.setText("₹" + appointment.getOfferdisocunt());
                                        // The grand total shows the server's payable amount as
                                        // received, while txtpayableamount below adds the extra
                                        // services to it.
                                        txtusergrandtotal.setText("₹" + appointment.getPayable_amount());
                                        // The comment line is hidden when the message is empty,
                                        // which includes a missing "mesage" key.
                                        if (appointment.getMesage().equals("")) {
                                            txtcomment.setVisibility(txtcomment.GONE);
                                        } else {
                                            txtcomment.setVisibility(txtcomment.VISIBLE);
                                            txtcomment.setText("Comment : " + appointment.getMesage());
                                        }

                                    }
                                    // Sorts services by flag: exactly "0" goes to the regular
                                    // list, and any other value, an empty string included, goes to
                                    // the extra list.
                                    ArrayList<ModelNewAppointmentServices> modelGetServicesArrayList = appointment.getModelGetServicesArrayList();
                                    for (int i = 0; i < modelGetServicesArrayList.size(); i++) {
                                        ModelNewAppointmentServices service = modelGetServicesArrayList.get(i);
                                        if (service.getIs_extra_service().equals("0"))
                                            arrayRegularService.add(service);
                                        else
                                            arrayExtraService.add(service);
                                    }
                                    RegularServiceAdapter.notifyDataSetChanged();
                                    ExtraServiceAdapter.notifyDataSetChanged();
                                    // payable_amount must be numeric, since an empty string throws
                                    // NumberFormatException, which the JSONException handler does
                                    // not catch.
                                    double payableAmount = Double.parseDouble(appointment.getPayable_amount());
                                    for (int i = 0; i < arrayExtraService.size(); i++) {
                                        ModelNewAppointmentServices service = arrayExtraService.get(i);
                                        // Each extra service adds quantity times amount. An
                                        // example: a payable amount of 500 and one extra with
                                        // quantity 2 and amount 150 give 800.0, shown as "₹800.0".
                                        payableAmount = payableAmount + ((Integer.parseInt(service.getService_quantity())) * Integer.parseInt(service.getService_amount()));
                                    }
                                    txtpayableamount.setText("₹" + payableAmount);

                                    // The extra-services section is shown only when at least one
                                    // extra service was loaded.
                                    if (arrayExtraService.size() > 0)
                                        llextraservice.setVisibility(llextraservice.VISIBLE);
                                    else
                                        llextraservice.setVisibility(llextraservice.GONE);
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
     * Pulls the 24-hour "HH:mm" out of a server date-time, so "... 14:05:00" gives "14:05". It
     * returns null when parsing fails.
     */
    String convertTime(String dt) {
        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat outFormatDay = new SimpleDateFormat("HH:mm");
        String day = null;
        try {
            day = outFormatDay.format(inFormat.parse(dt));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }


    /**
     * Turns "HH:mm" into a 12-hour form with no padding: "14:05" gives "2:05 PM", "12:15" gives
     * "12:15 PM", "09:30" gives "9:30 AM" and "00:30" gives "0:30 AM".
     */
    String hrConveter(String time) {
        StringBuilder sb = new StringBuilder();

        try {
            // split always returns at least one element, so this check never fails. A string
            // without ':' fails at get(1) instead, and that exception is caught below.
            List<String> list = new ArrayList<>(Arrays.asList(time.split(":")));
            if (0 < list.size()) {
                int hour = Integer.parseInt(list.get(0));
                // The minutes are kept as text, so their leading zero survives.
                String minute = list.get(1);

                String dayOrNight = "";
                if (hour >= 12) {
                    dayOrNight = "PM";
                    // Noon keeps 12, and hours 13 to 23 lose 12.
                    sb.append(hour == 12 ? 12 : hour - 12).append(":").append(minute).append(" ").append(dayOrNight);
                } else {
                    dayOrNight = "AM";
                    sb.append(hour).append(":").append(minute).append(" ").append(dayOrNight);
                }
            } else {
                return "";
            }
        } catch (Exception e) {
            // Any failure returns an empty string: a null input (for example from convertTime), a
            // non-numeric hour or a missing minute part.
            return "";
        }
        return sb.toString();


    }
}
