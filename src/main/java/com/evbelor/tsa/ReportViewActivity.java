/*
 * Shows a salon's report for a date range as a table built in code. onCreate reads a report type
 * and start and end dates from the launching intent, labels the screen with both dates, and sends
 * one request carrying the dates and the stored salon id. When the answer arrives, serverRequest
 * turns each item of its "data" array into a ModelGetReport and appends it to modelGetReports. It
 * then adds three things to the same tableTitle layout, in order: a bold header row, one row per
 * report and a bold footer row. The footer's total comes from gettoTalamount, which sums over
 * modelGetReports, and is formatted by roundFooter.
 */
package com.evbelor.tsa;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.evbelor.tsa.models.ModelGetReport;
import com.evbelor.tsa.support.AppPreferanceAppData;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate4;
import com.evbelor.tsa.support.RequestListener4;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportViewActivity extends AppCompatActivity{


    /**
     * Label above the table showing the requested date range in dd-MM-yyyy form.
     */
    TextView textView;
    /**
     * Shown just before the request is sent and dismissed first thing when the answer arrives.
     */
    private ProgressDialog pDialog;
    /**
     * Each stays "" when its extra is absent; type forms the action bar title, and both dates go
     * into the label and the request query.
     */
    private String type = "", startdate = "", enddate = "";
    /**
     * Report rows
     **/
    private ArrayList<ModelGetReport> modelGetReports = new ArrayList<>();

    /**
     * Init Salon Header and Fooder of table Array List Object
     **/
    private ArrayList<String> salonHeader = new ArrayList<>();
    /**
     * Footer labels, one per header column, so footer cells line up with the columns above them.
     */
    private ArrayList<String> salonFooder = new ArrayList<>();

    private ArrayList<String> fooder = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_view);


        // Get Toolbar With Listener
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Add Title Of Table
        salonHeader.add("Appointment ID");
        // Each body cell j is filled from getData(j), so these labels sit over the cells by
        // position and must keep this order.
        salonHeader.add("Payment Type");
        salonHeader.add("Fixed Service Amount");
        salonHeader.add("Extra Service Amount");
        salonHeader.add("Amount");
        salonHeader.add("Appointment Date & Time");
        salonHeader.add("Appointment Status");

        // Seven entries, as many as the header: "Total" at index 3 sits just left of index 4,
        // which serverRequest replaces with the summed amount under the "Amount" column.
        salonFooder.add("");
        salonFooder.add("");
        salonFooder.add("");
        salonFooder.add("Total");
        salonFooder.add("");
        salonFooder.add("");
        salonFooder.add("");

        // pDialog
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);


        // Each extra is read on its own, so a missing one leaves only that field at "".
        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            if (b.containsKey("type")) {
                type = getIntent().getExtras().getString("type");
            }
        }

        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            if (b.containsKey("startdate")) {
                startdate = getIntent().getExtras().getString("startdate");
            }
        }
        if (getIntent().getExtras() != null) {
            Bundle b = getIntent().getExtras();
            if (b.containsKey("enddate")) {
                enddate = getIntent().getExtras().getString("enddate");
            }
        }
        textView = findViewById(R.id.textView);
        // convertDateAndTime turns each yyyy-MM-dd date into dd-MM-yyyy; when a date cannot be
        // parsed it returns null, and the concatenation then shows the text "null".
        textView.setText("Report " + convertDateAndTime(startdate) + " to " + convertDateAndTime(enddate));

        ActionBar ab = getSupportActionBar();
        // An empty type gives the title " Report".
        ab.setTitle(type + " Report");
        ab.setDisplayHomeAsUpEnabled(true);

        // The toolbar's back arrow just closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both dates go into the query exactly as they were passed, and the salon id comes from
        // the app's stored preferences.
        serverRequest("http://partner-api.example/AndroidClass/index.php?req=getsalonreport&start_date=" + startdate + "&end_date=" + enddate + "&salon_id=" + AppPreferanceAppData.getSalon_id(this));
    }

    @Override
    protected void onDestroy() {
        // The wait dialog goes with the screen; a later answer's dismiss then does nothing
        pDialog.dismiss();
        super.onDestroy();
    }

    /***
     * Requests the salon report and fills the table
     ***/
    public void serverRequest(String URL) {

        if (URL == "") {
        } else {
            Helper.getInstance().customeLog("Restorent", URL);
            // When no network is found, no dialog is shown and no request is made, so the table
            // stays empty.
            if (Helper.getInstance().isNetworkAvailable(this)) {
                // Shown before the request so the user cannot act on the screen until onSuccess
                // dismisses it.
                pDialog.show();
                RequestHandlerUpdate4 handler = RequestHandlerUpdate4.getInstance();
                handler.makeRequest(URL, new RequestListener4() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", response.toString());
                        if (response.toString() == "") {
                        } else {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // An answer without "data" leaves the screen with no table rows at
                                // all, not even the header.
                                if (obj.has("data")) {

                                    JSONArray dataArray = new JSONArray();
                                    if (obj.has("data")) {
                                        dataArray = obj.getJSONArray("data");
                                    }
                                    ArrayList<ModelGetReport> tempData = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        ModelGetReport modelGetReport = new ModelGetReport();
                                        JSONObject c = dataArray.getJSONObject(i);


                                        // The two amounts default to "0" rather than "" so that
                                        // gettoTalamount can still parse them when the keys are
                                        // missing; every other field defaults to "".
                                        String appt = "", appt_id = "", salon_confomation = "", salon_handshake_code = "", review_complete = "", payment_type = "", payment_complete = "", payable_amount = "0", extra_service_cost = "0", offerdisocunt = "", isprimeoffer = "", offercode = "", apt_date_time = "";
                                        if (c.has("appt")) {
                                            appt = c.getString("appt");
                                        }

                                        if (c.has("appt_id")) {
                                            appt_id = c.getString("appt_id");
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

                                        if (c.has("extra_service_cost")) {
                                            extra_service_cost = c.getString("extra_service_cost");
                                        }

                                        if (c.has("offerdisocunt")) {
                                            offerdisocunt = c.getString("offerdisocunt");
                                        }

                                        if (c.has("isprimeoffer")) {
                                            isprimeoffer = c.getString("isprimeoffer");
                                        }

                                        if (c.has("offercode")) {
                                            offercode = c.getString("offercode");
                                        }
                                        if (c.has("apt_date_time")) {
                                            apt_date_time = c.getString("apt_date_time");
                                        }


                                        modelGetReport.setAppt(appt);
                                        modelGetReport.setAppt_id(appt_id);
                                        modelGetReport.setSalon_confomation(salon_confomation);
                                        modelGetReport.setSalon_handshake_code(salon_handshake_code);
                                        modelGetReport.setReview_complete(review_complete);
                                        modelGetReport.setPayment_type(payment_type);
                                        modelGetReport.setPayment_complete(payment_complete);
                                        modelGetReport.setPayable_amount(payable_amount);
                                        modelGetReport.setExtra_service_cost(extra_service_cost);
                                        modelGetReport.setOfferdisocunt(offerdisocunt);
                                        modelGetReport.setIsprimeoffer(isprimeoffer);
                                        modelGetReport.setOffercode(offercode);
                                        modelGetReport.setApt_date_time(apt_date_time);

                                        tempData.add(modelGetReport);
                                    }

                                    /**
                                     * Add all rows to the report list
                                     **/
                                    modelGetReports.addAll(tempData);
                                    // The toast does not stop drawing: the header and footer are
                                    // still added, and the footer then shows a total of 0.00.
                                    if (modelGetReports.isEmpty()) {
                                        Toast.makeText(ReportViewActivity.this, "No any report found.", Toast.LENGTH_SHORT).show();
                                    }

                                    // The header, body rows and footer all go into this one
                                    // R.id.tableTitle layout, so the order of these three blocks
                                    // sets their order on screen.
                                    TableLayout salonTableHeader = (TableLayout) findViewById(R.id.tableTitle);
                                    TableRow rowHeaderSalon = new TableRow(ReportViewActivity.this);
                                    for (int i = 0; i < salonHeader.size(); i++) {

                                        TextView textHeader = new TextView(ReportViewActivity.this);
                                        textHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                        textHeader.setText(salonHeader.get(i));
                                        textHeader.setPadding(10, 10, 10, 10); // padding for each cell
                                        textHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        textHeader.setTextColor(getResources().getColor(R.color.black));
                                        textHeader.setBackgroundColor(getResources().getColor(R.color.tableoffWhite2));
                                        textHeader.setTypeface(null, Typeface.BOLD);

                                        textHeader.setTextColor(getResources().getColor(R.color.black));
                                        // Cells wrap their text in width and fill the row's
                                        // height; the 1-pixel margins leave a gap around each
                                        // cell.
                                        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                                        layoutParams.setMargins(1, 1, 1, 1);
                                        textHeader.setLayoutParams(layoutParams);

                                        rowHeaderSalon.addView(textHeader);  // add the column to the table row

                                    }

                                    salonTableHeader.addView(rowHeaderSalon);

                                    //array for each row of cell
                                    for (int k = 0; k < modelGetReports.size(); k++) {

                                        // Rows are drawn from the whole accumulated
                                        // modelGetReports list, not just from this answer's
                                        // tempData.
                                        final ModelGetReport modelGetReport = modelGetReports.get(k);

                                        TableLayout tableTitle = (TableLayout) findViewById(R.id.tableTitle);
                                        TableRow rowHeader = new TableRow(ReportViewActivity.this);
                                        // This colour shows through the 1-pixel margins between
                                        // the white cells, drawing lines between them.
                                        rowHeader.setBackgroundResource(R.color.tableBackGround);

                                        //array for each cols for each row
                                        for (int j = 0; j < salonHeader.size(); j++) {

                                            TextView text = new TextView(ReportViewActivity.this);
                                            text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                            // j runs from 0 to 6 across the seven header columns,
                                            // so getData must answer for each of those indexes.
                                            text.setText(modelGetReport.getData(j));
                                            text.setPadding(10, 10, 10, 10); // padding for each cell
                                            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                            text.setTextColor(getResources().getColor(R.color.black));
                                            TableRow.LayoutParams rowLayoutParam = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                                            rowLayoutParam.setMargins(1, 1, 1, 1);
                                            text.setLayoutParams(rowLayoutParam);

                                            text.setBackgroundResource(R.color.tableWhite);

                                            rowHeader.addView(text);  // add the column to the table row

                                        }

                                        tableTitle.addView(rowHeader);

                                    }

                                    TableLayout salonTableFooder = (TableLayout) findViewById(R.id.tableTitle);
                                    TableRow rowFooterSalon = new TableRow(ReportViewActivity.this);
                                    for (int i = 0; i < salonFooder.size(); i++) {

                                        TextView textHeader = new TextView(ReportViewActivity.this);
                                        textHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                                        textHeader.setText(salonFooder.get(i));
                                        // With seven footer cells, size()-3 is index 4, the
                                        // "Amount" column. For example, rows with amounts 100+20
                                        // and 50+0 give a total of 170.0, shown as the rupee sign
                                        // followed by "170.00".
                                        if (i==salonFooder.size()-3) {
                                            // gettoTalamount returns the sum as text (such as
                                            // "170.0"), which is parsed back to a double for
                                            // formatting.
                                            textHeader.setText("\u20b9"+roundFooter(Double.parseDouble(gettoTalamount()),2));
                                        }
                                        textHeader.setPadding(10, 10, 10, 10); // padding for each cell
                                        textHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                                        textHeader.setTextColor(getResources().getColor(R.color.black));
                                        textHeader.setBackgroundColor(getResources().getColor(R.color.tableoffWhite2));
                                        textHeader.setTypeface(null, Typeface.BOLD);

                                        textHeader.setTextColor(getResources().getColor(R.color.black));
                                        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                                        layoutParams.setMargins(1, 1, 1, 1);
                                        textHeader.setLayoutParams(layoutParams);

                                        rowFooterSalon.addView(textHeader);  // add the column to the table row

                                    }

                                    salonTableFooder.addView(rowFooterSalon);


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
     * Formats value with places decimal digits. For places > 0 it appends that many zeros to the
     * pattern and uses DecimalFormat, which takes its grouping size from the last group (three
     * digits here) and rounds half-even, so 1234567.5 with 2 places gives "1,234,567.50". For
     * places 0 it casts to int instead, so 12.9 gives "12" with no grouping.
     */
    public static String roundFooter(double value, int places) {
        String format;
        String pattern = "#####,##,##0.";
        if (places == 0) {
            format = "" + (int) value;
        } else {
            StringBuilder patternBuilder = new StringBuilder(places + 2);
            patternBuilder.append(pattern);
            String zeroPattern = "";
            for (int i = 0; i < places; i++) {
                patternBuilder.append("0");
                zeroPattern += "0";
            }
            DecimalFormat df = new DecimalFormat(patternBuilder.toString());
            format = df.format(value);
        }
        return format;
    }

    /**
     * Adds payable_amount and extra_service_cost for every report row; each must parse as a
     * double, or parseDouble throws. Returns text such as "170.0", or "0.0" when the list is
     * empty.
     */
    String gettoTalamount() {
        double totalAmount = 0;
        for (int i = 0; i < modelGetReports.size(); i++) {
            ModelGetReport modelGetReport = modelGetReports.get(i);
            totalAmount = totalAmount + Double.parseDouble(modelGetReport.getPayable_amount()) + Double.parseDouble(modelGetReport.getExtra_service_cost());
        }

        return "" + totalAmount;
    }

    /**
     * Rewrites a yyyy-MM-dd date as dd-MM-yyyy and returns null when parsing fails.
     */
    String convertDateAndTime(String dt) {


        SimpleDateFormat inFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat outFormatDate = new SimpleDateFormat("dd-MM-yyyy");

        Date date = null;
        String outputDateStr = null;
        try {
            // parse reads from the start of the text and may ignore anything after the date, so an
            // input like "yyyy-MM-dd HH:mm" still converts.
            date = inFormat.parse(dt);

            outputDateStr = outFormatDate.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return outputDateStr;

    }

}
