/*
 * Shows one appointment handed over by the launching screen and lets the user accept, cancel or
 * reschedule it through GET requests to a remote endpoint. onCreate reads the serialized
 * appointment and service list from the Intent extras, fills the summary labels and the service
 * list, and wires the buttons. The date and time pickers rewrite the on-screen date and time
 * labels and set the shared ischangeddateortime flag, which gates the reschedule button. The
 * reschedule handler then rebuilds the server date-time from those label texts. A request answered
 * with success "1", the toolbar up arrow and the back key all finish with result code 2 and a
 * MESSAGE extra: "done" after a successful request, empty otherwise.
 */
package com.evbelor.tsa;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.evbelor.tsa.models.ModelNewAppointment;
import com.evbelor.tsa.models.ModelNewAppointmentServices;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CompletedAppointmentSummaryActivity extends AppCompatActivity {

    /**
     * txtusertime and txtuserdate also store the chosen time and date. The reschedule handler
     * reads them back and strips their "Time - " and "Date - " prefixes.
     */
    TextView txtusername, txtusertime, txtuserservicetotal, txtuserdate, txtusergrandtotal, txtofferdiscount, txtcomment;

    RecyclerView recycler_view_appttime;

    private LinearLayoutManager mLayoutManager;
    ServiceAdapter serviceAdapter;

    ModelNewAppointment appointment;
    ArrayList<ModelNewAppointmentServices> modelGetServicesArrayList;
    private ProgressDialog pDialog;

    Button btnacceptappointment, btncancelappointment, btnrescheudledappointment;

    EditText editcomment;
    /**
     * The date and time fields are set to the current clock before each picker opens, and are used
     * as the picker's starting value. mHour and mMinute then take the chosen time. None of these
     * fields is read elsewhere.
     */
    int mHour;
    int mMinute;
    int mYear;
    int mMonth;
    int mDay;
    ImageView imgdate, imgtime;
    /**
     * True when the most recent pick produced a label different from the one built from the "date"
     * or "time" extra. Only the last pick decides it: changing the date and then picking the
     * original time sets it back to false.
     */
    boolean ischangeddateortime = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed_appointment_summary);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pDialog = new ProgressDialog(CompletedAppointmentSummaryActivity.this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        // The "array" extra must hold a serialized ModelNewAppointment and "Services" a list of
        // services. Both casts are unchecked, and if "array" is missing, appointment is null and
        // onCreate fails at its first getter call.
        appointment = (ModelNewAppointment) getIntent().getSerializableExtra("array");
        modelGetServicesArrayList = (ArrayList<ModelNewAppointmentServices>) getIntent().getSerializableExtra("Services");

        ActionBar ab = getSupportActionBar();
        ab.setTitle("Completed Appointment Summary");
        ab.setDisplayHomeAsUpEnabled(true);
        // The up arrow returns result code 2 with an empty MESSAGE, the same result as the back
        // key in onKeyDown. This lets the caller tell it apart from a completed action's "done".
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String message = "";
                Intent intent = new Intent();
                intent.putExtra("MESSAGE", message);
                setResult(2, intent);
                finish();
            }
        });
        txtusername = findViewById(R.id.txtusername);
        txtusertime = findViewById(R.id.txtusertime);
        txtuserservicetotal = findViewById(R.id.txtuserservicetotal);
        txtuserdate = findViewById(R.id.txtuserdate);
        txtusergrandtotal = findViewById(R.id.txtusergrandtotal);
        txtofferdiscount = findViewById(R.id.txtofferdiscount);
        txtcomment = findViewById(R.id.txtcomment);
        imgtime = findViewById(R.id.imgtime);
        imgdate = findViewById(R.id.imgdate);
        editcomment = (EditText) findViewById(R.id.editcomment);
        btnacceptappointment = (Button) findViewById(R.id.btnacceptappointment);
        btncancelappointment = (Button) findViewById(R.id.btncancelappointment);
        btnrescheudledappointment = (Button) findViewById(R.id.btnrescheudledappointment);
        txtusername.setText(appointment.getUser_name());
        // These exact label strings, prefix included, are what the pickers and the reschedule
        // handler compare against to decide whether anything changed.
        txtusertime.setText("Time - " + getIntent().getStringExtra("time"));
        txtuserdate.setText("Date - " + getIntent().getStringExtra("date"));
        // equals is called on the getter results, so this line and the message check below need a
        // non-null discount and message.
        if (appointment.getOfferdisocunt().equals("0")) {
            txtofferdiscount.setText("₹0");
        } else {
            txtofferdiscount.setText("₹" + appointment.getOfferdisocunt());
        }
        // GONE removes the comment label and its space from the layout when there is no message.
        if (appointment.getMesage().equals("")) {
            txtcomment.setVisibility(txtcomment.GONE);
        } else {
            txtcomment.setVisibility(txtcomment.VISIBLE);
            txtcomment.setText("Comment : " + appointment.getMesage());
        }
        // Shows the count of entries in the "Services" extra, not a sum of prices. The list below
        // is filled from the appointment's own service list instead.
        txtuserservicetotal.setText(modelGetServicesArrayList.size() + "");
        txtusergrandtotal.setText("₹" + appointment.getPayable_amount());


        recycler_view_appttime = (RecyclerView) findViewById(R.id.recycler_view_appttime);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view_appttime.setLayoutManager(layoutManager);
        serviceAdapter = new ServiceAdapter(this, appointment.getModelGetServicesArrayList());
        recycler_view_appttime.setAdapter(serviceAdapter);
        // Fixed size lets RecyclerView skip re-measuring on content changes; nothing here changes
        // the list after it is set.
        recycler_view_appttime.setHasFixedSize(true);
        recycler_view_appttime.setItemAnimator(new DefaultItemAnimator());

        imgtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tiemPicker();
            }
        });
        imgdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker();
            }
        });

        btnacceptappointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each value goes through encodeParam, so spaces or '&' in the typed comment
                // cannot split the query. For example, a comment of "a & b" is sent as "a+%26+b".
                serverRequest("http://api.example/AndroidClass/index.php?req=apptaccept&appt_id=" + encodeParam(String.valueOf(appointment.getAppt_id())) + "&mesage=" + encodeParam(editcomment.getText().toString()) + "&user_id=" + encodeParam(String.valueOf(appointment.getUser_id())));

            }
        });
        btncancelappointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel sends only the two ids; the comment box is not part of this request.
                serverRequestCancelAppointment("http://api.example/AndroidClass/index.php?req=apptcanclebysalon&appt_id=" + encodeParam(String.valueOf(appointment.getAppt_id())) + "&user_id=" + encodeParam(String.valueOf(appointment.getUser_id())));
            }
        });
        btnrescheudledappointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no changed date or time, only a toast is shown and no request is made.
                if (ischangeddateortime == false) {
                    Toast.makeText(CompletedAppointmentSummaryActivity.this, "Please Changed time or Date", Toast.LENGTH_SHORT).show();
                } else {
                    // If the time label still equals the original, the time is taken from
                    // characters 11 to 15 of the appointment's apt_date_time, which is the HH:mm
                    // part of a "yyyy-MM-dd HH:mm:ss" value. Otherwise the picker's "HH:mm" text
                    // is used with its prefix stripped.
                    String timetemp = txtusertime.getText().toString().equals("Time - " + getIntent().getStringExtra("time")) ? appointment.getApt_date_time().substring(11, 16) : txtusertime.getText().toString().replace("Time - ", "");
                    String datetemp = txtuserdate.getText().toString().replace("Date - ", "");
                    // convertDate turns the d/M/yyyy label into yyyy-MM-dd, and ":00" seconds are
                    // appended, giving "yyyy-MM-dd HH:mm:00". If the label cannot be parsed,
                    // convertDate returns null and the string begins with "null".
                    String aptDateTime = convertDate(datetemp) + " " + timetemp + ":00";
                    serverRequestRescheudled("http://api.example/AndroidClass/index.php?req=apptreshedule&appt_id=" + encodeParam(String.valueOf(appointment.getAppt_id())) + "&apt_date_time=" + encodeParam(aptDateTime) + "&mesage=" + encodeParam(editcomment.getText().toString()) + "&user_id=" + encodeParam(String.valueOf(appointment.getUser_id())));
                }
            }
        });
    }

    /**
     * UTF-8 support is required on every Java platform, so the checked exception is wrapped as
     * unchecked. This lets callers build URLs inline.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void datePicker() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        // The picker opens on today's date, taken from the fields set just above.
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, hence the +1, and no zero-padding is applied. Picking
                // the fifth day of the third month shows "5/3/" plus the year. If the "date" extra
                // is written as "05/03/...", the label never matches it, so any pick counts as a
                // change.
                txtuserdate.setText("Date - " + dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                if (txtuserdate.getText().toString().equals("Date - " + getIntent().getStringExtra("date"))) {
                    ischangeddateortime = false;
                } else {
                    ischangeddateortime = true;
                }
            }
        }, mYear, mMonth, mDay);
        // Setting the minimum to the present moment blocks past days while today stays selectable.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    private void tiemPicker() {
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        mHour = hourOfDay;
                        mMinute = minute;
                        // The format gives a zero-padded 24-hour "HH:mm", so 9:05 becomes "09:05".
                        // Locale.ENGLISH keeps the digits ASCII for the reschedule request.
                        txtusertime.setText("Time - " + String.format(Locale.ENGLISH, "%02d:%02d", hourOfDay, minute));
                        if (txtusertime.getText().toString().equals("Time - " + getIntent().getStringExtra("time"))) {
                            ischangeddateortime = false;
                        } else {
                            ischangeddateortime = true;
                        }
                    }
                }, mHour, mMinute, true);
        timePickerDialog.show();
    }

    /**
     * Renders one row per service entry. A null entry gets the progress layout through
     * getItemViewType, and onBindViewHolder leaves that row unbound.
     */
    public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.MainViewHolder> {
        private Context mContext;
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        private ArrayList<ModelNewAppointmentServices> appointments;

        public ServiceAdapter(Context context, ArrayList<ModelNewAppointmentServices> modelAppointmentArrayList) {
            mContext = context;
            this.appointments = modelAppointmentArrayList;
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {

            public MainViewHolder(View v) {
                super(v);
            }
        }


        public class ProgressViewHolder extends MainViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            }
        }

        public class ItemViewHeader extends MainViewHolder {
            TextView txtservicename, txtserviceprize, txtserviccequantity;

            public ItemViewHeader(View view) {
                super(view);
                txtservicename = (TextView) view.findViewById(R.id.txtservicename);
                txtserviceprize = (TextView) view.findViewById(R.id.txtserviceprize);
                txtserviccequantity = (TextView) view.findViewById(R.id.txtserviccequantity);
            }
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, int position) {
            if (holder.getItemViewType() == VIEW_ITEM) {
                ItemViewHeader mholder = (ItemViewHeader) holder;
                mholder.txtservicename.setText(appointments.get(position).getService_name());
                // Amount and quantity must be plain integer strings, or parseInt throws
                // NumberFormatException while the row binds.
                int serviceAmount = Integer.parseInt(appointments.get(position).getService_amount());
                // Shows the quantity and the line total. For example, quantity "2" and amount
                // "150" display as "2x300₹".
                mholder.txtserviceprize.setText(appointments.get(position).getService_quantity() + "x" + (Integer.parseInt(appointments.get(position).getService_quantity()) * serviceAmount) + "₹");
                mholder.txtserviccequantity.setText(appointments.get(position).getService_quantity());
            }
        }


        @Override
        public int getItemCount() {
            return appointments.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry is the only case that selects the progress row.
            return appointments.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // getItemViewType only yields these two constants, so the switch always assigns a
            // holder.
            MainViewHolder holder = null;
            switch (viewType) {
                case VIEW_ITEM:
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_appt_services_item, parent, false);
                    holder = new ItemViewHeader(view);
                    break;
                case VIEW_PROG:
                    View view1 = LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false);
                    holder = new ProgressViewHolder(view1);
                    break;
            }
            return holder;
        }

    }


    /**
     * Sends the accept request. The URL is logged, and the request goes out only when Helper
     * reports a network; otherwise nothing is shown. The progress dialog opens before the call and
     * is dismissed first thing in onSuccess.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(CompletedAppointmentSummaryActivity.this)) {
                pDialog.show();
                RequestHandlerUpdate handler = RequestHandlerUpdate.getInstance();
                handler.makeRequest(URL, new RequestListenerUpdate() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                // The reply's "success" must be the string "1". A missing key
                                // throws JSONException, which is logged below, and the activity
                                // stays open.
                                if (response.getString("success").equals("1")) {
                                    Toast.makeText(CompletedAppointmentSummaryActivity.this, "Appointment Accept Succesfully.", Toast.LENGTH_SHORT).show();
                                    String message = "done";
                                    Intent intent = new Intent();
                                    intent.putExtra("MESSAGE", message);
                                    // Result code 2 with "done" tells the caller the appointment
                                    // was acted on, as opposed to the empty MESSAGE from back or
                                    // up.
                                    setResult(2, intent);
                                    finish();


                                } else
                                    Toast.makeText(CompletedAppointmentSummaryActivity.this, "Something is wrong", Toast.LENGTH_SHORT).show();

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
     * Same flow as serverRequest for the cancel call; only the toast text differs.
     */
    public void serverRequestCancelAppointment(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(CompletedAppointmentSummaryActivity.this)) {
                pDialog.show();
                RequestHandlerUpdate handler = RequestHandlerUpdate.getInstance();
                handler.makeRequest(URL, new RequestListenerUpdate() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                // Only success "1" closes the screen; any other value shows a
                                // generic toast and keeps the user here.
                                if (response.getString("success").equals("1")) {
                                    Toast.makeText(CompletedAppointmentSummaryActivity.this, "Appointment Cancel Succesfully.", Toast.LENGTH_SHORT).show();
                                    String message = "done";
                                    Intent intent = new Intent();
                                    intent.putExtra("MESSAGE", message);
                                    setResult(2, intent);
                                    finish();


                                } else
                                    Toast.makeText(CompletedAppointmentSummaryActivity.this, "Something is wrong", Toast.LENGTH_SHORT).show();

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
     * Same flow as serverRequest for the reschedule call. On success it returns "done" so the
     * caller can reload the new time.
     */
    public void serverRequestRescheudled(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(CompletedAppointmentSummaryActivity.this)) {
                pDialog.show();
                RequestHandlerUpdate handler = RequestHandlerUpdate.getInstance();
                handler.makeRequest(URL, new RequestListenerUpdate() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                // As in the other two requests, a reply without "success" is
                                // caught as JSONException and the screen stays open.
                                if (response.getString("success").equals("1")) {
                                    Toast.makeText(CompletedAppointmentSummaryActivity.this, "Appointment ReScheudled Succesfully.", Toast.LENGTH_SHORT).show();
                                    String message = "done";
                                    Intent intent = new Intent();
                                    intent.putExtra("MESSAGE", message);
                                    setResult(2, intent);
                                    finish();


                                } else
                                    Toast.makeText(CompletedAppointmentSummaryActivity.this, "Something is wrong", Toast.LENGTH_SHORT).show();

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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is intercepted so the caller gets result code 2 with an empty MESSAGE
        // instead of the default back handling. Returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String message = "";
            Intent intent = new Intent();
            intent.putExtra("MESSAGE", message);
            setResult(2, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Parses a d/M/yyyy string and formats it as yyyy-MM-dd, padding day and month. For example,
     * "5/3/" plus a year gives that year followed by "-03-05". On a parse error, the stack trace
     * is printed and null is returned. Both formats use the default locale.
     */
    String convertDate(String dt) {
        final SimpleDateFormat inFormat = new SimpleDateFormat("dd/MM/yyyy");
        final SimpleDateFormat outFormatDay = new SimpleDateFormat("yyyy-MM-dd");
        String day = null;
        try {
            day = outFormatDay.format(inFormat.parse(dt));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return day;
    }
}
