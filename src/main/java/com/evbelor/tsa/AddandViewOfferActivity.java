/*
 * Lets a salon user create an offer and see the salon's existing offers on one screen, with an
 * entry form attached as a header above a RecyclerView list. onCreate wires the views and starts a
 * fetch. The fetch's JSON reply is parsed into ModelOldOffer objects and appended to
 * modelOldOfferArrayList, the same list object the OfferAdapter draws from. Submitting checks all
 * six fields, then sends the offer as query parameters in a single URL. A success reply clears the
 * list, fetches it again and empties the form. Both requests share one progress dialog, shown
 * before the call and dismissed in the success callback.
 */
package com.evbelor.tsa;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.evbelor.tsa.adapter.OfferAdapter;
import com.evbelor.tsa.models.ModelOldOffer;
import com.evbelor.tsa.support.AppPreferance;
import com.evbelor.tsa.support.AppPreferanceAppData;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestHandlerUpdate4;
import com.evbelor.tsa.support.RequestListener4;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddandViewOfferActivity extends AppCompatActivity {

    private RecyclerView recycler_view_offer;
    private RecyclerViewHeader recyclerHeader;
    /**
     * Handed to OfferAdapter by reference and never reassigned, so the fetch callback changes it
     * in place and then calls notifyDataSetChanged to redraw; replacing it with a new list would
     * leave the adapter showing the old one.
     */
    private ArrayList<ModelOldOffer> modelOldOfferArrayList=new ArrayList<>();
    private OfferAdapter offerAdapter;
    ImageView imgdate,imgexpdate;


    EditText editoffername,editofferdescription,editofferdate,editofferexpiredate,editoffercode,editoffervalue;
    Button btnsubmit;
    /**
     * Only seed each date picker's initial selection with today's date; both picker methods
     * overwrite them on every open.
     */
    int mYear,mMonth,mDay;
    /**
     * One dialog is shared by both requests. A create that succeeds starts a fetch, which shows it
     * again.
     */
    private ProgressDialog pDialog ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addand_view_offer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // With outside taps disabled, touching beside the dialog does not close it while a request
        // runs.
        pDialog=new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);



        ActionBar ab = getSupportActionBar();
        ab.setTitle("Create Offer");
        ab.setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The first fetch of this salon's offers, using the salon id from AppPreferance. Its
        // callback uses offerAdapter, which is only assigned further down in this method.
        serverRequestGetData("https://offers-backend.example/AndroidClass/index.php?req=getofferbysalon&salon_id="+ AppPreferance.getsalonID(AddandViewOfferActivity.this));
        recycler_view_offer = (RecyclerView)findViewById(R.id.recycler_view_offer);
        recycler_view_offer.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view_offer.setLayoutManager(layoutManager);

        recyclerHeader = (RecyclerViewHeader)findViewById(R.id.header);
        // Attaches the form layout as the list's header, so the form sits above the offer rows.
        recyclerHeader.attachTo(recycler_view_offer);

        offerAdapter=new OfferAdapter(AddandViewOfferActivity.this,modelOldOfferArrayList);
        recycler_view_offer.setAdapter(offerAdapter);


        imgdate=(ImageView)findViewById(R.id.imgdate);
        imgexpdate=(ImageView)findViewById(R.id.imgexpdate);
        editoffername=(EditText)findViewById(R.id.editoffername);
        editofferdescription=(EditText)findViewById(R.id.editofferdescription);
        editofferdate=(EditText)findViewById(R.id.editofferdate);
        editofferexpiredate=(EditText)findViewById(R.id.editofferexpiredate);
        editoffercode=(EditText)findViewById(R.id.editoffercode);
        editoffervalue=(EditText)findViewById(R.id.editoffervalue);


        // With focus off, the date fields cannot be typed into. They are filled only by the
        // pickers opened from the two icons.
        editofferdate.setFocusable(false);
        editofferexpiredate.setFocusable(false);


        imgdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker();
            }
        });

        imgexpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker1();
            }
        });


        btnsubmit=(Button)findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read without trimming, so a field holding only spaces passes the
                // non-empty checks below.
                String offername=editoffername.getText().toString();
                String offerdes=editofferdescription.getText().toString();
                String offerdate=editofferdate.getText().toString();
                String offerexpdate=editofferexpiredate.getText().toString();
                String offercode=editoffercode.getText().toString();
                String offercodevalue=editoffervalue.getText().toString();

                // The && chain stops at the first empty field, in form order, so one tap reports
                // only one problem. For example, with both name and code empty, only the name
                // error is shown. The code and value fields are flagged on a later tap.
                if (isValidoffername(offername) && isValidofferdes(offerdes) && isValidofferdate(offerdate) &&
                        isValidofferexpdate(offerexpdate) && isValidoffercode(offercode) && isValidoffercodevalue(offercodevalue)){

                    // Text fields go through Uri.encode so spaces, & or = in user input cannot
                    // break the query string. The expiry date is built by the picker from digits
                    // and dashes only. offer_id is sent empty. Here the salon id comes from
                    // AppPreferanceAppData, while the list fetch reads AppPreferance. The format,
                    // type, location, cutoff and status parameters are fixed values.
                    serverRequestCreateOffer("https://offers-backend.example/AndroidClass/" +
                            "index.php?req=setoffer&offer_id=&user_id="+ AppPreferanceAppData.getUserID(AddandViewOfferActivity.this)+ "" +
                            "&salon_id="+ AppPreferanceAppData.getSalon_id(AddandViewOfferActivity.this) +
                            "&offer_title="+Uri.encode(offername)+"&offer_description="+Uri.encode(offerdes)+"&offer_coupan="+Uri.encode(offercode)+"" +
                            "&offer_expiry_date="+offerexpdate+"&offer_value="+Uri.encode(offercodevalue)+"&offer_format=PR" +
                            "&offer_type=3&state_id=0&district_id=0&city_id=0&brand_id=0&service_id=0&cutoff=0&publish_by=salon&status=1");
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
     * Returns true for any non-empty string. On empty input it marks the name field with setError
     * and returns false; the description, code and value validators below work the same way on
     * their own fields.
     */
    private boolean isValidoffername(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            editoffername.setError("Please enter offer name");
            return false;
        }
    }
    private boolean isValidofferdes(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            editofferdescription.setError("Please enter offer description");
            return false;
        }
    }

    /**
     * The date fields cannot take focus, so this check and the expiry check below report an empty
     * value with a toast instead of setError.
     */
    private boolean isValidofferdate(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            Toast.makeText(AddandViewOfferActivity.this, "Please Select offer date", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    private boolean isValidofferexpdate(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            Toast.makeText(AddandViewOfferActivity.this, "Please Select offer expire date", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    private boolean isValidoffercode(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            editoffercode.setError("Please enter offer promo code");
            return false;
        }
    }


    private boolean isValidoffercodevalue(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            editoffervalue.setError("Please enter offer code value");
            return false;
        }
    }




    /**
     * Opens a picker starting at today's date and writes the chosen date into the offer date
     * field.
     */
    private void datePicker(){
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Months come from the picker zero-based, hence the +1, and no number is
                        // zero-padded. So monthOfYear 0 with dayOfMonth 5 produces "<year>-1-5",
                        // not "<year>-01-05".
                        String date_time=year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        editofferdate.setText(date_time);
                    }
                }, mYear, mMonth, mDay);
        // Setting the minimum one second before now keeps today selectable while blocking every
        // earlier day.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Same as datePicker, except that the chosen date goes into the expiry field, which is the one
     * date the create request sends. No check ties it to the offer date.
     */
    private void datePicker1(){
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        final DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String date_time=year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        editofferexpiredate.setText(date_time);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /**
     * Sends the create URL and, only when the reply's "success" field is "1", reloads the list and
     * clears the form. Only a success callback is handled here.
     */
    public void serverRequestCreateOffer(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            // When no network is available, nothing happens: no dialog, no request, no message.
            if (Helper.getInstance().isNetworkAvailable(AddandViewOfferActivity.this)) {
                pDialog.show();
                RequestHandlerUpdate handler = RequestHandlerUpdate.getInstance();
                handler.makeRequest(URL, new RequestListenerUpdate() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // The dialog is dismissed before parsing, so it closes even when the JSON
                        // checks below fail.
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                // getString throws JSONException when "success" is missing. That
                                // case is caught below and only printed, with no toast. A numeric
                                // 1 also matches, since getString turns it into text.
                                if (response.getString("success").equals("1")){

                                    // The list must be emptied before the fetch, because the fetch
                                    // appends. Without this, every existing offer would appear
                                    // twice after each successful create.
                                    modelOldOfferArrayList.clear();
                                    serverRequestGetData("https://offers-backend.example/AndroidClass/index.php?req=getofferbysalon&salon_id="+ AppPreferance.getsalonID(AddandViewOfferActivity.this));


                                    // The form is cleared only after a success reply, so a failed
                                    // or malformed reply leaves the input in place for another
                                    // try.
                                    editoffername.setText("");
                                    editofferdescription.setText("");
                                    editofferdate.setText("");
                                    editofferexpiredate.setText("");
                                    editoffercode.setText("");
                                    editoffervalue.setText("");

                                }else {
                                    Helper.getInstance().customeToast(AddandViewOfferActivity.this, "Something is Wrong");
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
     * Fetches the offer list as a raw string, parses it, and appends the parsed offers to the
     * shared list. As with the create request, nothing is sent when the device is offline, and
     * only the success callback is handled.
     */
    public void serverRequestGetData(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("Restorent", URL);
            if (Helper.getInstance().isNetworkAvailable(AddandViewOfferActivity.this)) {
                pDialog.show();
                RequestHandlerUpdate4 handler = RequestHandlerUpdate4.getInstance();
                handler.makeRequest(URL, new RequestListener4() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // The dismiss comes first so the dialog closes on every reply path,
                        // including a JSONException from parsing.
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", response.toString());
                        if (response.toString() != "") {
                            try {
                                // A reply that is not a JSON object throws here and is only
                                // printed, leaving the list unchanged.
                                JSONObject obj = new JSONObject(response);
                                // When the reply has no "data" key, the list is left as it was and
                                // the empty-list toast is not shown.
                                if (obj.has("data")) {

                                    JSONArray dataArray = new JSONArray();

                                    if (obj.has("data")) {

                                        dataArray = obj.getJSONArray("data");
                                    }
                                    // Rows are first collected in a separate list. If any element
                                    // fails to parse partway through, the exception skips the
                                    // addAll, and the shared list gets none of the rows.
                                    ArrayList<ModelOldOffer> tempData = new ArrayList<ModelOldOffer>();
                                    for (int i = 0; i < dataArray.length(); i++) {

                                        ModelOldOffer modelOldOffer=new ModelOldOffer();
                                        JSONObject c = dataArray.getJSONObject(i);
                                        // Every field defaults to the empty string, so a key
                                        // missing from one element gives "" rather than an
                                        // exception. getString returns numeric JSON values as
                                        // text.
                                        String offer_id="",user_id="",salon_id="",offer_title="",offer_description="",offer_coupan="",offer_expiry_date="",
                                                offer_value="",offer_format="",offer_type="",state_id="",district_id="",city_id="",brand_id="",
                                                service_id="",cutoff="",publish_by="",status="";
                                        if (c.has("offer_id")){
                                            offer_id=c.getString("offer_id");
                                        }
                                        if (c.has("user_id")){
                                            user_id=c.getString("user_id");
                                        }
                                        if (c.has("salon_id")){
                                            salon_id=c.getString("salon_id");
                                        }
                                        if (c.has("offer_title")){
                                            offer_title=c.getString("offer_title");
                                        }
                                        if (c.has("offer_description")){
                                            offer_description=c.getString("offer_description");
                                        }
                                        if (c.has("offer_coupan")){
                                            offer_coupan=c.getString("offer_coupan");
                                        }
                                        if (c.has("offer_expiry_date")){
                                            offer_expiry_date=c.getString("offer_expiry_date");
                                        }
                                        if (c.has("offer_value")){
                                            offer_value=c.getString("offer_value");
                                        }
                                        if (c.has("offer_format")){
                                            offer_format=c.getString("offer_format");
                                        }
                                        if (c.has("offer_type")){
                                            offer_type=c.getString("offer_type");
                                        }
                                        if (c.has("state_id")){
                                            state_id=c.getString("state_id");
                                        }
                                        if (c.has("district_id")){
                                            district_id=c.getString("district_id");
                                        }
                                        if (c.has("city_id")){
                                            city_id=c.getString("city_id");
                                        }
                                        if (c.has("brand_id")){
                                            brand_id=c.getString("brand_id");
                                        }
                                        if (c.has("service_id")){
                                            service_id=c.getString("service_id");
                                        }
                                        if (c.has("cutoff")){
                                            cutoff=c.getString("cutoff");
                                        }
                                        if (c.has("publish_by")){
                                            publish_by=c.getString("publish_by");
                                        }
                                        if (c.has("status")){
                                            status=c.getString("status");
                                        }

                                        modelOldOffer.setOffer_id(offer_id);
                                        modelOldOffer.setUser_id(user_id);
                                        modelOldOffer.setSalon_id(salon_id);
                                        modelOldOffer.setOffer_title(offer_title);
                                        modelOldOffer.setOffer_description(offer_description);
                                        modelOldOffer.setOffer_coupan(offer_coupan);
                                        modelOldOffer.setOffer_expiry_date(offer_expiry_date);
                                        modelOldOffer.setOffer_value(offer_value);
                                        modelOldOffer.setOffer_format(offer_format);
                                        modelOldOffer.setOffer_type(offer_type);
                                        modelOldOffer.setState_id(state_id);
                                        modelOldOffer.setDistrict_id(district_id);
                                        modelOldOffer.setCity_id(city_id);
                                        modelOldOffer.setBrand_id(brand_id);
                                        modelOldOffer.setService_id(service_id);
                                        modelOldOffer.setCutoff(cutoff);
                                        modelOldOffer.setPublish_by(publish_by);
                                        modelOldOffer.setStatus(status);
                                        tempData.add(modelOldOffer);
                                    }

                                    // The new rows are appended, not swapped in. Callers must
                                    // start from an empty list: onCreate does, because the list
                                    // starts empty, and the create path clears it first.
                                    modelOldOfferArrayList.addAll(tempData);
                                    offerAdapter.notifyDataSetChanged();
                                    // The toast appears only when the list is still empty after
                                    // the append, for example when "data" is an empty array.
                                    if (modelOldOfferArrayList.isEmpty()){
                                        Toast.makeText(AddandViewOfferActivity.this, "No any offer yet create a new offer", Toast.LENGTH_SHORT).show();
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
}
