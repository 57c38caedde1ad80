/*
 * Loads the salon's new appointments from a server as JSON and lists them in a RecyclerView, one
 * card per appointment showing the customer name, date and 12-hour time. onCreate sets up the
 * toolbar, progress dialog and adapter, then calls serverRequest with a URL built from the salon
 * id kept in AppPreferanceAppData. The activity's list is handed to the adapter by reference, so
 * serverRequest clears and refills that same list and then notifies the adapter. Tapping a card
 * opens CompletedAppointmentSummaryActivity with request code 2, and onActivityResult reloads the
 * list when that screen returns MESSAGE "done". Each timestamp passes through convertTime or
 * convertDate in the adapter, and times then go through hrConveter.
 */
package com.evbelor.tsa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbelor.tsa.models.ModelNewAppointment;
import com.evbelor.tsa.models.ModelNewAppointmentServices;
import com.evbelor.tsa.support.AppPreferanceAppData;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate4;
import com.evbelor.tsa.support.RequestListener4;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing new appointments; it owns the data list and the progress dialog that the nested
 * adapter and the request callback both use.
 */
public class NewAppointmentActivity extends AppCompatActivity {
    /**
     * Backing list shared with newAppointmentAdapter, which keeps this same reference, so every
     * clear or addAll here must be followed by notifyDataSetChanged.
     */
    private ArrayList<ModelNewAppointment> appointmentArrayList = new ArrayList<>();
    /**
     * Created in onCreate before the first serverRequest call, which shows it; only the success
     * callback dismisses it.
     */
    ProgressDialog pDialog;
    private RecyclerView recycler_view_new_appointment;
    private NewAppointmentAdapter newAppointmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_appointment);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The dialog must exist before serverRequest runs at the end of onCreate, because that
        // method calls pDialog.show().
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Touches outside the dialog do not close it, so the user waits for the response before
        // interacting with the list.
        pDialog.setCanceledOnTouchOutside(false);
        // getSupportActionBar returns the toolbar just set by setSupportActionBar, so ab is not
        // null here.
        ActionBar ab = getSupportActionBar();
        ab.setTitle("New Appointment");
        ab.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's up arrow closes this activity and returns to whatever screen
                // started it.
                finish();
            }
        });

        recycler_view_new_appointment = findViewById(R.id.recycler_view_new_appointment);
        // The adapter is given appointmentArrayList itself, not a copy, which is how later refills
        // reach the screen.
        newAppointmentAdapter = new NewAppointmentAdapter(this, appointmentArrayList);
        // The RecyclerView's own size does not depend on its content, so adding or removing rows
        // need not trigger a full re-layout of the view.
        recycler_view_new_appointment.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view_new_appointment.setLayoutManager(layoutManager);
        recycler_view_new_appointment.setItemAnimator(new DefaultItemAnimator());
        recycler_view_new_appointment.setAdapter(newAppointmentAdapter);
        // Initial load; the salon id read from preferences is appended as the salon_id query
        // parameter.
        serverRequest("http://salon-partner.example/AndroidClass/index.php?req=getnewappointment&salon_id=" + AppPreferanceAppData.getSalon_id(NewAppointmentActivity.this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 2 matches the startActivityForResult call in the adapter's click listener, so only
        // results from the summary screen are handled.
        if (requestCode == 2) {
            // Reload the list once the summary screen reports the appointment as handled
            if (data != null && "done".equals(data.getStringExtra("MESSAGE"))) {
                // Same request as in onCreate; serverRequest clears the current rows before
                // fetching, so the list is fully replaced rather than appended to.
                serverRequest("http://salon-partner.example/AndroidClass/index.php?req=getnewappointment&salon_id=" + AppPreferanceAppData.getSalon_id(NewAppointmentActivity.this));
            }
        }
    }

    /**
     * Fetches appointments from URL and rebuilds appointmentArrayList from the response. When
     * Helper reports no network nothing happens: the list keeps its rows and no dialog appears.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("Restorent", URL);
            if (Helper.getInstance().isNetworkAvailable(NewAppointmentActivity.this)) {
                // Clearing and notifying before the request removes stale rows while loading; the
                // adapter reads the shared list size, so skipping the notify would leave it out of
                // step with the data.
                appointmentArrayList.clear();
                newAppointmentAdapter.notifyDataSetChanged();
                pDialog.show();
                // RequestHandlerUpdate4 is obtained as a shared instance; the listener's onSuccess
                // receives the raw response body as a string.
                RequestHandlerUpdate4 handler = RequestHandlerUpdate4.getInstance();
                handler.makeRequest(URL, new RequestListener4() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // The dialog is dismissed before parsing, so it closes even if the JSON
                        // turns out to be invalid.
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", response.toString());
                        if (response.toString() != "") {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A response object without a "data" key leaves the list empty,
                                // since it was cleared before the request.
                                if (obj.has("data")) {
                                    JSONArray dataArray = new JSONArray();
                                    if (obj.has("data")) {
                                        // getJSONArray throws JSONException if "data" is not an
                                        // array, which lands in the catch below and shows the
                                        // toast.
                                        dataArray = obj.getJSONArray("data");
                                    }
                                    // Rows are collected here first and added to the shared list
                                    // only after every item has parsed, so a JSONException partway
                                    // through leaves the list empty instead of half filled.
                                    ArrayList<ModelNewAppointment> tempData = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        ModelNewAppointment modelNewAppointment = new ModelNewAppointment();
                                        JSONObject c = dataArray.getJSONObject(i);
                                        // Every field defaults to an empty string, so an
                                        // appointment missing a key still yields a model with ""
                                        // for that field rather than failing.
                                        String appt_id = "";
                                        String salon_name = "";
                                        String salon_address = "";
                                        String appt = "";
                                        String user_id = "";
                                        String salon_id = "";
                                        String salon_confomation = "";
                                        String salon_handshake_code = "";
                                        String review_complete = "";
                                        String payment_type = "";
                                        String payment_complete = "";
                                        String payable_amount = "";
                                        String offerdisocunt = "";
                                        String offercode = "";
                                        String isprimeoffer = "";
                                        String apt_date_time = "";
                                        String user_name = "";
                                        String mesage = "";
                                        if (c.has("appt_id")) {
                                            appt_id = c.getString("appt_id");
                                        }
                                        if (c.has("salon_name")) {
                                            salon_name = c.getString("salon_name");
                                        }
                                        if (c.has("salon_address")) {
                                            salon_address = c.getString("salon_address");
                                        }
                                        if (c.has("appt")) {
                                            appt = c.getString("appt");
                                        }
                                        if (c.has("user_id")) {
                                            user_id = c.getString("user_id");
                                        }
                                        if (c.has("salon_id")) {
                                            salon_id = c.getString("salon_id");
                                        }
                                        if (c.has("salon_confomation")) {
                                            salon_confomation = c.getString("salon_confomation");
                                        }
                                        if (c.has("salon_handshake_code")) {
                                            salon_handshake_code = c.getString("salon_handshake_code");
                                        }
                                        if (c.has("review_complete")) {
                                            review_complete = c.getString("review_complete");
                                        }
                                        if (c.has("payment_type")) {
                                            payment_type = c.getString("payment_type");
                                        }
                                        if (c.has("payment_complete")) {
                                            payment_complete = c.getString("payment_complete");
                                        }
                                        if (c.has("payable_amount")) {
                                            payable_amount = c.getString("payable_amount");
                                        }
                                        if (c.has("offerdisocunt")) {
                                            offerdisocunt = c.getString("offerdisocunt");
                                        }
                                        if (c.has("offercode")) {
                                            offercode = c.getString("offercode");
                                        }
                                        if (c.has("isprimeoffer")) {
                                            isprimeoffer = c.getString("isprimeoffer");
                                        }
                                        if (c.has("apt_date_time")) {
                                            apt_date_time = c.getString("apt_date_time");
                                        }
                                        if (c.has("user_name")) {
                                            user_name = c.getString("user_name");
                                        }
                                        if (c.has("mesage")) {
                                            mesage = c.getString("mesage");
                                        }
                                        // An appointment without a "service" key gets an empty
                                        // services list instead of null.
                                        JSONArray serviceArray = new JSONArray();
                                        if (c.has("service")) {
                                            serviceArray = c.getJSONArray("service");
                                        }

                                        ArrayList<ModelNewAppointmentServices> subCategoriesList = new ArrayList<>();
                                        for (int j = 0; j < serviceArray.length(); j++) {
                                            String appt_service_id = "";
                                            String service_id = "";
                                            String service_name = "";
                                            // Named appt_id_new to keep it apart from the outer
                                            // appointment's appt_id; it holds the service entry's
                                            // own "appt_id" value.
                                            String appt_id_new = "";
                                            String service_amount = "";
                                            String service_quantity = "";
                                            String package_id = "";
                                            String is_package = "";
                                            String is_done_payment = "";
                                            ModelNewAppointmentServices modelAppointmentServices = new ModelNewAppointmentServices();

                                            // getJSONObject throws JSONException if a service
                                            // entry is not an object, which aborts the whole parse
                                            // through the outer catch.
                                            JSONObject snippet = serviceArray.getJSONObject(j);


                                            if (snippet.has("appt_service_id")) {
                                                appt_service_id = snippet.getString("appt_service_id");
                                            }
                                            if (snippet.has("service_id")) {
                                                service_id = snippet.getString("service_id");
                                            }
                                            if (snippet.has("service_name")) {
                                                service_name = snippet.getString("service_name");
                                            }
                                            if (snippet.has("appt_id")) {
                                                appt_id_new = snippet.getString("appt_id");
                                            }
                                            if (snippet.has("service_amount")) {
                                                service_amount = snippet.getString("service_amount");
                                            }
                                            if (snippet.has("service_quantity")) {
                                                service_quantity = snippet.getString("service_quantity");
                                            }
                                            if (snippet.has("package_id")) {
                                                package_id = snippet.getString("package_id");
                                            }
                                            if (snippet.has("is_package")) {
                                                is_package = snippet.getString("is_package");
                                            }
                                            if (snippet.has("is_done_payment")) {
                                                is_done_payment = snippet.getString("is_done_payment");
                                            }

                                            modelAppointmentServices.setAppt_service_id(appt_service_id);
                                            modelAppointmentServices.setService_id(service_id);
                                            modelAppointmentServices.setService_name(service_name);
                                            modelAppointmentServices.setAppt_id(appt_id_new);
                                            modelAppointmentServices.setService_amount(service_amount);
                                            modelAppointmentServices.setService_quantity(service_quantity);
                                            modelAppointmentServices.setPackage_id(package_id);
                                            modelAppointmentServices.setIs_package(is_package);
                                            modelAppointmentServices.setIs_done_payment(is_done_payment);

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
                                        // The nested services list travels with the appointment
                                        // and is later passed to the summary screen as the
                                        // "Services" extra.
                                        modelNewAppointment.setModelGetServicesArrayList(subCategoriesList);

                                        tempData.add(modelNewAppointment);
                                    }
                                    // Appended in server order to the list cleared at the start of
                                    // the request.
                                    appointmentArrayList.addAll(tempData);
                                    newAppointmentAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                // On malformed JSON the stack trace is printed and a toast is
                                // shown; the list stays as cleared before the request.
                                e.printStackTrace();
                                Helper.getInstance().customeToast(NewAppointmentActivity.this, "Something is Wrong");
                            }
                        }
                    }
                });
            }
        }
    }

    // Converts a 24-hour "HH:mm" time into 12-hour form with an AM/PM suffix
    String hrConveter(String time) {
        // s stays empty until the end, so any exception in the try block returns an empty string.
        StringBuilder sb = new StringBuilder();
        String s = "";
        try {
            // For "09:05" the parts are "09" and "05"; an input of ":" splits to no parts, and the
            // size check below returns "".
            List<String> list = new ArrayList<>(Arrays.asList(time.split(":")));
            if (list.size() <= 0)
                return "";
            // parseInt drops leading zeros, so "09:05" becomes "9:05 AM"; a non-numeric hour
            // throws NumberFormatException and the catch returns "".
            int hour = Integer.parseInt(list.get(0));
            // Input without a colon, such as "9", has only one part, so get(1) throws and the
            // catch returns "". The minute text is copied unchanged.
            String minute = list.get(1);
            // Hours 12 to 23 are PM: 12 stays 12 and 14 becomes 2, so "14:05" gives "2:05 PM".
            // Hours 0 to 11 are AM with 0 shown as 12, so "00:30" gives "12:30 AM".
            if (hour >= 12) {
                sb.append(hour == 12 ? 12 : hour - 12).append(":").append(minute).append(" PM");
            } else {
                sb.append(hour == 0 ? 12 : hour).append(":").append(minute).append(" AM");
            }
        } catch (Exception e) {
            return s;
        }
        s = sb.toString();
        return s;
    }

    /**
     * Non-static inner class so its click listener can call the activity's startActivityForResult
     * and hrConveter directly.
     */
    public class NewAppointmentAdapter extends RecyclerView.Adapter<NewAppointmentAdapter.MainViewHolder> {

        /**
         * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; the
         * two must stay distinct.
         */
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        /**
         * Same list object as the activity's appointmentArrayList, so the adapter sees every
         * refill from serverRequest.
         */
        private ArrayList<ModelNewAppointment> modelNewAppointments;
        private Context mContext;


        public NewAppointmentAdapter(Context context, ArrayList<ModelNewAppointment> arrayList) {
            this.mContext = context;
            this.modelNewAppointments = arrayList;
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, final int position) {
            // Only appointment rows are bound; progress rows keep the layout they were inflated
            // with.
            if (holder.getItemViewType() == VIEW_ITEM) {
                final ModelNewAppointment newAppointment = modelNewAppointments.get(position);
                ItemViewHeader mholder = (ItemViewHeader) holder;
                mholder.txtusername.setText(newAppointment.getUser_name());
                // convertTime extracts "HH:mm" from the timestamp and hrConveter turns it into
                // 12-hour form, so a time part of 14:05:30 shows as "Time 2:05 PM".
                mholder.txtappttime.setText("Time " + hrConveter(convertTime(newAppointment.getApt_date_time())));
                mholder.txtapptdate.setText("Date " + convertDate(newAppointment.getApt_date_time()));

                mholder.cardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in = new Intent(mContext, CompletedAppointmentSummaryActivity.class);
                        // ModelNewAppointment must implement Serializable or Parcelable for the
                        // "array" extra below to compile, and the services list goes in as a
                        // Serializable ArrayList.
                        in.putExtra("Services", newAppointment.getModelGetServicesArrayList());
                        in.putExtra("array", modelNewAppointments.get(position));
                        in.putExtra("time", hrConveter(convertTime(newAppointment.getApt_date_time())));
                        in.putExtra("date", convertDate(newAppointment.getApt_date_time()));
                        // Request code 2 is what onActivityResult checks before deciding whether
                        // to reload.
                        startActivityForResult(in, 2);

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the count drops to zero as soon as serverRequest clears
            // it.
            return modelNewAppointments.size();
        }

        // Null entries are shown as progress rows
        @Override
        public int getItemViewType(int position) {
            // Entries added by serverRequest are always non-null models, so they render as
            // appointment rows.
            return modelNewAppointments.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only VIEW_ITEM or VIEW_PROG, so one of the two cases always
            // assigns vh.
            MainViewHolder vh = null;
            switch (viewType) {
                case VIEW_ITEM:
                    // Inflating with attachToRoot false lets the RecyclerView attach the row
                    // itself while still using parent's layout parameters.
                    vh = new ItemViewHeader(LayoutInflater.from(mContext).inflate(R.layout.item_newnew_appointment, parent, false));
                    break;
                case VIEW_PROG:
                    vh = new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false));
                    break;
            }
            return vh;
        }


        /**
         * Common base type so onCreateViewHolder can return either holder and onBindViewHolder can
         * cast by view type.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder {
            public MainViewHolder(View v) {
                super(v);
            }
        }

        /**
         * Holder for progress rows; it keeps a reference to the bar but nothing in the adapter
         * binds or updates it.
         */
        public class ProgressViewHolder extends MainViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            }
        }


        /**
         * Holder for appointment rows; the card is the click target that opens the summary screen.
         */
        public class ItemViewHeader extends MainViewHolder {
            public TextView txtusername, txtappttime, txtapptdate;
            CardView cardview;

            public ItemViewHeader(View view) {
                super(view);
                txtusername = (TextView) view.findViewById(R.id.txtusername);
                txtappttime = (TextView) view.findViewById(R.id.txtappttime);
                txtapptdate = (TextView) view.findViewById(R.id.txtapptdate);
                cardview = (CardView) view.findViewById(R.id.cardview);
            }
        }

        /**
         * Parses a "yyyy-MM-dd HH:mm:ss" timestamp and reformats its date part as "dd/MM/yyyy".
         * Both formats use the default time zone, so the date is not shifted. On a ParseException
         * the trace is printed and null is returned.
         */
        String convertDate(String dt) {
            SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat outFormatDay = new SimpleDateFormat("dd/MM/yyyy");
            String day = null;
            try {
                day = outFormatDay.format(inFormat.parse(dt));

            } catch (ParseException e) {
                e.printStackTrace();
            }
            return day;
        }

        /**
         * Same parsing as convertDate but keeps only the 24-hour "HH:mm" part, which hrConveter
         * expects; a ParseException leaves the result null, and hrConveter turns that into an
         * empty string.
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
    }
}
