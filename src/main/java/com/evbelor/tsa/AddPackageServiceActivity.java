/*
 * Lists the services attached to one salon package, using the "packagesID" extra of the launching
 * intent as the package id. onCreate builds the toolbar, add button, wait dialog and list adapter,
 * then calls serverRequest, which reads the response's "data" array and appends it to the list
 * that the adapter draws from. Add and edit open AddPackageServicesNewActivity with request code
 * 2, and a returned "done1" makes onActivityResult clear and refetch the list. Delete goes through
 * serverRequestNew, which clears and refetches the same way when the server answers success "1".
 * Toolbar and hardware back both finish this screen and start GetSalonPackageActivity.
 */
package com.evbelor.tsa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evbelor.tsa.models.ModelGetServices;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestHandlerUpdate4;
import com.evbelor.tsa.support.RequestListener4;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPackageServiceActivity extends AppCompatActivity {
    private RecyclerView recycler_view;
    /**
     * This one list is shared by reference with the adapter. serverRequest only appends to it, so
     * every reload path clears it first, or the fetched rows would follow the old ones twice.
     */
    private ArrayList<ModelGetServices> modelGetServices = new ArrayList<>();
    private GetServiceAdapter serviceAdapter;
    /**
     * Shown before each request and dismissed in its success callback; it is created in onCreate,
     * so serverRequest must not run earlier.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_package_service);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Not null here because setSupportActionBar was given the toolbar just above.
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Add Services");
        ab.setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(AddPackageServiceActivity.this, GetSalonPackageActivity.class);
                // finish only schedules the close, so the startActivity on the next line still
                // runs from this instance.
                finish();
                startActivity(in);
            }
        });
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In "new" mode every field is an empty string; only pkgID carries the package id
                // forwarded from "packagesID".
                Intent in = new Intent(AddPackageServiceActivity.this, AddPackageServicesNewActivity.class);
                in.putExtra("type", "new");
                in.putExtra("catname", "");
                in.putExtra("catid", "");
                in.putExtra("servicename", "");
                in.putExtra("serviceid", "");
                in.putExtra("prize", "");
                in.putExtra("pkgID", getIntent().getStringExtra("packagesID"));
                // Request code 2 is what onActivityResult checks to know the add screen has
                // returned.
                startActivityForResult(in, 2);
            }
        });
        pDialog = new ProgressDialog(AddPackageServiceActivity.this);
        pDialog.setMessage("Please wait...");
        // Stops a stray touch outside the dialog from dismissing it while a request runs.
        pDialog.setCanceledOnTouchOutside(false);

        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same ArrayList object, so changing modelGetServices and calling
        // notifyDataSetChanged is enough to redraw rows.
        serviceAdapter = new GetServiceAdapter(this, modelGetServices);
        recycler_view.setAdapter(serviceAdapter);

        // The package id is appended by string concatenation; a missing extra would append the
        // text "null".
        String sURL = "http://salon-partner.example/AndroidClass/index.php?req=getpackageservicelist&package_id=" + getIntent().getStringExtra("packagesID");

        serverRequest(sURL);
    }

    @Override
    protected void onDestroy() {
        // The wait dialog goes with the screen; a later answer's dismiss then does nothing
        pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // data is null when the child closes without handing back an intent, for example on
            // back. Only the "MESSAGE1" extra decides a reload; resultCode is not consulted.
            if (requestCode == 2 && data != null) {

                if ("done1".equals(data.getStringExtra("MESSAGE1"))) {
                    // Emptying and notifying before the request keeps the screen blank while
                    // waiting and stops the appended rows from following stale ones.
                    modelGetServices.clear();
                    serviceAdapter.notifyDataSetChanged();
                    String sURL = "http://salon-partner.example/AndroidClass/index.php?req=getpackageservicelist&package_id=" + getIntent().getStringExtra("packagesID");
                    serverRequest(sURL);
                }
            }

    }

    /**
     * Nothing happens, not even the dialog, when Helper reports no network. The listener here
     * overrides only onSuccess, where the raw response is parsed as a JSON object.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("Restorent", URL);
            if (Helper.getInstance().isNetworkAvailable(AddPackageServiceActivity.this)) {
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
                                // A response without "data" leaves the list as it was.
                                if (obj.has("data")) {
                                    JSONArray dataArray = new JSONArray();
                                    if (obj.has("data")) {
                                        dataArray = obj.getJSONArray("data");
                                    }
                                    // Rows are collected here and added only after the whole array
                                    // is read, so a JSONException partway through, such as an
                                    // element that is not an object, leaves the shared list
                                    // untouched.
                                    ArrayList<ModelGetServices> tempData = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        ModelGetServices getServices = new ModelGetServices();
                                        JSONObject c = dataArray.getJSONObject(i);
                                        // Each field starts as "" and is replaced only when its
                                        // key exists, so a missing key gives an empty string, not
                                        // null. An item with only "service_name" becomes a row
                                        // with that name, a blank type and a bare currency sign
                                        // for the price.
                                        String salon_service_id = "";
                                        String service_id = "";
                                        String service_price = "";
                                        String service_name = "";
                                        String service_img = "";
                                        String sex = "";
                                        String categories_id = "";
                                        String categories_name = "";

                                        if (c.has("salon_service_id"))
                                            salon_service_id = c.getString("salon_service_id");
                                        if (c.has("service_id")) service_id = c.getString("service_id");
                                        if (c.has("service_price"))
                                            service_price = c.getString("service_price");
                                        if (c.has("service_name")) {
                                            service_name = c.getString("service_name");
                                        }
                                        if (c.has("service_img")) service_img = c.getString("service_img");
                                        if (c.has("sex")) sex = c.getString("sex");
                                        if (c.has("categories_id")) categories_id = c.getString("categories_id");
                                        if (c.has("categories_name")) categories_name = c.getString("categories_name");


                                        getServices.setSalon_service_id(salon_service_id);
                                        getServices.setService_id(service_id);
                                        getServices.setService_price(service_price);
                                        getServices.setService_name(service_name);
                                        getServices.setService_img(service_img);
                                        getServices.setSex(sex);
                                        getServices.setCategories_id(categories_id);
                                        getServices.setCategories_name(categories_name);
                                        tempData.add(getServices);

                                    }
                                    // Appended, not replaced, which is why callers clear the list
                                    // before fetching.
                                    modelGetServices.addAll(tempData);
                                    serviceAdapter.notifyDataSetChanged();
                                    // Shows the total row count after appending, for example "3"
                                    // for a three-item response into an empty list.
                                    Toast.makeText(AddPackageServiceActivity.this, "" + modelGetServices.size(), Toast.LENGTH_SHORT).show();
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
     * Used by the delete button. The response must be an object with "success" and "data"; if
     * either is missing, getString throws, the exception is printed and the list stays as it was.
     */
    public void serverRequestNew(String URL) {
        if (URL != "") {

            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(AddPackageServiceActivity.this)) {
                pDialog.show();
                RequestHandlerUpdate handler = RequestHandlerUpdate.getInstance();
                handler.makeRequest(URL, new RequestListenerUpdate() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                String success = response.getString("success");
                                String data = response.getString("data");
                                // On "1" the server's "data" text becomes the toast; any other
                                // value shows a fixed message and keeps the current rows.
                                if (success.equals("1")) {

                                    // Clearing before serverRequest follows the same rule as
                                    // onActivityResult. serverRequest shows the wait dialog again
                                    // just after this callback dismissed it.
                                    modelGetServices.clear();
                                    serviceAdapter.notifyDataSetChanged();
                                    String sURL = "http://salon-partner.example/AndroidClass/index.php?req=getpackageservicelist&package_id=" + getIntent().getStringExtra("packagesID");
                                    serverRequest(sURL);

                                    Helper.getInstance().customeToast(AddPackageServiceActivity.this, data);
                                } else {
                                    Helper.getInstance().customeToast(AddPackageServiceActivity.this, "Something is Wrong");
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

    // Back returns to the package list; every key event is consumed.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent in = new Intent(AddPackageServiceActivity.this, GetSalonPackageActivity.class);
            finish();
            startActivity(in);
        }

        return true;
    }

    /**
     * Reads rows by position from the list it was given and uses mContext for inflating layouts
     * and for Picasso.
     */
    public class GetServiceAdapter extends RecyclerView.Adapter<GetServiceAdapter.MainViewHolder> {
        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        private Context mContext;
        private ArrayList<ModelGetServices> modelGetServices;

        public GetServiceAdapter(Context context, ArrayList<ModelGetServices> modelGetServicesArrayList) {
            mContext = context;
            modelGetServices = modelGetServicesArrayList;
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
            public TextView txtservicename, txtservicetype, txtprize;
            CircleImageView imgsalonservice;
            ImageView imgedit, imgDelete;

            public ItemViewHeader(View view) {
                super(view);
                txtservicename = (TextView) view.findViewById(R.id.txtservicename);
                txtservicetype = (TextView) view.findViewById(R.id.txtservicetype);
                txtprize = (TextView) view.findViewById(R.id.txtprize);
                imgsalonservice = (CircleImageView) view.findViewById(R.id.imgsalonservice);
                imgedit = (ImageView) view.findViewById(R.id.imgedit);
                imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
            }
        }

        @Override
        public void onBindViewHolder(final MainViewHolder holder, final int position) {
            // Progress rows have nothing to bind; only item rows are filled in.
            if (holder.getItemViewType() == VIEW_ITEM) {
                final ModelGetServices modelGetService = modelGetServices.get(position);
                final ItemViewHeader mholder = (ItemViewHeader) holder;

                // The image loads asynchronously; the launcher icon shows while loading and again
                // if loading fails.
                Picasso.with(mContext).load(modelGetService.getService_img()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(mholder.imgsalonservice);
                mholder.txtservicename.setText(modelGetService.getService_name());
                mholder.txtservicetype.setText(modelGetService.getSex());
                // The price string is shown as received, prefixed with the currency sign.
                mholder.txtprize.setText("\u20b9" + modelGetService.getService_price());
                // Listeners are set again on every bind and capture the model for this position,
                // so a recycled row always acts on the item it currently shows.
                mholder.imgedit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in = new Intent(AddPackageServiceActivity.this, AddPackageServicesNewActivity.class);
                        in.putExtra("type", "edit");
                        in.putExtra("catname", modelGetService.getCategories_name());
                        in.putExtra("catid", modelGetService.getCategories_id());
                        in.putExtra("servicename", modelGetService.getService_name());
                        in.putExtra("serviceid", modelGetService.getService_id());
                        in.putExtra("prize", modelGetService.getService_price());
                        in.putExtra("pkgID", getIntent().getStringExtra("packagesID"));
                        // Edit uses the same request code as add, so both return through
                        // onActivityResult and the same reload rule.
                        startActivityForResult(in, 2);
                    }

                });
                mholder.imgDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The delete request is sent at once with this row's salon_service_id, and
                        // the row only disappears when serverRequestNew reloads on success.
                        String url = "http://salon-partner.example/AndroidClass/index.php?req=deleteservice&salon_service_id=" + modelGetService.getSalon_service_id();

                        serverRequestNew(url);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts every entry, null progress placeholders included.
            return modelGetServices.size();
        }

        // A null entry stands for a progress row.
        @Override
        public int getItemViewType(int position) {
            return modelGetServices.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only 0 and 1 come from getItemViewType, so one of the two cases always sets vh.
            MainViewHolder vh = null;
            switch (viewType) {
                case VIEW_PROG:
                    View v1 = LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false);
                    vh = new ProgressViewHolder(v1);
                    break;
                case VIEW_ITEM:
                    View v2 = LayoutInflater.from(mContext).inflate(R.layout.item_services_list, parent, false);
                    vh = new ItemViewHeader(v2);
                    break;
            }
            return vh;
        }
    }
}
