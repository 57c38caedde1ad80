/*
 * Shows a full-screen, searchable list of services for one category and gender, loaded as JSON
 * from the server, and lets the user pick one by tapping it. onCreateView wires up the views,
 * starts serverRequest, and attaches a text watcher and a touch listener. The request's success
 * callback fills both the master list fullData and the displayed list arrayListService. Each
 * keystroke rebuilds arrayListService in place from fullData by prefix match, and DataAdapter
 * draws whatever that list holds. A tap dismisses the dialog and reports the chosen name and id
 * through OnItemChoose, which must be set beforehand for the choice to reach anyone.
 */
package com.evbelor.tsa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evbelor.tsa.R;
import com.evbelor.tsa.recyclerviewutils.ClickListener;
import com.evbelor.tsa.recyclerviewutils.RecyclerTouchListener;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandler;
import com.evbelor.tsa.support.RequestListener;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreateView reads "category_id" and "gender" from getArguments(), so the fragment must be given
 * an arguments Bundle before it is shown.
 */
public class ServiceChooserDialog extends DialogFragment implements View.OnClickListener {
    private View view;
    private RecyclerView recycler_view;
    private RelativeLayout no_search_recode;
    TextInputLayout input_layout_name;
    EditText editInput;

    private DataAdapter dataAdapter;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<ServicesModels> arrayListService;
    ArrayList<ServicesModels> fullData;
    ImageView imgBack;
    ProgressBar progressBar;

    /**
     * Builds a dialog with no title and a white background, sized to fill the screen. The empty
     * RelativeLayout only serves as content until DialogFragment installs the view returned by
     * onCreateView.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.WHITE));
        // set dialog size

        dialog.getWindow().setLayout(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The shared dialog_city layout is generic. The hint texts set below are what make it read
        // as a services search.
        view = inflater.inflate(R.layout.dialog_city, container);
        dialogButtons();

        // fullData keeps every loaded service, and arrayListService is the filtered subset the
        // adapter reads. The adapter holds arrayListService by reference, so that list must be
        // refilled in place and never reassigned.
        fullData = new ArrayList<>();
        arrayListService = new ArrayList<>();
        dataAdapter = new DataAdapter(arrayListService);

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);
        no_search_recode = (RelativeLayout) view
                .findViewById(R.id.no_search_recode);
        recycler_view.setAdapter(dataAdapter);
        input_layout_name = (TextInputLayout) view.findViewById(R.id.input_layout_name);
        input_layout_name.setHint("Services");
        editInput = (EditText) view.findViewById(R.id.editInput);
        editInput.setHint("Search Services");

        // Both values are URI-encoded into the query string below, so spaces or ampersands in them
        // cannot break the parameters apart.
        String categoryid = getArguments().getString("category_id");
        String gender = getArguments().getString("gender");
        imgBack = (ImageView) view.findViewById(R.id.imgBack);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        imgBack.setOnClickListener(this);

        // Results arrive asynchronously, so the list starts empty and fills only in the success
        // callback of serverRequest.
        String URL="http://api.service.example/AndroidClass/index.php?req=getservicelistbygender&gender="+Uri.encode(gender)+"&category_id="+Uri.encode(categoryid);
        serverRequest(URL);


        // Filtering runs in onTextChanged, where s already holds the full current query. The
        // before and after hooks do nothing.
        editInput.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Matches are collected in a fresh list first, so arrayListService can then be
                // replaced in a single clear-and-add pass.
                ArrayList<ServicesModels> tempOLD= new ArrayList<>();
                String textstr = s.toString();
                int textlength = textstr.length();

                // case-insensitive prefix match on the service name
                if (textlength <= 0) {
                    tempOLD.clear();
                    // An empty query restores every loaded service. The copy into arrayListService
                    // and the adapter refresh that matter happen below.
                    tempOLD.addAll(fullData);
                    dataAdapter.notifyDataSetChanged();
                } else {
                    tempOLD.clear();
                    for( int i=0; i<fullData.size(); i++) {
                        String serviceName = fullData.get(i).getService_name();
                        // Names shorter than the query are skipped, which also keeps subSequence
                        // inside the string. Example: query "ha" against "Haircut" compares "Ha"
                        // and matches. Against "Shave" it compares "Sh" and fails. Against "H" it
                        // is skipped by this length check.
                        if (textlength <= serviceName.length()) {
                            if (textstr.equalsIgnoreCase((String) serviceName.subSequence(0, textlength))) {
                                tempOLD.add(fullData.get(i));
                            }
                        }
                    }
                }

                // The empty-result panel appears whenever nothing matches, including an empty
                // query typed before any data has loaded.
                if (tempOLD.size() == 0) {
                    no_search_recode.setVisibility(no_search_recode.VISIBLE);
                } else {
                    no_search_recode.setVisibility(no_search_recode.GONE);
                }

                // The list is refilled in place so that DataAdapter, which holds this same list
                // object, sees the new rows.
                arrayListService.clear();
                arrayListService.addAll(tempOLD);
                Helper.getInstance().customeLog("SEarched", tempOLD.size() + "");
                dataAdapter.notifyDataSetChanged();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // The tap position indexes the filtered arrayListService, not fullData, so the name and id
        // sent are those of the row the user actually saw.
        recycler_view.addOnItemTouchListener(new RecyclerTouchListener(
                getActivity(), recycler_view, new ClickListener() {

            @Override
            public void onClick(View view, final int position) {
                // Listener calls come after dismiss, and onSaveChange always runs before onClick.
                // With no listener set, a tap only closes the dialog.
                getDialog().dismiss();
                if (onItemChoose != null) {
                    onItemChoose.onSaveChange();
                }
                if (onItemChoose != null) {
                    onItemChoose.onClick(arrayListService.get(position).getService_name(), arrayListService.get(position).getService_id());
                }
            }

            @Override
            public void onLongClick(View view, final int position) {
            }
        }));
        return view;
    }

    private void dialogButtons() {

    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this handler. Any other id falls through with no action.
        switch (v.getId()) {
            case R.id.imgBack:
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Selection callback: onSaveChange fires first, then onClick receives the chosen service's
     * display name and its server id.
     */
    public interface OnItemChoose {
        void onClick(String choose_item, String item_id);
        void onSaveChange();
    }

