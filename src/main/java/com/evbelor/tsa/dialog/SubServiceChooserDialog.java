/*
 * Shows a full-screen picker that lists the sub-services of one service, loaded over HTTP, and
 * lets the user narrow the list by typing a name prefix. onCreateView reads the "category_id"
 * argument, starts serverRequest, and wires up the search box and row taps. serverRequest fills
 * arrayListService, which the adapter displays, and copies it into fullData. On each keystroke the
 * text watcher rebuilds arrayListService from fullData, so fullData stays the unfiltered master
 * and arrayListService holds what is shown. A tapped row dismisses the dialog and reports its name
 * and id through OnItemChoose, if a listener is set.
 */
package com.evbelor.tsa.dialog;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

public class SubServiceChooserDialog extends DialogFragment implements View.OnClickListener{

    private View view;
    private RelativeLayout no_search_recode;
    /**
     * Receiver of the chosen row; while it is null, tapping a row only dismisses the dialog.
     */
    public OnItemChoose onItemChoose;
    ImageView imgBack;
    ProgressBar progressBar;
    TextInputLayout input_layout_name;
    EditText editInput;
    private RecyclerView recycler_view;
    private LinearLayoutManager linearLayoutManager;
    private DataAdapter dataAdapter;
    /**
     * Every service loaded from the server, never filtered; each search rebuilds the visible list
     * from it.
     */
    ArrayList<ServicesModels> fullData;
    /**
     * The list the adapter is bound to; it is cleared and refilled in place, never replaced, so
     * notifyDataSetChanged keeps acting on the same instance the adapter holds.
     */
    private ArrayList<ServicesModels> arrayListService;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A bare placeholder container; DialogFragment replaces the dialog's content with the view
        // returned from onCreateView.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        final Dialog dialog = new Dialog(getActivity());
        // The title bar must be removed before content is set, otherwise requesting the window
        // feature throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Stretches the window to fill the screen in both directions instead of wrapping its
        // content.
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        return dialog;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_city, container);
        dialogButtons();

        fullData=new ArrayList<>();
        arrayListService = new ArrayList<>();
        // The adapter receives the same list object as arrayListService, so later changes to that
        // list are what it renders.
        dataAdapter = new DataAdapter(arrayListService);
        recycler_view=(RecyclerView)view.findViewById(R.id.recycler_view);
        linearLayoutManager=new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);

        no_search_recode=(RelativeLayout)view.findViewById(R.id.no_search_recode);
        recycler_view.setAdapter(dataAdapter);

        input_layout_name = (TextInputLayout) view.findViewById(R.id.input_layout_name);
        input_layout_name.setHint("Services");
        editInput=(EditText)view.findViewById(R.id.editInput);
        editInput.setHint("Search SubServices");
        // The caller must set arguments containing a "category_id" string before showing the
        // dialog; a null bundle here would throw, and the value is sent to the server as
        // service_id.
        Bundle bundle = this.getArguments();
        String id= bundle.getString("category_id");
        imgBack=(ImageView)view.findViewById(R.id.imgBack);
        progressBar=(ProgressBar)view.findViewById(R.id.progressBar);
        imgBack.setOnClickListener(this);
        // The request is asynchronous; the list stays empty until the response has been parsed.
        serverRequest("http://api.example/AndroidClass/index.php?req=getsubservicenew&service_id=" + id);
        editInput.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged (CharSequence s,int start, int before,
            int count){
                // Built fresh on every keystroke and copied into arrayListService at the end, so
                // filtering always starts from fullData rather than from the previous result.
                ArrayList<ServicesModels> tempOLD = new ArrayList();
                String searchString = s.toString();
                int textLength = searchString.length();

                // Empty text restores the complete loaded list.
                if (textLength <= 0) {
                    tempOLD.clear();
                    tempOLD.addAll(fullData);
                    dataAdapter.notifyDataSetChanged();

                } else {
                    tempOLD.clear();
                    // keep services whose name starts with the search text
                    for (int i = 0; i < fullData.size(); i++) {
                        String serviceName = fullData.get(i).getService_name();
                        // Names shorter than the search text are skipped, so substring cannot run
                        // past their end.
                        if (textLength <= serviceName.length()) {
                            // Case-insensitive prefix match: typing "ha" keeps "Haircut" because
                            // its first two characters are "Ha", but drops "Shave".
                            if (searchString.equalsIgnoreCase(serviceName.substring(0, textLength))) {
                                tempOLD.add(fullData.get(i));
                            }
                        }
                    }
                }
                // Shows the no-results view whenever the filtered list is empty, including when
                // nothing has loaded yet.
                if (tempOLD.size() == 0) {
                    no_search_recode.setVisibility(View.VISIBLE);
                } else
                    no_search_recode.setVisibility(View.GONE);

                // refresh the list with filtered data
                arrayListService.clear();
                arrayListService.addAll(tempOLD);
                //Refresh of the adapter
                Helper.getInstance().customeLog("SEarched", "" + tempOLD.size());
                dataAdapter.notifyDataSetChanged();
            }
        });
        recycler_view.addOnItemTouchListener(new RecyclerTouchListener(getActivity(),
                recycler_view, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The position indexes the filtered list, so the reported item is the one the user
                // sees on that row; the dialog closes first, then onSaveChange runs before
                // onClick.
                getDialog().dismiss();
                if (onItemChoose != null)
                    onItemChoose.onSaveChange();
                if (onItemChoose != null)
                    onItemChoose.onClick(arrayListService.get(position).getService_name(), arrayListService.get(position).getService_id());

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        return view;
    }
    private void dialogButtons() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgBack:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks run in order: onSaveChange first, then onClick with the chosen service's name and
     * id.
     */
    public interface OnItemChoose {
        void onClick(String item_name, String item_id);
        void onSaveChange();

    }

    public OnItemChoose getOnItemChoose() {
        return onItemChoose;
    }

    public void setOnItemChoose(OnItemChoose onItemChoose) {
        this.onItemChoose = onItemChoose;
    }

    /**
     * Holder for one service row; each field starts as an empty string, so a getter returns null
     * only if a setter was given null.
     */
    public class ServicesModels
    {
        private String service_id="";
        private String categories_id="";
        private String service_name="";
        private String service_img="";
        private String sex="";
        public ServicesModels(){}
        public ServicesModels(String service_id,String categories_id,String service_name,String service_img,String sex) {
            this.service_id=service_id;
            this.categories_id=categories_id;
            this.service_name=service_name;
            this.service_img=service_img;
            this.sex=sex;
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


    /**
     * Renders whatever list it was constructed with and keeps no copy, so callers must change that
     * list and then notify.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder>{

        private ArrayList<ServicesModels> arrayList;

        public DataAdapter(ArrayList<ServicesModels> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_addservices,viewGroup,false);

            return new DataAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DataAdapter.ViewHolder viewHolder, int i) {
            final ServicesModels servicesModels = arrayList.get(i);
            viewHolder.tv_city.setText(servicesModels.getService_name());
            viewHolder.imageView.setVisibility(View.GONE);
            // Picasso rejects an empty path string, so an empty image value is passed as null
            // instead, which leaves the placeholder image showing.
            Picasso.with(getActivity())
                    .load(servicesModels.getService_img().isEmpty() ? null : servicesModels.getService_img())
                    .placeholder(R.mipmap.ic_launcher)
                    .error(R.mipmap.ic_launcher)
                    .into(viewHolder.imageView);
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_city;
            CircleImageView imageView;

            public ViewHolder(View view) {
                super(view);
                tv_city=(TextView) view.findViewById(R.id.txtCity);
                imageView=(CircleImageView)view.findViewById(R.id.imgsalonservice);
            }
        }
    }


    /**
     * Fetches the sub-service JSON, appends each entry of its "data" array to arrayListService,
     * then copies those entries into fullData; when no network is available it does nothing.
     */
    public void serverRequest(String URL) {

        if (URL != "") {
            Helper.getInstance().customeLog("CityChooseDialig", URL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {

                RequestHandler handler = RequestHandler.getInstance();
                handler.makeRequest(URL, new RequestListener() {

                    @Override
                    public void onSuccess(int statuscode, Header[] headers, String response) {
                        // The reply can arrive after the fragment has left its activity; returning
                        // here avoids touching the views and the activity at that point.
                        if (getActivity() == null) return;
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());

                        if (response.toString() != "") {
                            try {
                                // Parsing json array response
                                // loop through each json object
                                JSONObject jObj = new JSONObject(response);
                                // Expects an object with a "data" array whose entries each carry
                                // service_id, categories_id, service_name, service_img and sex; a
                                // missing key throws JSONException and stops parsing.
                                JSONArray jsonArray = jObj.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    ServicesModels servicesModels=new ServicesModels();
                                    servicesModels.setService_id(c.getString("service_id"));
                                    servicesModels.setCategories_id(c.getString("categories_id"));
                                    servicesModels.setService_name(c.getString("service_name"));
                                    servicesModels.setService_img(c.getString("service_img"));
                                    servicesModels.setSex(c.getString("sex"));
                                    arrayListService.add(servicesModels);
                                }

                                // fullData is filled only here, after the whole array has parsed,
                                // so the search works against the loaded list.
                                fullData.addAll(arrayListService);
                                dataAdapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.INVISIBLE);
                                // Focuses the search box and opens the keyboard so the user can
                                // type a filter straight away.
                                editInput.requestFocus();
                                InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imgr.showSoftInput(editInput, 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Hides the progress bar on a parse error as well.
                                progressBar.setVisibility(View.INVISIBLE);

                            }
                        }
                    }
                });
            }
        }
    }


}
