/*
 * Shows a salon's completed appointments in a list and opens a summary screen for one when its
 * card is tapped. onCreate sets up the toolbar, a progress dialog and a RecyclerView whose adapter
 * holds the same ArrayList the activity fills, then calls serverRequest with the salon id read
 * from app preferences. serverRequest clears that list, fetches JSON and turns each entry of its
 * "data" array into a ModelNewAppointment with nested services, then appends them and refreshes
 * the adapter. The adapter formats each appointment's date-time string through convertDate,
 * convertTime and hrConveter. When the summary screen returns MESSAGE "done", the same request
 * runs again and the list reloads.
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

public class CompletedAppointmentActivity extends AppCompatActivity {


    private RecyclerView recycler_view_new_appointment;

    /**
     * Built once in onCreate; serverRequest calls notifyDataSetChanged on it, so serverRequest
     * must not run before onCreate has assigned it.
     */
    private NewAppointmentAdapter newAppointmentAdapter;
    /**
     * Backing list shared by reference with the adapter. serverRequest clears and refills this
     * same object, which is why a notify call alone is enough for the rows to change.
     */
    private ArrayList<ModelNewAppointment> appointmentArrayList = new ArrayList<>();
    /**
     * Created in onCreate; shown when a request starts and dismissed first thing in onSuccess.
     */
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed_appointment);


        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must come before getSupportActionBar below, which would otherwise have no toolbar to
        // return.
        setSupportActionBar(toolbar);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Touches outside do not close it, but the back key still can, because setCancelable is
        // left at its default.
        pDialog.setCanceledOnTouchOutside(false);

        ActionBar ab = getSupportActionBar();
        ab.setTitle("Completed Appointment");
        ab.setDisplayHomeAsUpEnabled(true);

        // The up arrow simply closes this screen instead of navigating to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recycler_view_new_appointment = (RecyclerView) findViewById(R.id.recycler_view_new_appointment);
        // The adapter gets the activity as context and the shared list, which is empty here and
        // filled once the request returns.
        newAppointmentAdapter = new NewAppointmentAdapter(CompletedAppointmentActivity.this, appointmentArrayList);
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes do not force the view itself to be remeasured.
        recycler_view_new_appointment.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CompletedAppointmentActivity.this);
        recycler_view_new_appointment.setLayoutManager(mLayoutManager);
        recycler_view_new_appointment.setItemAnimator(new DefaultItemAnimator());
        recycler_view_new_appointment.setAdapter(newAppointmentAdapter);

        // Initial load. onActivityResult rebuilds the same URL with the salon id appended to
        // reload.
        serverRequest("https://backend.example/AndroidClass/index.php?req=getsaloncompletedapp&salon_id=" + AppPreferanceAppData.getSalon_id(CompletedAppointmentActivity.this));

    }

    /**
     * Two row kinds: a card for each non-null appointment and a progress row for a null entry.
     * Only cards are bound and clickable.
     */
    public class NewAppointmentAdapter extends RecyclerView.Adapter<NewAppointmentAdapter.MainViewHolder> {
        /**
         * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
         */
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        private Context mContext;
        /**
         * Same list object as the activity's appointmentArrayList, not a copy, so changes made
         * there show up here after a notify.
         */
        private ArrayList<ModelNewAppointment> modelNewAppointments;

        public NewAppointmentAdapter(Context mContext, ArrayList<ModelNewAppointment> modelNewAppointmentArrayList) {
            this.mContext = mContext;
            this.modelNewAppointments = modelNewAppointmentArrayList;
        }

        /**
         * Common base so onCreateViewHolder can return either row kind under one type.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder {
            public MainViewHolder(View v) {
                super(v);
            }
        }

        /**
         * Holder for the spical_screen_progress layout used for null entries. The adapter looks
         * the bar up but does not change it.
         */
        public class ProgressViewHolder extends MainViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            }
        }

        /**
         * Holder for one appointment card. The card view is the click target that opens the
         * summary screen.
         */
        public class ItemViewHeader extends MainViewHolder {
            public TextView txtusername;
            public TextView txtappttime;
            public TextView txtapptdate;
            CardView cardview;

            public ItemViewHeader(View view) {
                super(view);
                txtusername = (TextView) view.findViewById(R.id.txtusername);
                txtappttime = (TextView) view.findViewById(R.id.txtappttime);
                txtapptdate = (TextView) view.findViewById(R.id.txtapptdate);
                cardview = (CardView) view.findViewById(R.id.cardview);
            }

        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, final int position) {

            // Progress rows need no binding, so only item rows reach the code below.
            if (holder.getItemViewType() == VIEW_ITEM) {

                ModelNewAppointment newAppointment = modelNewAppointments.get(position);

                final ItemViewHeader mholder = (ItemViewHeader) holder;

                mholder.txtusername.setText(newAppointment.getUser_name());
                // The time is derived in two steps. A stamp ending 14:05:30 becomes 14:05 through
                // convertTime, then 2:05 PM through hrConveter. If either step fails, the text
                // reads just "Time ".
                mholder.txtappttime.setText("Time " + hrConveter(convertTime(newAppointment.getApt_date_time())));
                mholder.txtapptdate.setText("Date " + convertDate(newAppointment.getApt_date_time()));

                mholder.cardview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Request code 2 is the one onActivityResult checks before reloading.
                        Intent in = new Intent(mContext, CompletedAppointmentSummaryActivity.class);
                        // Passes the services list and the whole appointment, plus the time and
                        // date already formatted the same way as on the card.
                        in.putExtra("Services", newAppointment.getModelGetServicesArrayList());
                        // Reads the same element as newAppointment, through the position captured
                        // when this row was bound.
                        in.putExtra("array", modelNewAppointments.get(position));
                        in.putExtra("time", hrConveter(convertTime(newAppointment.getApt_date_time())));
                        in.putExtra("date", convertDate(newAppointment.getApt_date_time()));
                        startActivityForResult(in, 2);
                    }
                });


            }
        }


        @Override
        public int getItemCount() {
            // Null entries are counted too; each becomes a progress row.
            return modelNewAppointments.size();
        }


        @Override
        public int getItemViewType(int position) {
            // A null slot marks a progress row; any non-null appointment is drawn as a card.
            return modelNewAppointments.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MainViewHolder vh;

            // Inflates the layout that matches the code from getItemViewType; any other code
            // leaves the holder null.
            switch (viewType) {
                case VIEW_PROG:
                    vh = new ProgressViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false));
                    break;
                case VIEW_ITEM:
                    vh = new ItemViewHeader(LayoutInflater.from(mContext).inflate(R.layout.item_newnew_appointment, parent, false));
                    break;
                default:
                    vh = null;
                    break;
            }
            return vh;
        }

        /**
         * Reformats a yyyy-MM-dd HH:mm:ss string into dd/MM/yyyy, keeping day, month and year and
         * dropping the time. Returns null when the text does not match the input pattern.
         */
        String convertDate(String dt) {

            // Formatters are created per call, so no formatter state is shared between rows.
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
         * Same parse as convertDate but keeps only hours and minutes in 24-hour form, so a stamp
         * ending 14:05:30 gives 14:05. On a parse failure it returns null, which hrConveter then
         * turns into an empty string.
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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the summary screen opened with request code 2 are handled. resultCode
        // is not checked, so any result carrying MESSAGE "done" triggers a reload.
        if (requestCode == 2) {

            // The literal is the receiver of equals, so a missing extra compares as false. A null
            // Intent also skips the reload.
            if (data != null && "done".equals(data.getStringExtra("MESSAGE"))) {
                serverRequest("https://backend.example/AndroidClass/index.php?req=getsaloncompletedapp&salon_id=" + AppPreferanceAppData.getSalon_id(CompletedAppointmentActivity.this));
            }

        }

    }

    /**
     * Fetches the list for the given URL and rebuilds appointmentArrayList from the response. When
     * the network check fails it does nothing: the current rows stay and no dialog shows.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("Restorent", URL);

            if (Helper.getInstance().isNetworkAvailable(CompletedAppointmentActivity.this)) {
                // The old rows are removed and the view refreshed before the request, so the list
                // shows empty under the dialog and stays empty if parsing fails.
                appointmentArrayList.clear();
                newAppointmentAdapter.notifyDataSetChanged();
                pDialog.show();
                RequestHandlerUpdate4 requestHandlerUpdate = RequestHandlerUpdate4.getInstance();
                requestHandlerUpdate.makeRequest(URL, new RequestListener4() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // Dismissed before parsing, so the dialog closes even when the body is not
                        // valid JSON.
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", responseString.toString());
                        if (responseString.toString() != "") {


                            try {
                                JSONObject obj = new JSONObject(responseString);
                                // Without a data key nothing is added, and the list stays empty
                                // from the clear above.
                                if (obj.has("data")) {
                                    JSONArray dataArray = new JSONArray();
                                    if (obj.has("data"))
                                        dataArray = obj.getJSONArray("data");
                                    // Rows collect here first and are added to the shared list in
                                    // one addAll after the loop. A JSONException part-way through
                                    // therefore leaves the list empty rather than half filled.
                                    ArrayList<ModelNewAppointment> tempData = new ArrayList<>();

                                    for (int i = 0; i < dataArray.length(); i++) {
                                        ModelNewAppointment modelNewAppointment = new ModelNewAppointment();
                                        JSONObject c = dataArray.getJSONObject(i);

                                        // Every field starts as an empty string, so a key missing
                                        // from the entry reaches the model as "" instead of null.
                                        String appt_id = "",salon_name="",salon_address="";
                                        String appt = "", user_id = "", salon_id = "",salon_confomation="";
                                        String salon_handshake_code = "", review_complete = "", payment_type = "",payment_complete="";
                                        String payable_amount = "", offerdisocunt = "", offercode = "",isprimeoffer="";
                                        String apt_date_time = "", user_name = "", mesage = "";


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


                                        // An absent service key leaves an empty array, so the loop
                                        // below runs zero times and the appointment gets an empty
                                        // list.
                                        JSONArray serviceArray = new JSONArray();

                                        if (c.has("service"))
                                            serviceArray = c.getJSONArray("service");

                                        ArrayList<ModelNewAppointmentServices> subCategoriesList = new ArrayList<>();

                                        for (int j = 0; j < serviceArray.length(); j++) {

                                            // The service's own appt_id goes into appt_id_new so
                                            // it does not overwrite the appointment's appt_id
                                            // declared in the outer loop.
                                            String appt_service_id = "", service_id = "", service_name = "",
                                                    appt_id_new = "", service_amount = "", service_quantity = "", package_id = "", is_package = "", is_done_payment = "";
                                            ModelNewAppointmentServices modelAppointmentServices = new ModelNewAppointmentServices();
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
                                        // The parsed services travel with the appointment; the
                                        // adapter later passes them to the summary screen as the
                                        // Services extra.
                                        modelNewAppointment.setModelGetServicesArrayList(subCategoriesList);

                                        tempData.add(modelNewAppointment);
                                    }

                                    appointmentArrayList.addAll(tempData);

                                    // A single full refresh, since the whole list was replaced.
                                    newAppointmentAdapter.notifyDataSetChanged();
                                }

                            } catch (JSONException e) {
                                // Parse errors are only logged: tempData is dropped and no rows
                                // are shown.
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }
        }
    }

    // Converts "HH:mm" into a 12-hour "h:mm AM/PM" string; returns "" on bad input.
    String hrConveter(String time) {
        StringBuilder sb = new StringBuilder();
        try {
            // Splits on colons. A value with no colon gives one element, so list.get(1) below
            // throws and the catch returns "".
            List<String> list = new ArrayList<>(Arrays.asList(time.split(":")));
            if (list.size() > 0) {
                // A non-numeric hour throws NumberFormatException, which the catch below also
                // handles.
                int hour = Integer.parseInt(list.get(0));
                String minute = list.get(1);

                // Hours 12 to 23 are PM. 12 stays 12 and 13 to 23 drop by 12, so 14:05 gives 2:05
                // PM and 12:30 gives 12:30 PM.
                if (hour >= 12)
                {
                    sb.append(hour > 12 ? hour - 12 : hour).append(":").append(minute).append(" PM");
                } else {

                    // Hours 0 to 11 are AM, with 0 shown as 12, so 00:15 gives 12:15 AM. The
                    // minute text is copied as is.
                    sb.append(hour == 0 ? 12 : hour).append(":").append(minute).append(" AM");
                }

            }
        } catch (final Exception e) {
            // Also covers null input: convertTime returns null on a bad stamp, time.split then
            // throws, and the card shows an empty time.
            return "";
        }
        return sb.toString();

    }

}
