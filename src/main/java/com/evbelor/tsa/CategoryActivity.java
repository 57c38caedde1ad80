/*
 * Loads a category tree from a server and lists each category with a nested three-column grid of
 * its services, filtered by a male/female switch. serverRequest parses the JSON into GSCategory
 * objects, each holding its GSService list, and appends them to arrayCategory; CategoryAdapter
 * reads that same list, and each bind hands a filtered copy of the service references to a fresh
 * ServiceAdapter. Tapping a service flips its status flag on the shared GSService object, so the
 * Done button can later walk arrayCategory and return the ticked IDs. The selectionmode and
 * addservice intent extras choose between ticking services for a result and opening
 * ServiceSelectionActivity for the tapped service.
 */
package com.evbelor.tsa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandler;
import com.evbelor.tsa.support.RequestListener;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {

    RecyclerView recycler_view;
    CategoryAdapter categoryAdapter;
    ProgressDialog progressBar_second;
    /**
     * The single list that CategoryAdapter displays and the Done button scans; only serverRequest
     * adds to it, and it is never cleared.
     */
    ArrayList<GSCategory> arrayCategory;
    ImageView imgback;
    Button btndone;
    TextView txtsalonname;
    int isNumberExpand = -1;
    // 0 shows female services, 1 shows male services
    int MaleVSFemale = 1;
    private int theme;
    Switch switchButton;
    /**
     * Both defaults are replaced in onCreate: selectionmode always comes from the intent, and
     * addservice only does when its extra is present.
     */
    boolean selectionmode = true, addservice = false;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // With no "selectionmode" extra this falls back to false, so the screen opens in browse
        // mode with the Done button hidden.
        selectionmode = getIntent().getBooleanExtra("selectionmode", false);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // addservice stays false unless the caller sends the key; together with browse mode,
            // it makes a service tap open ServiceSelectionActivity.
            if (extras.containsKey("addservice")) {
                addservice = extras.getBoolean("addservice", false);
            }
        }


        recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        btndone = (Button) findViewById(R.id.btndone);
        progressBar_second = new ProgressDialog(CategoryActivity.this);
        arrayCategory = new ArrayList<>();
        categoryAdapter = new CategoryAdapter(arrayCategory);
        switchButton = (Switch) findViewById(R.id.switchButton);
        imgback = (ImageView) findViewById(R.id.imgback);
        txtsalonname = (TextView) findViewById(R.id.txtsalonname);

        // The outer list of categories scrolls vertically; each row builds its own grid for
        // services in onBindViewHolder.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recycler_view.setLayoutManager(mLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        recycler_view.setAdapter(categoryAdapter);

        // The request answers asynchronously, so the list starts empty and fills once the callback
        // parses the reply and notifies the adapter.
        serverRequest("http://api.example/AndroidClass/index.php?req=filterdata");

        if (selectionmode) {
            btndone.setVisibility(btndone.VISIBLE);
            txtsalonname.setText("Select Services");
        } else {
            txtsalonname.setText("Category");
            btndone.setVisibility(btndone.GONE);
        }

        // Unchecked means male (1) and checked means female (0). notifyDataSetChanged rebinds
        // every category row, which refilters the services and swaps the image and description.
        // Tick state is stored on the GSService objects, so it survives switching back and forth.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked == false) {
                    MaleVSFemale = 1;
                } else {
                    MaleVSFemale = 0;
                }

                categoryAdapter.notifyDataSetChanged();

            }
        });

        btndone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every category and every service is scanned, including those hidden by the
                // current switch setting, so services ticked under either setting are all
                // returned.
                String strselectedID = "";
                for (int i = 0; i < arrayCategory.size(); i++) {

                    GSCategory gsCategory = arrayCategory.get(i);

                    for (int j = 0; j < gsCategory.getArrayServices().size(); j++) {
                        GSService gsService = gsCategory.getArrayServices().get(j);

                        if (gsService.getStatus() == 1) {

                            strselectedID = strselectedID + gsService.getService_id() + ", ";

                        }

                    }



                }

                // Example: ticked IDs 12 and 7 build "12, 7, "; the regex strips the trailing ", "
                // to give "12, 7", and removing spaces gives "12,7". With nothing ticked the
                // result is "". Any space inside an ID is removed too.
                String str = strselectedID.replaceAll(", $", "").replace(" ", "");// to remove last ,
                // The caller reads the comma-separated IDs from the "selectedID" extra.
                setResult(RESULT_OK, new Intent().putExtra("selectedID", str));
                finish();


            }
        });

        imgback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        // The wait dialog goes with the screen; a later answer's dismiss then does nothing
        progressBar_second.dismiss();
        super.onDestroy();
    }


    /**
     * When no network is reported, no dialog is shown, no request is sent and the list stays
     * empty. Each successful call appends to arrayCategory instead of replacing it, so a second
     * call would list every category twice.
     */
    public void serverRequest(String URL) {

        if (URL != "") {

            progressBar_second.setMessage("Please wait..");
            Helper.getInstance().customeLog("CityChooseDialig", URL);

            if (Helper.getInstance().isNetworkAvailable(CategoryActivity.this)) {

                // The wait dialog is shown only once a request is really about to be sent.
                progressBar_second.show();
                RequestHandler handler = RequestHandler.getInstance();
                handler.makeRequest(URL, new RequestListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {

                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());

                        if (response.toString() != "") {

                            // The dialog is closed before parsing, so a malformed reply still
                            // dismisses it.
                            progressBar_second.dismiss();

                            try {
                                JSONObject obj = new JSONObject(response);

                                // The reply must be an object whose "category" array holds objects
                                // with id, name, male and female image and description keys, plus
                                // a "subcategories" array of services. Each getString or
                                // getJSONArray throws JSONException when a key is missing, which
                                // ends the loop.
                                JSONArray array = obj.getJSONArray("category");

                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject c = array.getJSONObject(i);

                                    String categories_id = c.getString("categories_id");
                                    String categories_name = c.getString("categories_name");
                                    String categories_male_image = c.getString("categories_male_image");
                                    String categories_female_image = c.getString("categories_female_image");
                                    String categories_short_des_for_male = c.getString("categories_short_des_for_male");
                                    String categories_short_des_for_female = c.getString("categories_short_des_for_female");

                                    // A new list is made for each category, so categories never
                                    // share service objects.
                                    ArrayList<GSService> arrayListServices = new ArrayList<>();

                                    JSONArray arraysubcategories = c.getJSONArray("subcategories");

                                    for (int j = 0; j < arraysubcategories.length(); j++) {
                                        JSONObject d = arraysubcategories.getJSONObject(j);

                                        String service_id = d.getString("service_id");
                                        String categories_ids = d.getString("categories_id");
                                        String service_name = d.getString("service_name");
                                        String service_img = d.getString("service_img");
                                        // Later filtering matches only the exact strings "Female"
                                        // and "Male"; a service with any other value appears under
                                        // neither switch setting.
                                        String sex = d.getString("sex");

                                        arrayListServices.add(new GSService(service_id, categories_ids, service_name, service_img, sex));
                                    }

                                    // Categories keep the order of the server array, and each
                                    // category's services keep their subcategory order.
                                    arrayCategory.add(new GSCategory(categories_id, categories_name, categories_male_image, categories_female_image, categories_short_des_for_male, categories_short_des_for_female, arrayListServices));

                                }

                                // If a JSONException stops the loop, the catch below skips this
                                // call. Categories already added stay in the list but are not
                                // shown until something else notifies the adapter.
                                categoryAdapter.notifyDataSetChanged();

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
     * One category row: it keeps both the male and the female image and description, so the
     * adapter can choose between them by the switch without asking the server again.
     */
    class GSCategory {

        private String categories_id = "";
        private String categories_name = "";
        private String categories_male_image = "";
        private String categories_female_image = "";
        private String categories_short_des_for_male = "";
        private String categories_short_des_for_female = "";

        /**
         * The same list object holds the GSService instances that the done button scans and the
         * nested adapters toggle.
         */
        private ArrayList<GSService> arrayServices;

        public GSCategory(String categories_id, String categories_name, String categories_male_image, String categories_female_image, String categories_short_des_for_male, String categories_short_des_for_female, ArrayList<GSService> arrayServices) {
            this.categories_id = categories_id;
            this.categories_name = categories_name;
            this.categories_male_image = categories_male_image;
            this.categories_female_image = categories_female_image;
            this.categories_short_des_for_male = categories_short_des_for_male;
            this.categories_short_des_for_female = categories_short_des_for_female;
            this.arrayServices = arrayServices;
        }

        public String getCategories_id() {
            return categories_id;
        }

        public void setCategories_id(String categories_id) {
            this.categories_id = categories_id;
        }

        public String getCategories_name() {
            return categories_name;
        }

        public void setCategories_name(String categories_name) {
            this.categories_name = categories_name;
        }

        public String getCategories_male_image() {
            return categories_male_image;
        }

        public void setCategories_male_image(String categories_male_image) {
            this.categories_male_image = categories_male_image;
        }

        public String getCategories_female_image() {
            return categories_female_image;
        }

        public void setCategories_female_image(String categories_female_image) {
            this.categories_female_image = categories_female_image;
        }

        public String getCategories_short_des_for_male() {
            return categories_short_des_for_male;
        }

        public void setCategories_short_des_for_male(String categories_short_des_for_male) {
            this.categories_short_des_for_male = categories_short_des_for_male;
        }

        public String getCategories_short_des_for_female() {
            return categories_short_des_for_female;
        }

        public void setCategories_short_des_for_female(String categories_short_des_for_female) {
            this.categories_short_des_for_female = categories_short_des_for_female;
        }

        public ArrayList<GSService> getArrayServices() {
            return arrayServices;
        }

        public void setArrayServices(ArrayList<GSService> arrayServices) {
            this.arrayServices = arrayServices;
        }
    }

    /**
     * One service. Its fields come from a subcategory JSON entry, and status carries the tick
     * state in this screen.
     */
    class GSService {
        private String service_id = "";
        private String categories_id = "";
        private String service_name = "";
        private String service_img = "";
        private String sex = "";
        /**
         * 0 means unticked and 1 means ticked. It starts at 0, is flipped by ServiceAdapter clicks
         * and is read by the Done button.
         */
        private int status = 0;


        public GSService(String service_id, String categories_id, String service_name, String service_img, String sex) {
            this.service_id = service_id;
            this.categories_id = categories_id;
            this.service_name = service_name;
            this.service_img = service_img;
            this.sex = sex;
        }

        /**
         * status is left out, so the text describes only the server fields.
         */
        @Override
        public String toString() {
            return "GSService{" +
                    "service_id='" + service_id + '\'' +
                    ", categories_id='" + categories_id + '\'' +
                    ", service_name='" + service_name + '\'' +
                    ", service_img='" + service_img + '\'' +
                    ", sex='" + sex + '\'' +
                    '}';
        }

        public String getService_id() {
            return service_id;
        }

        public void setService_id(String service_id) {
            this.service_id = service_id;
        }

        public String getCategories_id() {
            return categories_id;
        }

        public void setCategories_id(String categories_id) {
            this.categories_id = categories_id;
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

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }

    /**
     * Holds arrayCategory by reference, so categories added by serverRequest show up after
     * notifyDataSetChanged without passing a new list.
     */
    public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

        private ArrayList<GSCategory> categoryList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtCategoryName, txtCategoryDes;
            CircleImageView circleImageView;

            LinearLayout llClickCategoey;
            RecyclerView recycler_view_service;

            public MyViewHolder(View view) {
                super(view);

                llClickCategoey = (LinearLayout) view.findViewById(R.id.llClickCategoey);
                recycler_view_service = (RecyclerView) view.findViewById(R.id.recycler_view_service);

                circleImageView = (CircleImageView) view.findViewById(R.id.ic_category_img);

                txtCategoryName = (TextView) view.findViewById(R.id.txtCategoryName);
                txtCategoryDes = (TextView) view.findViewById(R.id.txtCategoryDes);

            }
        }


        public CategoryAdapter(ArrayList<GSCategory> categoryList) {
            this.categoryList = categoryList;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_category_list, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            final GSCategory gsCat = categoryList.get(position);

            ArrayList<GSService> gsService = gsCat.getArrayServices();
            // Rebuilt on every bind. It holds references to the same GSService objects, so a tick
            // made in the nested grid changes the object stored in arrayCategory.
            ArrayList<GSService> tempService = new ArrayList<>();


            for (int i = 0; i < gsService.size(); i++) {


                // Example: services with sex Male, Female, Male and MaleVSFemale 1 give a list
                // with the two Male entries; with 0 it holds only the Female one.
                if (MaleVSFemale == 0) {
                    if (gsService.get(i).getSex().equals("Female")) {

                        tempService.add(gsService.get(i));
                    }
                }

                if (MaleVSFemale == 1) {
                    if (gsService.get(i).getSex().equals("Male")) {

                        tempService.add(gsService.get(i));
                    }

                }


            }


            if (tempService != null) {
                // A new three-column grid manager and a new ServiceAdapter are attached on each
                // bind, so a recycled row never keeps the previous category's services.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
                holder.recycler_view_service.setLayoutManager(mLayoutManager);
                holder.recycler_view_service.setItemAnimator(new DefaultItemAnimator());


                ServiceAdapter serviceAdapter = new ServiceAdapter(tempService);
                holder.recycler_view_service.setAdapter(serviceAdapter);
            }

            holder.txtCategoryName.setText(gsCat.getCategories_name());

            // This reads the same flag as the filter above, so the image and description always
            // match the sex of the services shown.
            if (MaleVSFemale == 0) {

                // Female
                Picasso.with(CategoryActivity.this).load(gsCat.getCategories_female_image()).placeholder(R.drawable.ic_category_place_holder).error(R.drawable.ic_category_place_holder).into(holder.circleImageView);

                holder.txtCategoryDes.setText(gsCat.getCategories_short_des_for_female());
            } else {
                // Male
                Picasso.with(CategoryActivity.this).load(gsCat.getCategories_male_image()).placeholder(R.drawable.ic_category_place_holder).error(R.drawable.ic_category_place_holder).into(holder.circleImageView);

                holder.txtCategoryDes.setText(gsCat.getCategories_short_des_for_male());
            }

        }

        @Override
        public int getItemCount() {
            return categoryList.size();
        }
    }

    /**
     * Shows one category's filtered services as tiles. Its list is the per-bind copy from
     * CategoryAdapter, but the elements are the shared GSService objects.
     */
    public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.MyViewHolder> {

        private ArrayList<GSService> serviceList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtServicename;
            ImageView imageservice;
            LinearLayout llserviceclick;
            ImageView imageChecked;

            public MyViewHolder(View view) {
                super(view);

                txtServicename = (TextView) view.findViewById(R.id.txtServicename);
                imageservice = (ImageView) view.findViewById(R.id.imageservice);
                llserviceclick = (LinearLayout) view.findViewById(R.id.llserviceclick);
                imageChecked = (ImageView) view.findViewById(R.id.imageChecked);


            }
        }


        public ServiceAdapter(ArrayList<GSService> serviceList) {
            this.serviceList = serviceList;
        }

        @Override
        public ServiceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_service_list, parent, false);

            return new ServiceAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ServiceAdapter.MyViewHolder holder, final int position) {

            final GSService gsService = serviceList.get(position);

            holder.txtServicename.setText(gsService.getService_name());
            // A marquee scrolls only when the text is single-line and the view is selected. A
            // repeat limit of -1 scrolls it without end, so long names can still be read.
            holder.txtServicename.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            holder.txtServicename.setMarqueeRepeatLimit(-1);
            holder.txtServicename.setSingleLine(true);
            holder.txtServicename.setSelected(true);

            // Placeholder and error both use the category drawable, so a tile always shows an
            // image even when loading fails.
            Picasso.with(CategoryActivity.this).load(gsService.getService_img()).placeholder(R.drawable.ic_category_place_holder).error(R.drawable.ic_category_place_holder).into(holder.imageservice);

            // The listener closes over this bind's gsService and holder, and each new bind
            // replaces it.
            holder.llserviceclick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Flips status between 0 and 1; the icon below is redrawn at once, so the
                    // adapter is not notified.
                    if (gsService.getStatus() == 0) {
                        gsService.setStatus(1);
                    } else {
                        gsService.setStatus(0);
                    }

                    if (gsService.getStatus() == 1) {
                        holder.imageChecked.setBackgroundResource(R.drawable.ic_checked);

                    } else {

                        holder.imageChecked.setBackgroundResource(R.drawable.ic_unchecked);
                    }

                    // Writes back the same object that was changed above, so the list ends up with
                    // the same contents.
                    serviceList.set(position, gsService);
                     // In browse mode with addservice, each tap opens ServiceSelectionActivity for
                     // this service and forwards salon_id, appt_id and user_id from this screen's
                     // intent. The status still flips, though the check icon is hidden in this
                     // mode.
                     if (selectionmode == false && addservice) {

                        Intent in = new Intent(CategoryActivity.this, ServiceSelectionActivity.class);
                        in.putExtra("serviceID", gsService.getService_id());
                        in.putExtra("salon_id", getIntent().getStringExtra("salon_id"));
                        in.putExtra("appt_id", getIntent().getStringExtra("appt_id"));
                        in.putExtra("user_id", getIntent().getStringExtra("user_id"));
                        startActivity(in);
                    }
                }
            });

            // Holders are recycled, so the icon must be restored from the stored status on every
            // bind, not only on click.
            if (gsService.getStatus() == 1) {
                holder.imageChecked.setBackgroundResource(R.drawable.ic_checked);
            } else {
                holder.imageChecked.setBackgroundResource(R.drawable.ic_unchecked);
            }

            // The checkmark shows only in selection mode, the only mode whose Done button reports
            // ticked services.
            if (selectionmode) {
                holder.imageChecked.setVisibility(holder.imageChecked.VISIBLE);
            } else {
                holder.imageChecked.setVisibility(holder.imageChecked.GONE);
            }

        }

        @Override
        public int getItemCount() {
            // This is the filtered count, so a category with no services for the current sex shows
            // an empty grid.
            return serviceList.size();
        }

    }
}
