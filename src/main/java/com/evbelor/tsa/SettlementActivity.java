/*
 * Shows a monthly settlement summary for the salon whose id is saved in app preferences. The user
 * picks a month and then a year from two chained list dialogs, which set the month and getyear
 * fields and the search text. The search button builds a query URL from these values and the saved
 * salon id, then passes it to serverRequest. serverRequest shows the wait dialog and sends the
 * request through the shared RequestHandlerUpdate4 instance. It parses the JSON answer into
 * GSSettlementReport objects and fills the summary views from the last one, formatting the four
 * amount fields with roundFooter and a rupee sign prefix.
 */
package com.evbelor.tsa;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbelor.tsa.support.AppPreferanceAppData;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate4;
import com.evbelor.tsa.support.RequestListener4;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementActivity extends AppCompatActivity {

    /**
     * Holds every summary view. It is hidden whenever a new period is picked or a request starts,
     * and shown again only by the answer handling in serverRequest.
     */
    LinearLayout LLdisplay;
    RelativeLayout RRsearchtext;

    /**
     * Created in onCreate, shown when a request is sent, and dismissed when the answer arrives and
     * again in onDestroy.
     */
    private ProgressDialog pDialog;

    TextView editsearchtext;
    Button btnsearch;
    TextView txtsalonname, txtmonth, txtyear, txttotal_order, txtonline_order, txtoffline_order,
            txttotal_amount, txtonline_amount, txtoffline_amunt, txtcommission;

    /**
     * One-based month number sent as the month query value: January gives 1 and December gives 12.
     * It stays 0 until a year is picked in the second dialog. getyear holds the picked year text,
     * sent unchanged as the year value.
     */
    int month = 0;
    String getyear = "";

    /**
     * Replaced for each entry of the answer's data array, so after parsing it refers to the last
     * entry, and that entry is the one the summary shows.
     */
    GSSettlementReport gsSettlementReport = new GSSettlementReport();
    /**
     * Emptied when a request starts and again when its answer arrives, then refilled only after
     * the whole data array has been parsed.
     */
    private ArrayList<GSSettlementReport> settlementReports = new ArrayList<GSSettlementReport>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settlement);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //LOADER
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);

        // Not null here, because the toolbar was installed as the action bar just above.
        final ActionBar ab = getSupportActionBar();
        ab.setTitle("Settlement");
        ab.setDisplayHomeAsUpEnabled(true);

        // The up arrow closes the screen instead of navigating to a parent activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        LLdisplay = (LinearLayout) findViewById(R.id.LLdisplay);
        txtsalonname = (TextView) findViewById(R.id.txtsalonname);
        txtmonth = (TextView) findViewById(R.id.txtmonth);
        txtyear = (TextView) findViewById(R.id.txtyear);
        txttotal_order = (TextView) findViewById(R.id.txttotal_order);
        txtonline_order = (TextView) findViewById(R.id.txtonline_order);
        txtoffline_order = (TextView) findViewById(R.id.txtoffline_order);
        txttotal_amount = (TextView) findViewById(R.id.txttotal_amount);
        txtonline_amount = (TextView) findViewById(R.id.txtonline_amount);
        txtoffline_amunt = (TextView) findViewById(R.id.txtoffline_amunt);
        txtcommission = (TextView) findViewById(R.id.txtcommission);

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);

        RRsearchtext = (RelativeLayout) findViewById(R.id.RRsearchtext);
        editsearchtext = (TextView) findViewById(R.id.editsearchtext);
        btnsearch = (Button) findViewById(R.id.btnsearch);

        // Only the second dialog writes month, getyear and the text. Dismissing the year dialog
        // without a choice leaves the previous period in place.
        editsearchtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //monthlist
                final CharSequence[] monthItems = {"January", "February", "March", "April",
                        "May", "June", "July", "August", "September", "October", "November", "December"};
                AlertDialog.Builder builder = new AlertDialog.Builder(SettlementActivity.this);
                builder.setTitle("Select month");
                builder.setItems(monthItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int monthItem) {

                        //year list
                        final CharSequence[] yearItems = {"2017", "2018", "2019", "2020", "2021", "2022",
                                "2023", "2024", "2025", "2026", "2027", "2028", "2029", "2030", "2031",
                                "2032", "2033", "2034", "2035", "2036", "2037", "2038", "2039", "2040"};
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettlementActivity.this);
                        builder.setTitle("Select month of year");
                        builder.setItems(yearItems, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {

                                // Hides figures from an earlier search so the panel never shows a
                                // different period than the text.
                                LLdisplay.setVisibility(View.GONE);
                                // Example: picking March (index 2) and then 2019 (index 2) sets
                                // the text to "March, 2019", month to 3 and getyear to "2019".
                                editsearchtext.setText(String.valueOf(monthItems[monthItem])
                                        + ", " + String.valueOf(yearItems[item]));

                                month = monthItem + 1;
                                //year
                                getyear = String.valueOf(yearItems[item]);
                            }
                        });
                        AlertDialog alert = builder.create();
                        // The dialog is sized to 90% of the screen width and 70% of its height.
                        // For example, a 1080 x 1920 screen gives 972 x 1344 pixels.
                        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
                        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.70);
                        alert.getWindow().setLayout(width, height);
                        alert.show();
                    }
                });
                AlertDialog alert = builder.create();
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
                int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.70);
                alert.getWindow().setLayout(width, height);
                alert.show();
            }
        });


        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search runs only when the text differs from "Select Month". A period pick
                // replaces it with "Month, Year", so after any pick the check passes.
                if (editsearchtext.getText().toString().equals("Select Month")) {
                    Toast.makeText(SettlementActivity.this, "Please select a month of year", Toast.LENGTH_SHORT).show();
                } else {

                    LLdisplay.setVisibility(View.GONE);
                    // Example: salon id 12 with March 2019 gives a query ending in
                    // salon_id=12&month=3&year=2019.
                    serverRequest("https://partner.example/AndroidClass/index.php?" +
                            "req=settlement_report&salon_id=" + AppPreferanceAppData.getSalon_id(SettlementActivity.this) +
                            "&month=" + month + "&year=" + getyear);

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The wait dialog goes with the screen; a later answer's dismiss then does nothing
        pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Returns without a request or any message when no network is available. The clear and the
     * panel hide run before sending, so stale figures disappear while waiting.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("Restorent", URL);
            if (Helper.getInstance().isNetworkAvailable(SettlementActivity.this)) {
                LLdisplay.setVisibility(View.GONE);
                settlementReports.clear();
                pDialog.show();
                // One handler instance is shared across the app. The listener below runs when that
                // handler reports a successful answer.
                RequestHandlerUpdate4 handler = RequestHandlerUpdate4.getInstance();
                handler.makeRequest(URL, new RequestListener4() {
                    @Override
                    public void onSuccess(int statusCode, Header[] header, String response) {

                        // The wait dialog is dismissed before parsing, so it also closes when the
                        // body is malformed.
                        LLdisplay.setVisibility(View.GONE);
                        settlementReports.clear();
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", response.toString());

                        if (response.toString() != "") {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // getString throws JSONException when the key is absent, which
                                // skips to the catch and leaves the panel hidden. A success value
                                // of "0" hides the panel and any other value shows it. When a data
                                // key exists, the checks below decide visibility again.
                                String success = obj.getString("success");
                                if (success.equals("0")) {
                                    LLdisplay.setVisibility(View.GONE);
                                } else {
                                    LLdisplay.setVisibility(View.VISIBLE);
                                }

                                // Without a data key, only the success flag above decides whether
                                // the panel shows, and no fields are refilled.
                                if (obj.has("data")) {
                                    JSONArray dataArray = new JSONArray();
                                    if (obj.has("data")) {
                                        dataArray = obj.getJSONArray("data");
                                    }
                                    ArrayList<GSSettlementReport> tempData = new ArrayList<GSSettlementReport>();
                                    // Each entry starts from defaults so absent keys still produce
                                    // a report. The four amounts default to "0" so they can be
                                    // parsed as numbers, and the other fields default to empty
                                    // text.
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject c = dataArray.getJSONObject(i);
                                        gsSettlementReport = new GSSettlementReport();
                                        String salon_id = "";
                                        String month = "";
                                        String year = "";
                                        String total_order = "";
                                        String online_order = "";
                                        String offline_order = "";
                                        String total_amount = "0";
                                        String online_amount = "0";
                                        String offline_amunt = "0";
                                        String commission = "0";
                                        String status = "";
                                        String created = "";

                                        // Storing each json item in variable
                                        if (c.has("salon_id"))
                                            salon_id = c.getString("salon_id");
                                        if (c.has("month"))
                                            month = c.getString("month");
                                        if (c.has("year"))
                                            year = c.getString("year");
                                        if (c.has("total_order"))
                                            total_order = c.getString("total_order");
                                        if (c.has("online_order"))
                                            online_order = c.getString("online_order");
                                        if (c.has("offline_order"))
                                            offline_order = c.getString("offline_order");
                                        if (c.has("total_amount"))
                                            total_amount = c.getString("total_amount");
                                        if (c.has("online_amount"))
                                            online_amount = c.getString("online_amount");
                                        if (c.has("offline_amunt"))
                                            offline_amunt = c.getString("offline_amunt");
                                        if (c.has("commission"))
                                            commission = c.getString("commission");
                                        if (c.has("status"))
                                            status = c.getString("status");
                                        if (c.has("created"))
                                            created = c.getString("created");

                                        gsSettlementReport.setSalon_id(salon_id);
                                        // The object gets a fixed name, but the summary reads the
                                        // salon name from preferences instead.
                                        gsSettlementReport.setSalon_name("ALEX");
                                        gsSettlementReport.setMonth(month);
                                        gsSettlementReport.setYear(year);
                                        gsSettlementReport.setTotal_order(total_order);
                                        gsSettlementReport.setOnline_order(online_order);
                                        gsSettlementReport.setOffline_order(offline_order);
                                        gsSettlementReport.setTotal_amount(total_amount);
                                        gsSettlementReport.setOnline_amount(online_amount);
                                        gsSettlementReport.setOffline_amunt(offline_amunt);
                                        gsSettlementReport.setCommission(commission);
                                        gsSettlementReport.setStatus(status);
                                        gsSettlementReport.setCreated(created);

                                        tempData.add(gsSettlementReport);
                                    }

                                    // Entries are collected in tempData first. A JSONException
                                    // partway through the array therefore leaves settlementReports
                                    // empty rather than half filled.
                                    LLdisplay.setVisibility(View.GONE);
                                    settlementReports.clear();
                                    settlementReports.addAll(tempData);
                                    // An empty data array hides the panel and shows a toast, even
                                    // when the success flag had just shown it.
                                    if (settlementReports.isEmpty()) {
                                        LLdisplay.setVisibility(View.GONE);
                                        Toast.makeText(SettlementActivity.this, "No Record Found..", Toast.LENGTH_SHORT).show();
                                    } else {
                                        LLdisplay.setVisibility(View.VISIBLE);
                                        txtsalonname.setText(AppPreferanceAppData.getSalon_name(SettlementActivity.this));
                                        // The displayed fields come from gsSettlementReport, which
                                        // holds the last array entry.
                                        txtmonth.setText(gsSettlementReport.getMonth());
                                        txtyear.setText(gsSettlementReport.getYear());
                                        txttotal_order.setText(gsSettlementReport.getTotal_order());
                                        txtonline_order.setText(gsSettlementReport.getOnline_order());
                                        txtoffline_order.setText(gsSettlementReport.getOffline_order());
                                        // Amounts must be numeric text. Double.parseDouble throws
                                        // NumberFormatException otherwise, and the JSONException
                                        // handler does not catch it. Example: a total of "1234.5"
                                        // is shown as the rupee sign followed by "1,234.50".
                                        txttotal_amount.setText("\u20B9" + roundFooter(Double.parseDouble(gsSettlementReport.getTotal_amount()), 2));
                                        txtonline_amount.setText("\u20B9" + roundFooter(Double.parseDouble(gsSettlementReport.getOnline_amount()), 2));
                                        txtoffline_amunt.setText("\u20B9" + roundFooter(Double.parseDouble(gsSettlementReport.getOffline_amunt()), 2));
                                        txtcommission.setText("\u20B9" + roundFooter(Double.parseDouble(gsSettlementReport.getCommission()), 2));
                                    }

                                }


                            } catch (JSONException e) {
                                // JSON errors are only logged. The list and the panel stay as they
                                // were when the exception was thrown.
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }
        }
    }


    // Formats the value with Indian digit grouping and the given number of decimals
    public static String roundFooter(double value, int places) {
        // With zero places the value is cut toward zero by the int cast, without grouping. For
        // example, 12.9 gives "12" and -12.9 gives "-12", and values beyond the int range clamp to
        // its limits.
        String s;
        if (places == 0) {
            s = "" + (int) value;
        } else {
            // Appends one 0 per decimal place, so 2 places give "#####,##,##0.00". The 0 before
            // the point keeps one integer digit, so 0.5 formats as "0.50".
            StringBuilder pattern = new StringBuilder(places + 2);
            pattern.append("#####,##,##0.");
            String zero = "";
            for (int i = 0; i < places; i++) {
                pattern.append("0");
                zero = zero + "0";
            }
            // DecimalFormat built from a pattern alone takes the device's default locale symbols,
            // so separator characters can vary by locale. Rounding to the given places uses
            // DecimalFormat's default half-even mode.
            DecimalFormat df = new DecimalFormat(pattern.toString());
            s = df.format(value);
        }
        return s;
    }


    /**
     * Plain holder for one settlement entry, with every field kept as text and defaulting to
     * empty. The parser fills it through the no-argument constructor and setters, and the summary
     * reads it back through getters. As an inner class, each instance is tied to the enclosing
     * activity.
     */
    class GSSettlementReport {
        String salon_id = "";
        String salon_name = "";
        String month = "";
        String year = "";
        String total_order = "";
        String online_order = "";
        String offline_order = "";
        String total_amount = "";
        String online_amount = "";
        String offline_amunt = "";
        String commission = "";
        String status = "";
        String created = "";


        public GSSettlementReport() {

        }

        /**
         * Takes the values in the same order as the fields are declared and stores each one as
         * given.
         */
        public GSSettlementReport(String salon_id, String salon_name, String month, String year, String total_order, String online_order, String offline_order, String total_amount, String online_amount, String offline_amunt, String commission, String status, String created) {
            this.salon_id = salon_id;
            this.salon_name = salon_name;
            this.month = month;
            this.year = year;
            this.total_order = total_order;
            this.online_order = online_order;
            this.offline_order = offline_order;
            this.total_amount = total_amount;
            this.online_amount = online_amount;
            this.offline_amunt = offline_amunt;
            this.commission = commission;
            this.status = status;
            this.created = created;
        }

        public String getSalon_id() {
            return salon_id;
        }

        public void setSalon_id(String salon_id) {
            this.salon_id = salon_id;
        }

        public String getSalon_name() {
            return salon_name;
        }

        public void setSalon_name(String salon_name) {
            this.salon_name = salon_name;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getTotal_order() {
            return total_order;
        }

        public void setTotal_order(String total_order) {
            this.total_order = total_order;
        }

        public String getOnline_order() {
            return online_order;
        }

        public void setOnline_order(String online_order) {
            this.online_order = online_order;
        }

        public String getOffline_order() {
            return offline_order;
        }

        public void setOffline_order(String offline_order) {
            this.offline_order = offline_order;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public String getOnline_amount() {
            return online_amount;
        }

        public void setOnline_amount(String online_amount) {
            this.online_amount = online_amount;
        }

        /**
         * The offline_amunt spelling matches the JSON key read in serverRequest, so the parsed
         * value reaches this field through the matching setter.
         */
        public String getOffline_amunt() {
            return offline_amunt;
        }

        public void setOffline_amunt(String offline_amunt) {
            this.offline_amunt = offline_amunt;
        }

        public String getCommission() {
            return commission;
        }

        public void setCommission(String commission) {
            this.commission = commission;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }
    }
}