    /**
     * Read only at tap time, so it may be assigned directly or through setOnItemChoose at any
     * point before the user picks a row.
     */
    public OnItemChoose onItemChoose;

    public OnItemChoose getOnItemChoose() {
        return onItemChoose;
    }

    public void setOnItemChoose(OnItemChoose onItemChoose) {
        this.onItemChoose = onItemChoose;
    }

    /**
     * Keeps the list passed to its constructor by reference. Changes made by the filter and by the
     * success callback appear once notifyDataSetChanged is called.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
        private ArrayList<ServicesModels> arrayList;

        public DataAdapter(ArrayList<ServicesModels> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_addservices, viewGroup, false);
            return new DataAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DataAdapter.ViewHolder viewHolder, int i) {
            // Position i indexes the same list that getItemCount measures, so the filtered rows
            // and the drawn rows always line up.
            final ServicesModels servicesModels = arrayList.get(i);
            viewHolder.tv_city.setText(servicesModels.getService_name());

            // The launcher icon stands in while the image loads, when the load fails and when there
            // is no image (an empty path is loaded as none).
            Picasso.with(getActivity())
                    .load(servicesModels.getService_img().isEmpty() ? null : servicesModels.getService_img())
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher).into(viewHolder.imageView);

        }


        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Caches the name text and the circular image from item_addservices, so binding does not
         * repeat findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_city;
            CircleImageView imageView;

            public ViewHolder(View view) {
                super(view);
                tv_city = (TextView) view.findViewById(R.id.txtCity);
                imageView = (CircleImageView)view.findViewById(R.id.imgsalonservice);

            }
        }
    }


    /**
     * Sends the request through RequestHandler only when Helper reports the network as available.
     * Otherwise nothing is fetched and the list stays empty. Only onSuccess is overridden here.
     */
    public void serverRequest(String URL ) {
        if (URL != "") {
            Helper.getInstance().customeLog("CityChooseDialig", URL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                RequestHandler requestHandler = RequestHandler.getInstance();
                requestHandler.makeRequest(URL, new RequestListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // The reply can arrive after the fragment has been detached. Returning
                        // here keeps the null activity away from the view and keyboard code below.
                        if (getActivity() == null) return;


                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(response);
                                // Expects {"data":[{service_id, categories_id, service_name,
                                // service_img, sex}, ...]}. getString throws JSONException when a
                                // key is missing, which ends parsing. Rows already added stay in
                                // arrayListService, but fullData is not updated; the progress bar
                                // is hidden.
                                JSONArray jsonArray = json.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    ServicesModels servicesModels = new ServicesModels();
                                    servicesModels.setService_id(object.getString("service_id"));
                                    servicesModels.setCategories_id(object.getString("categories_id"));
                                    servicesModels.setService_name(object.getString("service_name"));
                                    servicesModels.setService_img(object.getString("service_img"));
                                    servicesModels.setSex(object.getString("sex"));
                                    // Rows go straight into the displayed list and are copied into
                                    // fullData only once the whole array has parsed.
                                    arrayListService.add(servicesModels);
                                }

                                // fullData is filled only by this copy, so the filter has nothing
                                // to search until a reply parses completely.
                                fullData.addAll(arrayListService);
                                dataAdapter.notifyDataSetChanged();
                                progressBar.setVisibility(progressBar.INVISIBLE);
                                // After loading, focus moves to the search box and the soft
                                // keyboard is requested, so the user can type at once.
                                editInput.requestFocus();
                                InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                                imgr.showSoftInput(editInput, 0);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressBar.setVisibility(progressBar.INVISIBLE);
                            }


                        }

                    }
                });
            }
        }
    }

    /**
     * Row model for one service, with fields named after the reply's JSON keys. Every field starts
     * as an empty string, so the getters return non-null values before any setter runs; the
     * isEmpty check on service_img depends on this.
     */
    public class ServicesModels {
        private  String service_id ="";
        private  String categories_id ="";
        private String service_name ="";
        private String service_img ="";
        private String sex ="";

        public ServicesModels(){}
        public ServicesModels(String service_id, String categories_id, String service_name,String service_img,String sex){
            this.service_id =service_id;
            this.categories_id =categories_id;
            this.service_name =service_name;
            this.service_img =service_img;
            this.sex =sex;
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
    }
}
