/*
 * Shows the members of the salon whose ID is held in AppPreferance. onCreate starts a request for
 * that salon's member list, then connects the RecyclerView to an adapter backed by the shared
 * modelPrimeMembers list. When the response arrives, serverRequestGetData parses its JSON "data"
 * array into ModelPrimeMember objects, appends them to that same list, notifies the adapter and
 * updates the total count label. The ProgressDialog is shown just before the request is sent and
 * is dismissed on success or when the activity is destroyed.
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

import com.evbelor.tsa.adapter.PrimeMemberAdapter;
import com.evbelor.tsa.models.ModelPrimeMember;
import com.evbelor.tsa.support.AppPreferance;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate4;
import com.evbelor.tsa.support.RequestListener4;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrimeMemberActivity extends AppCompatActivity {

    private ProgressDialog pDialog;
    private PrimeMemberAdapter primeMemberAdapter;
    private RecyclerView recycler_view_prime_member;
    /**
     * Backing list handed to PrimeMemberAdapter by reference. Rows are added to it here and become
     * visible through notifyDataSetChanged, so no new adapter is needed.
     */
    private ArrayList<ModelPrimeMember> modelPrimeMembers = new ArrayList<>();

    TextView txttotalprimemember,txtprimecode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prime_member);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Touching outside does not close the wait dialog; only the success callback or onDestroy dismisses it.
        pDialog.setCanceledOnTouchOutside(false);

        ActionBar ab = getSupportActionBar();
        ab.setTitle("Prime Member");
        ab.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                finish();
            }
        });

        // The request starts before the text views and adapter are assigned below. The parsing
        // code uses txttotalprimemember and primeMemberAdapter, so it depends on the callback
        // running after onCreate has finished.
        serverRequestGetData("https://partner-api.example/AndroidClass/index.php?req=getprimemember&salon_id=" + AppPreferance.getsalonID(PrimeMemberActivity.this));

        txttotalprimemember = findViewById(R.id.txttotalprimemember);
        txtprimecode = findViewById(R.id.txtprimecode);

        recycler_view_prime_member = (RecyclerView) findViewById(R.id.recycler_view_prime_member);
        recycler_view_prime_member.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(PrimeMemberActivity.this);
        recycler_view_prime_member.setLayoutManager(layoutManager);
        primeMemberAdapter = new PrimeMemberAdapter(PrimeMemberActivity.this, modelPrimeMembers);
        recycler_view_prime_member.setAdapter(primeMemberAdapter);

        // Fixed text PTSA followed by the salon ID, so salon 12 shows "Prime Member Code
        // PTSA12".
        txtprimecode.setText("Prime Member Code " + "  PTSA" + AppPreferance.getsalonID(PrimeMemberActivity.this));
    }

    @Override
    protected void onDestroy() {
        // The wait dialog goes with the screen; a later answer's dismiss then does nothing
        pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Fetches the list at URL and fills the screen from the response. When no network is
     * available, nothing is requested, no dialog is opened and no message is shown.
     */
    public void serverRequestGetData(String URL) {
        if (URL == "") {
            return;
        }

        Helper.getInstance().customeLog("Restorent", URL);
        if (Helper.getInstance().isNetworkAvailable(PrimeMemberActivity.this)) {

            // Shown only once a request is about to be sent. onSuccess dismisses it first, before
            // any parsing that could fail.
            pDialog.show();

            RequestHandlerUpdate4 requestObj = RequestHandlerUpdate4.getInstance();
            requestObj.makeRequest(URL, new RequestListener4() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    pDialog.dismiss();
                    Helper.getInstance().customeLog("Res ", response.toString());

                    // An empty body leaves the list and labels unchanged. A body that is not JSON,
                    // or an entry that is not an object, ends in the catch below.
                    if (!response.toString().equals(""))
                    {
                        try {

                            JSONObject obj = new JSONObject(response);

                            // A response without a data key is ignored without notice: no rows are
                            // added, the count is not updated and the empty-list toast is not
                            // shown.
                            if (obj.has("data")) {

                                JSONArray dataArray = new JSONArray();
                                if (obj.has("data")) {
                                    dataArray = obj.getJSONArray("data");
                                }
                                // Entries are collected separately and appended in one step, so
                                // the adapter is notified once per response. If parsing fails
                                // partway, none of this response's rows reach the shared list.
                                ArrayList<ModelPrimeMember> tempData = new ArrayList<>();

                                for (int i = 0; i < dataArray.length(); i++) {

                                    ModelPrimeMember primeMember = new ModelPrimeMember();
                                    JSONObject c = dataArray.getJSONObject(i);

                                    // Each field defaults to an empty string. An entry missing,
                                    // for example, city_name still produces a row with a blank
                                    // city instead of throwing.
                                    String prime_id = "", salon_id = "", user_id = "", member_name = "", city_name = "", mobile_number = "", date = "";
                                    if (c.has("prime_id")) {
                                        prime_id = c.getString("prime_id");
                                    }
                                    if (c.has("salon_id")) {
                                        salon_id = c.getString("salon_id");
                                    }
                                    if (c.has("user_id")) {
                                        user_id = c.getString("user_id");
                                    }
                                    if (c.has("member_name")) {
                                        member_name = c.getString("member_name");
                                    }
                                    if (c.has("city_name")) {
                                        city_name = c.getString("city_name");
                                    }
                                    if (c.has("mobile_number")) {
                                        mobile_number = c.getString("mobile_number");
                                    }
                                    if (c.has("date")) {
                                        date = c.getString("date");
                                    }

                                    primeMember.setPrime_id(prime_id);
                                    primeMember.setSalon_id(salon_id);
                                    primeMember.setUser_id(user_id);
                                    primeMember.setMember_name(member_name);
                                    primeMember.setCity_name(city_name);
                                    primeMember.setMobile_number(mobile_number);
                                    primeMember.setDate(date);

                                    tempData.add(primeMember);
                                }

                                // Rows are appended, not replaced. A second call to
                                // serverRequestGetData adds the returned members after the first
                                // set, and the total counts both sets.
                                modelPrimeMembers.addAll(tempData);
                                primeMemberAdapter.notifyDataSetChanged();

                                // The count is the size of the shared list after appending. For
                                // example, three returned members give "Total Member   3".
                                txttotalprimemember.setText("Total Member" + "   " + modelPrimeMembers.size());

                                // Checked after the label update, so an empty data array shows
                                // "Total Member   0" and the toast.
                                if (modelPrimeMembers.isEmpty())
                                {
                                    Toast.makeText(PrimeMemberActivity.this, "No any prime member yet.", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } catch (JSONException e) {
                            // Any parse failure ends with a generic toast. Rows parsed before the
                            // failure are dropped along with tempData.
                            e.printStackTrace();
                            Helper.getInstance().customeToast(PrimeMemberActivity.this, "Something is Wrong");
                        }
                    }
                }
            });
        }

    }


}
