/*
 * Lists a salon's reviews and shows how many there are and their average rating. onCreate sets up
 * the toolbar and wait dialog and sends a request for the stored salon id. Only after that does it
 * wire the RecyclerView to a ReviewRateAdapter over modelRateReviewArrayList. When the answer
 * arrives, each "data" item becomes a ModelRateReview appended to that same list, the adapter is
 * notified, and the count and average are recalculated from the whole list.
 */
package com.evbelor.tsa;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evbelor.tsa.adapter.ReviewRateAdapter;
import com.evbelor.tsa.models.ModelRateReview;
import com.evbelor.tsa.support.AppPreferance;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate4;
import com.evbelor.tsa.support.RequestListener4;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewActivity extends AppCompatActivity {

    private ProgressDialog pDialog;
    /**
     * Shared with reviewRateAdapter: the callback only appends to this list and never replaces it,
     * so the adapter's reference keeps seeing new reviews after notifyDataSetChanged.
     */
    private ArrayList<ModelRateReview> modelRateReviewArrayList = new ArrayList<>();

    private RecyclerView recycler_view_review;
    private ReviewRateAdapter reviewRateAdapter;

    TextView txttotalreview, txttotalrate;

    /**
     * Sum of all numeric ratings in the list; reset to 0 before each recount.
     */
    float total = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        // Get Toolbar With Listener
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // pDialog
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);

        ActionBar ab = getSupportActionBar();
        ab.setTitle("My Review");
        ab.setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txttotalreview = findViewById(R.id.txttotalreview);
        txttotalrate = findViewById(R.id.txttotalrate);

        // The request is sent before the RecyclerView and adapter below are set up; the callback
        // fills the same list object that the adapter is given.
        serverRequestGetData("http://partner-api.example/AndroidClass/index.php?req=getreviewlist&salon_id=" + AppPreferance.getsalonID(this));

        // Review list
        recycler_view_review = findViewById(R.id.recycler_view_review);
        recycler_view_review.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view_review.setLayoutManager(layoutManager);

        // The adapter holds this list directly, so rows come from whatever the callback has
        // appended.
        reviewRateAdapter = new ReviewRateAdapter(this, modelRateReviewArrayList);
        recycler_view_review.setAdapter(reviewRateAdapter);

    }

    @Override
    protected void onDestroy() {
        // The wait dialog goes with the screen; a later answer's dismiss then does nothing
        pDialog.dismiss();
        super.onDestroy();
    }


    /***
     * Requests the salon's reviews and shows the average rating
     ***/
    public void serverRequestGetData(String URL) {

        if (URL == "") {
        } else {
            Helper.getInstance().customeLog("Restorent", URL);
            if (Helper.getInstance().isNetworkAvailable(this)) {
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
                                // An answer without "data" changes neither the list nor the
                                // totals.
                                if (obj.has("data")) {

                                    JSONArray dataArray = new JSONArray();
                                    if (obj.has("data")) {
                                        dataArray = obj.getJSONArray("data");
                                    }
                                    ArrayList<ModelRateReview> tempData = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        ModelRateReview rateReview = new ModelRateReview();
                                        JSONObject c = dataArray.getJSONObject(i);

                                        // Any missing key leaves its field as "", and an empty
                                        // review is later counted as a rating of 0.
                                        String user_name = "", message = "", review = "";
                                        if (c.has("user_name")) {
                                            user_name = c.getString("user_name");
                                        }

                                        if (c.has("message")) {
                                            message = c.getString("message");
                                        }

                                        if (c.has("review")) {
                                            review = c.getString("review");
                                        }

                                        rateReview.setUser_name(user_name);
                                        rateReview.setMessage(message);
                                        rateReview.setReview(review);

                                        tempData.add(rateReview);
                                    }

                                    /**
                                     * Add all reviews to the list
                                     * Notify the adapter
                                     **/
                                    modelRateReviewArrayList.addAll(tempData);
                                    // Must follow addAll so that the RecyclerView redraws with the
                                    // new rows.
                                    reviewRateAdapter.notifyDataSetChanged();


                                    // Recomputed over the whole list each time, so the running sum
                                    // starts from zero rather than from an earlier answer.
                                    total = 0;
                                    for (int i = 0; i < modelRateReviewArrayList.size(); i++) {
                                        String review = modelRateReviewArrayList.get(i).getReview();
                                        // Each non-empty review must be numeric for parseFloat.
                                        // For example, reviews "4", "5" and "" give a total of 9
                                        // over 3 reviews, an average of 3.
                                        total = total + (review.isEmpty() ? 0 : Float.parseFloat(review));
                                    }

                                    // Average rating
                                    double averageRate = modelRateReviewArrayList.isEmpty() ? 0 : total / modelRateReviewArrayList.size();
                                    // Guards against dividing by zero on an empty list. "##.#"
                                    // keeps at most one decimal and drops a trailing zero: 3.0
                                    // shows as "3" and 13/3 as "4.3".
                                    txttotalrate.setText(new DecimalFormat("##.#").format(averageRate));
                                    // The count includes reviews whose rating was empty.
                                    txttotalreview.setText("" + modelRateReviewArrayList.size());

                                    if (modelRateReviewArrayList.isEmpty()) {
                                        Toast.makeText(ReviewActivity.this, "No any Review yet.", Toast.LENGTH_SHORT).show();
                                    }

                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Malformed JSON shows a generic error toast after the stack trace
                                // is logged.
                                Helper.getInstance().customeToast(ReviewActivity.this, "Something is Wrong");
                            }

                        }
                    }
                });


            }
        }
    }
}
