/*
 * Shows a full-screen dialog that loads the cities of one district from a server, lists them, and
 * narrows the list by case-insensitive name prefix as the user types. onCreateView builds the
 * views, reads the "citycode" argument and starts the request. The success callback parses the
 * JSON rows into the visible list arrayListCity and then copies them into the master list
 * fullData. Each keystroke rebuilds arrayListCity from fullData, and the adapter renders
 * arrayListCity, so filtering never removes rows from fullData. Tapping a row dismisses the dialog
 * and, if a listener is set, calls onSaveChange and then onClick with that row's name and id.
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
 * The caller must attach an arguments Bundle before showing the dialog, because onCreateView calls
 * getArguments().getString and a missing Bundle makes that call throw a NullPointerException.
 */
public class CityChooserDialogNewUSER extends DialogFragment implements View.OnClickListener
{

    private View view;
    /**
     * Rows currently displayed. The adapter keeps this same list object, so the code changes it in
     * place with clear and addAll and never reassigns it after onCreateView.
     */
    private ArrayList<CityModels> arrayListCity;
    private DataAdapter dataAdapter;
    private RecyclerView recycler_view;
    private LinearLayoutManager linearLayoutManager;
    ImageView imgBack;
    EditText editInput;
    TextInputLayout input_layout_name;
    ProgressBar  progressBar;
    /**
     * Every row from the last successful parse. The filter only reads it and rebuilds
     * arrayListCity from it, so clearing the search brings back all rows.
     */
    ArrayList<CityModels> fullData;
    /**
     * Overlay made visible whenever a filter pass yields zero rows.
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
        view = inflater.inflate(R.layout.dialog_city, container);
        dialogButtons();
        fullData = new ArrayList<>();
        arrayListCity = new ArrayList<>();
        // The adapter is bound to the still-empty list before the request starts, so the network
        // callback only has to fill the list and call notifyDataSetChanged.
        dataAdapter = new DataAdapter(arrayListCity);
        recycler_view = (RecyclerView)view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);
        no_search_recode = (RelativeLayout)view.findViewById(R.id.no_search_recode);
        recycler_view.setAdapter(dataAdapter);
        input_layout_name = (TextInputLayout) view.findViewById(R.id.input_layout_name);
        input_layout_name.setHint("City");

        editInput = (EditText) view.findViewById(R.id.editInput);
        editInput.setHint("Search City");

        // The "citycode" argument is appended unchanged to the query as distric_id. The server
        // response, not this class, decides which cities belong to it.
        String districtId=getArguments().getString("citycode");

        imgBack = (ImageView) view.findViewById(R.id.imgBack);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        imgBack.setOnClickListener(this);
        // The request is asynchronous. Both lists stay empty until onSuccess runs, and that
        // callback is the only place the progress bar is hidden.
        serverRequest("http://partner-api.example/AndroidClass/index.php?req=citylist&distric_id="+districtId);


        editInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                ArrayList<CityModels> tempOLD=new ArrayList<>();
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
                        String cityName = fullData.get(i3).getCity_name();
                        // Names shorter than the query are skipped here, so substring(0,
                        // textLength) can never run past the end of the name.
                        if (textLength <= cityName.length()) {
                            //compare the String in EditText with Names in the ArrayList
                            if (searchString.equalsIgnoreCase(cityName.substring(0, textLength))) {
                                tempOLD.add(fullData.get(i3));
                            }
                        }
                    }
                }

                // The overlay also appears when the search box is cleared while fullData is empty,
                // for example before the data has loaded.
                if (tempOLD.size() == 0) {
                    no_search_recode.setVisibility(no_search_recode.VISIBLE);
                } else {
                    no_search_recode.setVisibility(no_search_recode.GONE);
                }
                arrayListCity.clear();
                arrayListCity.addAll(tempOLD);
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
                    onItemChoose.onClick(arrayListCity.get(position).getCity_name(),arrayListCity.get(position).getCity_id());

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
     * On each row selection, onSaveChange is called immediately before onClick.
     */
    public interface OnItemChoose
    {
        void onClick(String cityName, String cityId);
        void onSaveChange();
    }

    public  OnItemChoose getOnItemChoose() {
        return onItemChoose;
    }

    public void setOnItemChoose( OnItemChoose onItemChoose) {
        this.onItemChoose = onItemChoose;
    }



    /**
     * One city row. Every field starts as "", so a model built with the no-argument constructor
     * returns empty strings rather than null.
     */
    public class CityModels
    {
        private String city_id="";
        private String state_id="";
        private String city_name="";
        private String distric_id="";

        public CityModels() {
        }

        public CityModels(String city_id, String state_id, String city_name, String distric_id) {
            this.city_id = city_id;
            this.state_id = state_id;
            this.city_name = city_name;
            this.distric_id = distric_id;
        }

        public String getCity_id() {
            return city_id;
        }

        public void setCity_id(String city_id) {
            this.city_id = city_id;
        }

        public String getState_id() {
            return state_id;
        }

        public void setState_id(String state_id) {
            this.state_id = state_id;
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
        }

        public String getDistric_id() {
            return distric_id;
        }

        public void setDistric_id(String distric_id) {
            this.distric_id = distric_id;
        }
    }

    /**
     * Shows only the city name of each row. It keeps a reference to the list it is given, so
     * changes made to that list appear after notifyDataSetChanged.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {

        private ArrayList<CityModels> arrayList;

        public class ViewHolder extends RecyclerView.ViewHolder
        {
            private TextView tv_city;
            public ViewHolder(View view)
            {
                super(view);
                tv_city = (TextView)view.findViewById(R.id.txtCity);
            }
        }

        public DataAdapter(ArrayList<CityModels> listdata) {
            this.arrayList = listdata;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_city,viewGroup,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            final CityModels cityModels = arrayList.get(i);
            viewHolder.tv_city.setText(cityModels.getCity_name());
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

    }

    /**
     * When the network check fails, nothing is requested, no message is shown, and the progress
     * bar keeps its current visibility.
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
                        // The reply can arrive after the fragment has left its activity. Returning
                        // here avoids calling getSystemService on a null activity.
                        if (getActivity() == null) return;
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {

                            try {

                                JSONObject obj = new JSONObject(response);

                                // Expects an object whose "data" array holds objects with city_id,
                                // city_name, state_id and distric_id. A missing key throws and
                                // ends the loop. Rows added before that point remain in
                                // arrayListCity but are never copied to fullData.
                                JSONArray arrayData = obj.getJSONArray("data");

                                for (int i = 0; i < arrayData.length(); i++)
                                {
                                    JSONObject c =  arrayData.getJSONObject(i);
                                    CityModels cityModels = new CityModels();

                                    cityModels.setCity_id(c.getString("city_id"));
                                    cityModels.setCity_name(c.getString("city_name"));
                                    cityModels.setState_id(c.getString("state_id"));
                                    cityModels.setDistric_id(c.getString("distric_id"));
                                    arrayListCity.add(cityModels);


                                }

                                // fullData is filled only after the whole array has parsed, so the
                                // filter starts from a complete list.
                                fullData.addAll(arrayListCity);
                                dataAdapter.notifyDataSetChanged();
                                progressBar.setVisibility(progressBar.INVISIBLE);

                                // After the list appears, the search field takes focus and the
                                // soft keyboard is requested so the user can start typing straight
                                // away.
                                editInput.requestFocus();
                                InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imgr.showSoftInput(editInput, 0);


                            } catch (JSONException e) {
                                // On a parse failure the progress bar is still hidden, so the
                                // dialog does not stay in a loading state.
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
