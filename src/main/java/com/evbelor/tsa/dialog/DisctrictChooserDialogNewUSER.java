/*
 * Shows a full-screen dialog that loads the districts of one state from a server, lists them, and
 * narrows the list by case-insensitive name prefix as the user types. onCreateView builds the
 * views from the city layouts, reads the "staecode" argument and starts the request. The success
 * callback fills the visible list arrayListDistrict, then copies it into fullData, which each
 * keystroke filters back into the visible list. Tapping a row dismisses the dialog and, if a
 * listener is set, calls onSaveChange and then onClick with the district's name, district id and
 * state id.
 */
package com.evbelor.tsa.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

import com.evbelor.tsa.R;
import com.evbelor.tsa.recyclerviewutils.ClickListener;
import com.evbelor.tsa.recyclerviewutils.RecyclerTouchListener;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandler;
import com.evbelor.tsa.support.RequestListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The caller must attach an arguments Bundle holding "staecode" before showing the dialog, because
 * onCreateView reads it through getArguments() without a null check.
 */
public class DisctrictChooserDialogNewUSER extends DialogFragment implements View.OnClickListener
{

    private View view;
    /**
     * Rows currently displayed. The adapter holds this same list object, so it is only ever
     * changed in place with clear and addAll.
     */
    private ArrayList<DistrictModels> arrayListDistrict;
    private DataAdapter dataAdapter;
    private RecyclerView recycler_view;
    private LinearLayoutManager linearLayoutManager;
    ImageView imgBack;
    EditText editInput;
    TextInputLayout input_layout_name;
    ProgressBar progressBar;
    /**
     * Every row from the last successful parse. The filter reads from it and never modifies it.
     */
    ArrayList<DistrictModels> fullData;
    /**
     * Overlay shown when a filter pass matches nothing.
     */
    private RelativeLayout no_search_recode;
    /**
     * Optional selection callback. When it is null, tapping a row only dismisses the dialog.
     */
    public  OnItemChoose onItemChoose;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // the content
        final RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // creating the fullscreen dialog
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the city dialog layout, so the view ids and the "City" hints set below are the
        // same ones the city chooser uses.
        view = inflater.inflate(R.layout.dialog_city, container);
        dialogButtons();
        fullData = new ArrayList<>();
        arrayListDistrict = new ArrayList<>();
        dataAdapter = new DataAdapter(arrayListDistrict);
        recycler_view = (RecyclerView)view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);
        no_search_recode = (RelativeLayout)view.findViewById(R.id.no_search_recode);
        recycler_view.setAdapter(dataAdapter);
        input_layout_name = (TextInputLayout) view.findViewById(R.id.input_layout_name);
        input_layout_name.setHint("City");

        editInput = (EditText) view.findViewById(R.id.editInput);
        editInput.setHint("Search City");

        // The "staecode" argument is appended unchanged to the query as state_id.
        String stateId=getArguments().getString("staecode");
        imgBack = (ImageView) view.findViewById(R.id.imgBack);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        imgBack.setOnClickListener(this);
        // The request is asynchronous. The lists stay empty and the progress bar keeps its state
        // until onSuccess runs.
        serverRequest("http://partner-api.example/AndroidClass/index.php?req=districlist&state_id="+stateId);


        editInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                ArrayList<DistrictModels> tempOLD=new ArrayList<>();
                String searchString = charSequence.toString();
                int textLength = searchString.length();
                if(textLength<=0) {
                    tempOLD.clear();
                    tempOLD.addAll(fullData);
                    dataAdapter.notifyDataSetChanged();
                }
                else {
                    tempOLD.clear();
                    for (int i3 = 0; i3 < fullData.size(); i3++) {
                        String districtName = fullData.get(i3).getDistric_name();
                        // Skips names shorter than the query so that substring(0, textLength)
                        // stays within bounds.
                        if (textLength <= districtName.length()) {
                            //compare the String in EditText with Names in the ArrayList
                            if (searchString.equalsIgnoreCase(districtName.substring(0, textLength))) {
                                tempOLD.add(fullData.get(i3));
                            }
                        }
                    }
                }

                // The overlay also shows when the query is cleared while fullData is still empty.
                if (tempOLD.size() == 0) {
                    no_search_recode.setVisibility(no_search_recode.VISIBLE);
                } else {
                    no_search_recode.setVisibility(no_search_recode.GONE);
                }
                // The list is refilled in place because the adapter holds this exact list object.
                arrayListDistrict.clear();
                arrayListDistrict.addAll(tempOLD);
                Helper.getInstance().customeLog("SEarched",""+ tempOLD.size());
                dataAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable)
            {

            }
        });


        recycler_view.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recycler_view, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                getDialog().dismiss();
                if (onItemChoose!=null)
                    onItemChoose.onSaveChange();
                if (onItemChoose!=null)
                    onItemChoose.onClick(arrayListDistrict.get(position).getDistric_name(),arrayListDistrict.get(position).getDistric_id(),arrayListDistrict.get(position).getState_id());


            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return view;
    }

    private void dialogButtons()
    {

    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId()){
            case R.id.imgBack:
                dismiss();
                break;
        }
    }

    /**
     * On each row selection, onSaveChange is called right before onClick. onClick also carries the
     * row's state id, taken from the server data.
     */
    public interface OnItemChoose
    {
        void onClick(String districtName, String districtId,String stateId);
        void onSaveChange();
    }

    public  OnItemChoose getOnItemChoose() {
        return onItemChoose;
    }

    public void setOnItemChoose( OnItemChoose onItemChoose) {
        this.onItemChoose = onItemChoose;
    }

    /**
     * One district row. Fields default to "", so unset values read as empty strings.
     */
    public class DistrictModels
    {
        private String distric_id="";
        private  String distric_name="";
        private  String state_id="";

        public DistrictModels() {
        }

        public DistrictModels(String distric_id, String distric_name, String state_id) {
            this.distric_id = distric_id;
            this.distric_name = distric_name;
            this.state_id = state_id;
        }

        public String getDistric_id() {
            return distric_id;
        }

        public void setDistric_id(String distric_id) {
            this.distric_id = distric_id;
        }

        public String getDistric_name() {
            return distric_name;
        }

        public void setDistric_name(String distric_name) {
            this.distric_name = distric_name;
        }

        public String getState_id() {
            return state_id;
        }

        public void setState_id(String state_id) {
            this.state_id = state_id;
        }
    }

    /**
     * Binds each district name into the city item layout's txtCity view. It reads the list passed
     * to its constructor by reference, so it reflects in-place changes after notifyDataSetChanged.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

        private ArrayList<DistrictModels> arrayList;

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_city;
            public ViewHolder(View view)
            {
                super(view);
                tv_city = (TextView)view.findViewById(R.id.txtCity);
            }
        }

        public DataAdapter(ArrayList<DistrictModels> listdata) {
            this.arrayList = listdata;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_city,viewGroup,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            final DistrictModels districtModels = arrayList.get(i);
            viewHolder.tv_city.setText(districtModels.getDistric_name());
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

    }

    /**
     * When no network is available, the method returns without a request, a message or any change
     * to the progress bar.
     */
    public void serverRequest(String URL)
    {
        if (URL != "")
        {
            Helper.getInstance().customeLog("CityChooseDialig", URL);

            if (Helper.getInstance().isNetworkAvailable(getActivity())) {

                RequestHandler requestHandler = RequestHandler.getInstance();
                requestHandler.makeRequest(URL, new RequestListener() {
                    @Override
                    public void onSuccess(int StatusCode, Header[] headers, String response)
                    {
                        // Stops early if the fragment has been detached by the time the reply
                        // arrives, since the code below needs the activity for the keyboard
                        // service.
                        if (getActivity() == null) return;
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {

                            try {

                                JSONObject obj = new JSONObject(response);

                                // Expects a "data" array of objects with distric_id, distric_name
                                // and state_id. A missing key ends the loop, leaving earlier rows
                                // in arrayListDistrict only.
                                JSONArray arrayData = obj.getJSONArray("data");

                                for (int i = 0; i < arrayData.length(); i++)
                                {
                                    JSONObject c =  arrayData.getJSONObject(i);
                                    DistrictModels districtModels = new DistrictModels();

                                   districtModels.setDistric_id(c.getString("distric_id"));
                                   districtModels.setDistric_name(c.getString("distric_name"));
                                   districtModels.setState_id(c.getString("state_id"));
                                    arrayListDistrict.add(districtModels);

                                }

                                // fullData is populated only after every row has parsed, so the
                                // filter always starts from a complete list.
                                fullData.addAll(arrayListDistrict);
                                dataAdapter.notifyDataSetChanged();
                                progressBar.setVisibility(progressBar.INVISIBLE);
                                // Once data is shown, the search field takes focus and the soft
                                // keyboard is requested.
                                editInput.requestFocus();
                                InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imgr.showSoftInput(editInput, 0);


                            } catch (JSONException e) {
                                // A parse failure still hides the progress bar, so the dialog
                                // leaves its loading state with whatever rows were added.
                                e.printStackTrace();
                                progressBar.setVisibility(progressBar.INVISIBLE);
                            }


                        }

                    }

                });
            }

        }
    }
}
