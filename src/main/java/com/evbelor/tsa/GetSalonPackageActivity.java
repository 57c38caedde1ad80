/*
 * Shows the stored salon's packages in a list, each row holding a nested list of that package's
 * services, and lets the user add, edit or delete packages. onCreate sets up the toolbar, the add
 * button and the list, then calls serverRequest. serverRequest fetches the packages as JSON, turns
 * each into a ModelPackages with its ModelGetServices, and appends them to modelPackagesArrayList,
 * which DataAdapter reads directly. A row's delete button calls serverRequestNew; when its success
 * flag is "1" it clears that list and calls serverRequest again, so the list is rebuilt from the
 * server. Both requests share one ProgressDialog, shown before each call and dismissed in its
 * success callback.
 */
package com.evbelor.tsa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evbelor.tsa.adapter.DiscoverAdapter;
import com.evbelor.tsa.models.ModelGetServices;
import com.evbelor.tsa.models.ModelPackages;
import com.evbelor.tsa.support.AppPreferanceAppData;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestHandlerUpdate4;
import com.evbelor.tsa.support.RequestListener4;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSalonPackageActivity extends AppCompatActivity {
    RecyclerView recycler_view_packages;
    /**
     * The one backing list, held by packageAdapter under the same reference. serverRequest only
     * appends to it, so it must be cleared first, as serverRequestNew does, or a reload shows
     * every package twice.
     */
    ArrayList<ModelPackages> modelPackagesArrayList = new ArrayList<>();
    RecyclerView.Adapter packageAdapter;
    /**
     * Created once in onCreate and used by both request methods; each shows it before its request
     * and dismisses it when a response arrives.
     */
    private ProgressDialog pDialog;
     /**
      * Set to this in onCreate and passed to every row's DiscoverAdapter.
      */
     Activity activity;
    /**
     * Choices in the edit dialog; positions 0 and 1 pick the two branches in the row's item click
     * handler.
     */
    final CharSequence[] items = { "Edit Package","Edit Package Service" };
    /**
     * Holds the most recently built edit dialog so its item listener can close it; it stays null
     * until the first edit tap.
     */
    private AlertDialog levelDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_salon_package);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        activity = this;
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Touching outside does not close the dialog, so it stays up until a response handler
        // dismisses it.
        pDialog.setCanceledOnTouchOutside(false);

        ActionBar ab = getSupportActionBar();
        ab.setTitle("Packages");
        ab.setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow only finishes this screen, while the back key is routed to
        // HomeActivity by onKeyDown.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add mode: type "new" with empty strings under the same package keys that the
                // edit branch fills from a row.
                Intent in = new Intent(GetSalonPackageActivity.this, AddSalonPackagesAdctivity.class);
                in.putExtra("type", "new");
                in.putExtra("pkgID","");
                in.putExtra("pkgname","");
                in.putExtra("pkgdesc","");
                in.putExtra("pkgprize","");
                startActivity(in);
            }
        });
        recycler_view_packages = (RecyclerView) findViewById(R.id.recycler_view_packages);
        recycler_view_packages.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recycler_view_packages.setLayoutManager(layoutManager);
        // The adapter gets the field list itself, so later changes to modelPackagesArrayList
        // appear after notifyDataSetChanged.
        packageAdapter = new DataAdapter(modelPackagesArrayList);
        recycler_view_packages.setAdapter(packageAdapter);
        // Initial load, with the salon id read from stored preferences.
        serverRequest("http://partner.example/AndroidClass/index.php?req=getmypackage&salon_id=" + AppPreferanceAppData.getSalon_id(this));
    }

    @Override
    protected void onDestroy() {
        // The wait dialog goes with the screen; a later answer's dismiss then does nothing
        pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Fetches packages from URL and appends them to the list. When the network check fails,
     * nothing happens: no dialog, no request and no message. Only onSuccess is handled by this
     * listener.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("Restorent", URL);
            if (Helper.getInstance().isNetworkAvailable(GetSalonPackageActivity.this)) {
                pDialog.show();
                RequestHandlerUpdate4 handler = RequestHandlerUpdate4.getInstance();
                handler.makeRequest(URL, new RequestListener4() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", response.toString());
                        if (response.toString() != "") {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A response without a data key leaves the list as it is and shows
                                // no toast. The inner has check repeats this one, so dataArray is
                                // always the server's array here.
                                if(obj.has("data")){
                                    JSONArray dataArray = new JSONArray();
                                    if (obj.has("data")) {
                                        dataArray = obj.getJSONArray("data");
                                    }
                                    // Packages are gathered in tempData first. If a JSONException
                                    // occurs partway, for example a service value that is not an
                                    // array, the shared list stays unchanged and the exception is
                                    // only printed.
                                    ArrayList<ModelPackages> tempData = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        ModelPackages packages = new ModelPackages();
                                        JSONObject c = dataArray.getJSONObject(i);
                                        // Each field defaults to an empty string when its key is
                                        // absent, so a package without package_des still appears,
                                        // with a blank description.
                                        String package_id = "";
                                        String package_name = "";
                                        String package_price = "";
                                        String package_des = "";
                                        if (c.has("package_id")) {
                                            package_id = c.getString("package_id");
                                        }
                                        if (c.has("package_name")) {
                                            package_name = c.getString("package_name");
                                        }
                                        if (c.has("package_price")) {
                                            package_price = c.getString("package_price");
                                        }
                                        if (c.has("package_des")) {
                                            package_des = c.getString("package_des");
                                        }
                                        // A package without a service key keeps this empty array,
                                        // so its nested list is empty instead of failing.
                                        JSONArray serviceArray = new JSONArray();
                                        if (c.has("service")) {
                                            serviceArray = c.getJSONArray("service");
                                        }

                                        // Services are read the same way: each of the six fields
                                        // falls back to an empty string when missing.
                                        ArrayList<ModelGetServices> subCategoriesList = new ArrayList<>();
                                        for(int j = 0; j< serviceArray.length(); j++){
                                            String salon_service_id = "";
                                            String service_id = "";
                                            String service_price = "";
                                            String service_name = "";
                                            String service_img = "";
                                            String sex = "";

                                            ModelGetServices modelGetServices = new ModelGetServices();
                                            JSONObject snippet = serviceArray.getJSONObject(j);
                                            if(snippet.has("salon_service_id")){
                                                salon_service_id = snippet.getString("salon_service_id");
                                            }
                                            if(snippet.has("service_id")){
                                                service_id = snippet.getString("service_id");
                                            }
                                            if(snippet.has("service_price")){
                                                service_price = snippet.getString("service_price");
                                            }
                                            if(snippet.has("service_name")){
                                                service_name = snippet.getString("service_name");
                                            }
                                            if(snippet.has("service_img")){
                                                service_img = snippet.getString("service_img");
                                            }
                                            if(snippet.has("sex")){
                                                sex = snippet.getString("sex");
                                            }

                                            modelGetServices.setSalon_service_id(salon_service_id);
                                            modelGetServices.setService_id(service_id);
                                            modelGetServices.setService_price(service_price);
                                            modelGetServices.setService_name(service_name);
                                            modelGetServices.setService_img(service_img);
                                            modelGetServices.setSex(sex);
                                            subCategoriesList.add(modelGetServices);
                                        }

                                        packages.setPackage_id(package_id);
                                        packages.setPackage_name(package_name);
                                        packages.setPackage_price(package_price);
                                        packages.setPackage_des(package_des);
                                        packages.setModelGetServicesArrayList(subCategoriesList);
                                        tempData.add(packages);
                                    }
                                    // The parsed packages are appended only after the whole array
                                    // is read. For example, with 3 packages already shown and a
                                    // response of 2, the list holds 5 until it is cleared.
                                    modelPackagesArrayList.addAll(tempData);
                                    packageAdapter.notifyDataSetChanged();
                                    // This checks the whole list after the append. The toast
                                    // appears only when both the old list and the response were
                                    // empty, such as an empty data array on the first load.
                                    if (modelPackagesArrayList.isEmpty()) {
                                        Toast.makeText(GetSalonPackageActivity.this, "No any Packages yet please add Packages", Toast.LENGTH_SHORT).show();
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
     * Sends the package delete request, whose only caller here is the row's delete button, and
     * reads a JSON object with success and data strings. The network check and dialog handling
     * match serverRequest.
     */
    public void serverRequestNew(String URL) {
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
                                // getString throws when success or data is missing. Both branches
                                // are then skipped and the trace is printed; the dialog has
                                // already been dismissed by that point.
                                String success = response.getString("success");
                                String data = response.getString("data");

                                // Only the string "1" counts as success. Any other value, such as
                                // "0", shows a generic toast and leaves the list unchanged.
                                if (success.equals("1")) {
                                    // Empty and reload the package list after a successful delete
                                    modelPackagesArrayList.clear();
                                    packageAdapter.notifyDataSetChanged();
                                    serverRequest("http://partner.example/AndroidClass/index.php?req=getmypackage&salon_id=" + AppPreferanceAppData.getSalon_id(GetSalonPackageActivity.this));
                                    // The server's data text is shown as the message while the
                                    // reload started above runs asynchronously.
                                    Helper.getInstance().customeToast(GetSalonPackageActivity.this, data);
                                } else {
                                    Helper.getInstance().customeToast(GetSalonPackageActivity.this, "Something is Wrong");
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
     * Back closes this screen and opens HomeActivity instead of returning to the previous screen.
     * The method returns true for every key code, so other key presses also end here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent in = new Intent(GetSalonPackageActivity.this, HomeActivity.class);
            finish();
            startActivity(in);
            overridePendingTransition(-300, -300);
        }
        return true;
    }

    /**
     * Binds each ModelPackages in the list it was given to an item_packages_list row. It only
     * reads that list; the activity's request methods fill and clear it.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
        private ArrayList<ModelPackages> packagesList;

        public DataAdapter(ArrayList<ModelPackages> packagesList) {
            this.packagesList = packagesList;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public RecyclerView recyclerViewChild;
            private TextView txtpackagename,txtpackagedes,txtpackageprize;
            RelativeLayout RRedit,RRdelete;

            public ViewHolder(View view) {
                super(view);

                // Nested list that shows the services of the bound package.
                recyclerViewChild = (RecyclerView) view.findViewById(R.id.recycleview_subcategory);
                recyclerViewChild.setHasFixedSize(true);
                txtpackagename = (TextView) view.findViewById(R.id.txtpackagename);
                txtpackagedes = (TextView) view.findViewById(R.id.txtpackagedes);
                txtpackageprize = (TextView) view.findViewById(R.id.txtpackageprize);
                RRedit = (RelativeLayout)view.findViewById(R.id.RRedit);
                RRdelete = (RelativeLayout)view.findViewById(R.id.RRdelete);
            }
        }

        @Override
        public int getItemCount() {
            return packagesList.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_packages_list, viewGroup, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            // Declared final so both click listeners below capture this row's package object.
            final ModelPackages modelPackage = packagesList.get(i);
            viewHolder.txtpackagename.setText(modelPackage.getPackage_name());
            viewHolder.txtpackagedes.setText(modelPackage.getPackage_des());
            // The price string follows the rupee sign, so "500" shows as ₹500 and an absent price
            // shows the sign alone.
            viewHolder.txtpackageprize.setText("\u20B9"+modelPackage.getPackage_price());

            viewHolder.recyclerViewChild.setHasFixedSize(true);
            // A new layout manager and DiscoverAdapter are set on every bind, because a recycled
            // holder still shows the previous package's services.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(GetSalonPackageActivity.this);
            viewHolder.recyclerViewChild.setLayoutManager(layoutManager);
            DiscoverAdapter discoverAdapter = new DiscoverAdapter(activity,modelPackage.getModelGetServicesArrayList());
            viewHolder.recyclerViewChild.setAdapter(discoverAdapter);

            // Replaced on each bind, so the listener always refers to the package currently bound
            // to this holder.
            viewHolder.RRedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new dialog is built on every tap and kept in levelDialog so the item
                    // listener can dismiss it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(GetSalonPackageActivity.this);
                    builder.setTitle("Select");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // Closes the dialog through the field, which holds the dialog created
                            // by this tap.
                            levelDialog.dismiss();
                            // Item 0 opens the add screen in edit mode, filled with this package's
                            // id, name, description and price.
                            if(item == 0){
                                Intent in = new Intent(GetSalonPackageActivity.this, AddSalonPackagesAdctivity.class);
                                in.putExtra("type", "edit");
                                in.putExtra("pkgID",modelPackage.getPackage_id());
                                in.putExtra("pkgname",modelPackage.getPackage_name());
                                in.putExtra("pkgdesc",modelPackage.getPackage_des());
                                in.putExtra("pkgprize",modelPackage.getPackage_price());
                                startActivity(in);
                            }
                            // Item 1 passes only the package id, under the key packagesID, to the
                            // service editing screen.
                            if(item == 1){
                                Intent in = new Intent(GetSalonPackageActivity.this, AddPackageServiceActivity.class);
                                in.putExtra("packagesID",modelPackage.getPackage_id());
                                startActivity(in);
                            }
                        }
                    });
                    levelDialog = builder.create();
                    levelDialog.show();
                }
            });

            viewHolder.RRdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The list is emptied and refilled by the reload once the delete request succeeded
                    serverRequestNew("http://partner.example/AndroidClass/index.php?req=deletepackage&package_id="+modelPackage.getPackage_id());
                }
            });

        }
    }
}
