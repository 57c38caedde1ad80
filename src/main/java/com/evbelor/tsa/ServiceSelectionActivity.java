/*
 * Shows the sub-services and packages offered for one service at one salon and lets the user add
 * any of them to an appointment. onCreate reads serviceID, salon_id and user_id from the launching
 * intent, sets up a RecyclerView over the shared list arrayListService, and then fetches the
 * entries with serverRequestgetService. The reply is split by is_package into services and
 * packages, and each non-empty group is placed under a GSTitle header. DataAdapter picks a header
 * or data row by each element's class. Tapping a row's add button builds a ModelService and sends
 * it with serverRequestAddService, whose reply reports the resulting quantity in a toast.
 */
package com.evbelor.tsa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class ServiceSelectionActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Back image; tapping it finishes the activity and returns to the previous screen.
     */
    ImageView imgback;
    private SharedPreferences sharedPreferences;
    private int theme;
    LinearLayout llProceed, llViewAcart;
    TextView txtCartNumberOfItems;
    /**
     * Shared wait dialog for add requests: built in onCreate, shown by serverRequestAddService,
     * and dismissed on its reply and in onDestroy. serverRequestgetService uses its own local
     * dialog instead.
     */
    private ProgressDialog pDialog;
    /**
     * These IDs default to empty and stay empty when the intent lacks the key. They are
     * concatenated straight into the request URLs, so an empty value sends an empty parameter.
     */
    String serviceID = "";
    private String salon_id = "", user_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_selection);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // Only outside touches are blocked; setCancelable is left at its default.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);


        imgback = (ImageView) findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The floating button only shows a fixed snackbar text whose action has no handler.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });


        getIntent().getExtras().getString("serviceID");


        // Each key is copied only when present, so a missing key leaves the empty default in
        // place.
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        if (extras != null && extras.containsKey("serviceID")) {
            serviceID = extras.getString("serviceID");
        }
        if (extras != null && extras.containsKey("salon_id")) {
            salon_id = extras.getString("salon_id");
        }
        if (extras != null && extras.containsKey("user_id")) {
            user_id = extras.getString("user_id");
        }

        llViewAcart = (LinearLayout) findViewById(R.id.llViewAcart);
        txtCartNumberOfItems = (TextView) findViewById(R.id.txtCartNumberOfItems);


        // The list must exist before the adapter is built, because the adapter keeps this same
        // reference and the network callback later appends to it. Assigning a new list afterwards
        // would leave the adapter showing the old one.
        arrayListService = new ArrayList<Object>();
        llProceed = (LinearLayout) findViewById(R.id.llProceed);
        llProceed.setOnClickListener(this);
        llViewAcart.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);
        // Tells RecyclerView that changes to its items never change its own size, so it can skip
        // relayout of itself on updates.
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DataAdapter(arrayListService);
        recyclerView.setAdapter(adapter);


        // Runs once per creation and fills the list asynchronously, so the screen starts empty.
        // For example, salon_id "7" and serviceID "3" end the query with &salon_id=7&service_id=3.
        serverRequestgetService("http://api.booking.example/AndroidClass/index.php?req=getSubService&salon_id=" + salon_id + "&service_id=" + serviceID);

    }

    @Override
    protected void onDestroy() {
        // The wait dialog goes with the screen; a later answer's dismiss then does nothing
        pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Registered for llProceed and llViewAcart in onCreate; the body is empty, so taps on either
     * produce no action.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onResume() {
        // updateCart runs before super.onResume on every resume and again after each add tap.
        updateCart();
        super.onResume();
    }

    void updateCart() {
    }


    /**
     * Both fields are shared by onCreate, DataAdapter and the getSubService response callback,
     * which appends to arrayListService and notifies adapter.
     */
    RecyclerView.Adapter adapter;
    ArrayList<Object> arrayListService;


    /**
     * Renders a mixed list in which GSTitle elements become section headers and GSService elements
     * become rows with an add button. The row kind is decided per element by getItemViewType.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.MainViewHolder> {
        private ArrayList<Object> arrayList;
        /**
         * These two values are the view types returned by getItemViewType and switched on in
         * onCreateViewHolder.
         */
        private static final int ARG_SECTION_HEADER = 0;
        private static final int ARG_SECTION_DATA = 1;

        public DataAdapter(ArrayList<Object> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // getItemViewType only returns 0 or 1, so one of the two cases always sets mvh.
            MainViewHolder mvh = null;

            switch (viewType) {
                case ARG_SECTION_HEADER:
                    View v2 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_title, viewGroup, false);
                    mvh = new ViewHolderHeader(v2);
                    break;

                case ARG_SECTION_DATA:
                    View v3 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_add_service, viewGroup, false);
                    mvh = new ViewHolderData(v3);
                    break;
            }

            return mvh;
        }

        @Override
        public int getItemViewType(int position) {

            // An element of any other class keeps 0, which is the header type.
            int viewtype = 0;
            if (arrayList.get(position) instanceof GSService) {
                viewtype = ARG_SECTION_DATA;
            } else if (arrayList.get(position) instanceof GSTitle) {
                viewtype = ARG_SECTION_HEADER;
            }

            return viewtype;
        }


        @Override
        public void onBindViewHolder(MainViewHolder viewHolderMain, int position) {


            // Branching on the holder's own view type keeps each cast consistent with the holder
            // that onCreateViewHolder built for that position.
            if (viewHolderMain.getItemViewType() == ARG_SECTION_DATA) {
                final GSService service = (GSService) arrayList.get(position);
                ViewHolderData viewHolder = (ViewHolderData) viewHolderMain;
                viewHolder.txtServiceName.setText(service.getService_name());
                // The price is shown as the server's string after fixed prefix text and a currency
                // sign, with no numeric formatting.
                viewHolder.txtServicePrize.setText("Starting from \u20b9" + service.getService_price());

                // A new listener is set on every bind and captures this position's service through
                // the final local. A recycled holder therefore always adds the item it currently
                // shows.
                viewHolder.btnaddservice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Quantity is set to "0" and isPaid to "0" on the model, but neither is
                        // sent. The request carries only the id, name, price, package id and
                        // is_package taken from ms.
                        ModelService ms = new ModelService();
                        ms.setServiceId(service.getService_id());
                        ms.setServiceName(service.getService_name());
                        ms.setServiceDes("");
                        ms.setServicePrize(service.getService_price());
                        ms.setServiceQuantity("0");
                        ms.setIsPackage(service.getIs_package());
                        ms.setIsPaid("0");
                        ms.setFreefreebies(service.getFreefreebies());
                        ms.setPackage_id(service.getPackage_id());

                        // For service id "12", name "Haircut" and price "300", the parameters
                        // start &service_id=12&service_name=Haircut and include
                        // &service_amount=300.
                        String service_id = "&service_id=" + ms.getServiceId();
                        String Service_name = "&service_name=" + ms.getServiceName();
                        // The appointment id is read from the intent at tap time. If the extra is
                        // absent, getStringExtra returns null and string concatenation appends the
                        // text "null".
                        String appt_id = "&appt_id=" + getIntent().getStringExtra("appt_id");
                        String service_amount = "&service_amount=" + ms.getServicePrize();
                        // A fixed parameter that includes the single quotes and is independent of
                        // ms's quantity field.
                        String service_quantity = "&service_quantity='1'";
                        String package_id = "&package_id=" + ms.getPackage_id();
                        String is_package = "&is_package=" + ms.getIsPackage();
                        String user_ids = "&user_id=" + user_id;

                        serverRequestAddService(ms.getServiceName(), "http://api.booking.example/AndroidClass/index.php?req=addextraservice" + service_id
                                + Service_name + appt_id + service_amount + service_quantity
                                + package_id + is_package + user_ids);


                        // Called right after the request is started, so it runs before the
                        // server's reply arrives.
                        updateCart();
                    }
                });
            }

            // Header rows only set their label text and attach no listener.
            if (viewHolderMain.getItemViewType() == ARG_SECTION_HEADER) {
                GSTitle title = (GSTitle) arrayList.get(position);
                ViewHolderHeader viewHolder = (ViewHolderHeader) viewHolderMain;
                viewHolder.txtTitle.setText(title.getTitle());
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Common base type, so the adapter can be declared over one holder class while creating
         * either subclass.
         */
        public class MainViewHolder extends RecyclerView.ViewHolder {
            public MainViewHolder(View v) {
                super(v);
            }
        }

        public class ViewHolderHeader extends MainViewHolder {
            private TextView txtTitle;

            public ViewHolderHeader(View itemView) {
                super(itemView);
                txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            }
        }


        public class ViewHolderData extends MainViewHolder {
            private TextView txtServiceName, txtServicePrize;
            private Button btnaddservice;

            public ViewHolderData(View v) {
                super(v);
                txtServiceName = (TextView) v.findViewById(R.id.txtServiceName);
                txtServicePrize = (TextView) v.findViewById(R.id.txtServicePrize);
                btnaddservice = (Button) v.findViewById(R.id.btnaddservice);
            }
        }
    }


    /**
     * Section header element; its title is the label shown, here "Services" or "Packages".
     */
    class GSTitle {
        @Override
        public String toString() {
            return "GSTitle{" +
                    "title='" + title + '\'' +
                    '}';
        }

        private String title = "";

        public GSTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * One entry of the getSubService response. All fields are kept as strings exactly as the
     * server sends them.
     */
    class GSService {
        private String service_id = "",
                service_name = "",
                service_img = "",
                sex = "",
                service_price = "",
                package_id = "",
                is_package = "",
                freefreebies = "";


        public GSService(String service_id, String service_name, String service_img, String sex, String service_price, String package_id, String is_package, String freefreebies) {
            this.service_id = service_id;
            this.service_name = service_name;
            this.service_img = service_img;
            this.sex = sex;
            this.service_price = service_price;
            this.package_id = package_id;
            this.is_package = is_package;
            this.freefreebies = freefreebies;

        }

        public String getService_id() {
            return service_id;
        }

        public void setService_id(String service_id) {
            this.service_id = service_id;
        }

        public String getService_name() {
            return service_name;
        }

        public void setService_name(String service_name) {
            this.service_name = service_name;
        }

        public String getService_img() {
            return service_img;
        }

        public void setService_img(String service_img) {
            this.service_img = service_img;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getService_price() {
            return service_price;
        }

        public void setService_price(String service_price) {
            this.service_price = service_price;
        }

        public String getPackage_id() {
            return package_id;
        }

        public void setPackage_id(String package_id) {
            this.package_id = package_id;
        }

        public String getIs_package() {
            return is_package;
        }

        public void setIs_package(String is_package) {
            this.is_package = is_package;
        }

        public String getFreefreebies() {
            return freefreebies;
        }

        public void setFreefreebies(String freefreebies) {
            this.freefreebies = freefreebies;
        }
    }

    /**
     * Item built on an add tap; its getters supply the addextraservice parameters. Defaults are
     * quantity "1" and freefreebies "0".
     */
    public class ModelService {

        private String
                ServiceId = "",
                ServiceName = "",
                ServiceDes = "",
                ServicePrize = "",
                ServiceQuantity = "1",
                isPackage = "",
                isPaid = "",
                service_img="",
                sex="",
                package_id="",
                freefreebies="0";

        /**
         * Only the first seven arguments are stored, so service_img, sex, package_id and
         * freefreebies keep their defaults when this constructor is used.
         */
        public ModelService(String serviceId, String serviceName,
                            String serviceDes, String servicePrize,
                            String serviceQuantity,
                            String isPackage, String isPaid, String service_img, String sex, String package_id, String freefreebies) {
            ServiceId = serviceId;
            ServiceName = serviceName;
            ServiceDes = serviceDes;
            ServicePrize = servicePrize;
            ServiceQuantity = serviceQuantity;
            this.isPackage = isPackage;
            this.isPaid = isPaid;

        }

        /**
         * Used by the add tap, which then fills the fields one by one through the setters.
         */
        public ModelService() {
        }

        @Override
        public String toString() {
            return "ModelService{" +
                    "ServiceId='" + ServiceId + '\'' +
                    ", ServiceName='" + ServiceName + '\'' +
                    ", ServiceDes='" + ServiceDes + '\'' +
                    ", ServicePrize='" + ServicePrize + '\'' +
                    ", ServiceQuantity='" + ServiceQuantity + '\'' +
                    ", isPackage='" + isPackage + '\'' +
                    ", isPaid='" + isPaid + '\'' +
                    ", service_img='" + service_img + '\'' +
                    ", sex='" + sex + '\'' +
                    ", package_id='" + package_id + '\'' +
                    ", freefreebies='" + freefreebies + '\'' +
                    '}';
        }

        public String getServiceId() {
            return ServiceId;
        }

        public void setServiceId(String serviceId) {
            ServiceId = serviceId;
        }

        public String getServiceName() {
            return ServiceName;
        }

        public void setServiceName(String serviceName) {
            ServiceName = serviceName;
        }

        public String getServiceDes() {
            return ServiceDes;
        }

        public void setServiceDes(String serviceDes) {
            ServiceDes = serviceDes;
        }

        public String getServicePrize() {
            return ServicePrize;
        }

        public void setServicePrize(String servicePrize) {
            ServicePrize = servicePrize;
        }

        public String getServiceQuantity() {
            return ServiceQuantity;
        }

        public void setServiceQuantity(String serviceQuantity) {
            ServiceQuantity = serviceQuantity;
        }

        public String getIsPackage() {
            return isPackage;
        }

        public void setIsPackage(String isPackage) {
            this.isPackage = isPackage;
        }

        public String getIsPaid() {
            return isPaid;
        }

        public void setIsPaid(String isPaid) {
            this.isPaid = isPaid;
        }

        public String getService_img() {
            return service_img;
        }

        public void setService_img(String service_img) {
            this.service_img = service_img;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getPackage_id() {
            return package_id;
        }

        public void setPackage_id(String package_id) {
            this.package_id = package_id;
        }

        public String getFreefreebies() {
            return freefreebies;
        }

        public void setFreefreebies(String freefreebies) {
            this.freefreebies = freefreebies;
        }
    }

    /**
     * Fetches the sub-service list and appends it to arrayListService. It returns without any
     * message when the network check fails, and the dialog is shown only once a request is
     * actually made.
     */
    public void serverRequestgetService(String URL) {

        if (URL == "") {
            return;
        }
        Helper.getInstance().customeLog("REGISTER", URL);
        if (Helper.getInstance().isNetworkAvailable(ServiceSelectionActivity.this)) {
            // A local dialog separate from the pDialog field. The callback below captures and
            // dismisses this instance.
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Please wait...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.show();
            RequestHandlerUpdate4 requestHandler = RequestHandlerUpdate4.getInstance();
            requestHandler.makeRequest(URL, new RequestListener4() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responses) {
                    pDialog.dismiss();
                    Helper.getInstance().customeLog("Res ",
                            "Data" + responses.toString());
                    // Two temporary lists group the entries. Nothing is added to the shared list
                    // until the whole array has parsed.
                    ArrayList<GSService> tempServicre = new ArrayList<>(), tempPkage = new ArrayList<>();

                    if (responses.toString() != "") {
                        try {
                            JSONObject json = new JSONObject(responses);
                            // Only "1" fills the list; any other value leaves it unchanged without
                            // a message. A missing key throws JSONException, which is only printed
                            // below.
                            String success = json.getString("success");
                            if (success.equals("1")) {

                                JSONArray feedArray = json.getJSONArray("data");
                                for (int i = 0; i < feedArray.length(); i++) {
                                    JSONObject feedObj = feedArray.getJSONObject(i);
                                    // Every key is required. If one is missing in any entry,
                                    // getString throws mid-loop, and the entries already collected
                                    // are dropped because the shared list has not been touched
                                    // yet.
                                    String service_id = feedObj.getString("service_id");
                                    String service_name = feedObj.getString("service_name");
                                    String service_img = feedObj.getString("service_img");
                                    String sex = feedObj.getString("sex");
                                    String service_price = feedObj.getString("service_price");
                                    String package_id = feedObj.getString("package_id");
                                    String is_package = feedObj.getString("is_package");
                                    String freefreebies = feedObj.getString("freefreebies");

                                    GSService gsService = new GSService(service_id, service_name, service_img, sex, service_price, package_id, is_package, freefreebies);

                                    // Only the exact string "1" counts as a package; "0", empty or
                                    // any other value files the entry under services.
                                    if (is_package.equals("1")) {
                                        tempPkage.add(gsService);
                                    } else {
                                        tempServicre.add(gsService);
                                    }

                                }

                                if (tempPkage.size() == 0 && tempServicre.size() == 0) {
                                    Toast.makeText(ServiceSelectionActivity.this, "No any Service and Package found!", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Services come first, then Packages, and a group with no
                                    // items gets no header. For 2 services and 1 package, the list
                                    // becomes Services, s1, s2, Packages, p1, which is 5 rows.
                                    if (tempServicre.size() > 0) {
                                        // Items are appended rather than replacing the list, so
                                        // each further call adds another set of sections.
                                        arrayListService.add(new GSTitle("Services"));
                                        arrayListService.addAll(tempServicre);
                                    }

                                    if (tempPkage.size() > 0) {
                                        arrayListService.add(new GSTitle("Packages"));
                                        arrayListService.addAll(tempPkage);
                                    }
                                }

                                // Runs for every success reply, including the empty case, and
                                // redraws the whole list.
                                adapter.notifyDataSetChanged();


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
            });

        }
    }

    /**
     * Sends one add request. servicename is used only for the toast text, and the shared pDialog
     * field covers the wait.
     */
    public void serverRequestAddService(final String servicename, String URL) {

        if (URL == "") {
            return;
        }
        Helper.getInstance().customeLog("REGISTER", URL);
        if (Helper.getInstance().isNetworkAvailable(ServiceSelectionActivity.this)) {
            pDialog.show();
            RequestHandlerUpdate requestHandler = RequestHandlerUpdate.getInstance();
            requestHandler.makeRequest(URL, new RequestListenerUpdate() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject responses) {
                    pDialog.dismiss();
                    Helper.getInstance().customeLog("Res ",
                            "Data" + responses.toString());

                    if (responses.toString() != "") {
                        try {
                            String success = responses.getString("success");
                            if (success.equals("1")) {

                                // The reply's service_quantity must be an integer string; the
                                // catch below handles only JSONException.
                                int quan = Integer.parseInt(responses.getString("service_quantity"));

                                // A quantity of 1 gives the "added" message. Any other value names
                                // the count, for example quantity 3 for Haircut gives "Haircut 3
                                // times add to appointment".
                                if (quan == 1) {
                                    Toast.makeText(ServiceSelectionActivity.this, servicename + " added into this appointment", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(ServiceSelectionActivity.this, servicename + " " + quan + " times add to appointment", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                // Any success value other than "1" gets this generic message, with
                                // no detail from the reply.
                                Toast.makeText(ServiceSelectionActivity.this, "Something is wrong" , Toast.LENGTH_SHORT).show();
                            }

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
