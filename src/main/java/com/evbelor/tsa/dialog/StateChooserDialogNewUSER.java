/*
 * Shows a full-screen, searchable list of states fetched from the server and returns the one the
 * user taps. onCreateView builds the views, fires a fixed state-list request, and attaches a text
 * watcher and a touch listener. The success callback appends parsed states to the displayed list
 * arrayListState and then copies them into fullData. Each keystroke clears arrayListState and
 * refills it from fullData with the states whose names start with the typed text. A tap closes the
 * dialog and hands the state's name and id to OnItemChoose, if one was set.
 */
package com.evbelor.tsa.dialog;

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
 * Needs no arguments, since the request has no parameters. The chosen state's name and id reach
 * the caller only through OnItemChoose.
 */
public class StateChooserDialogNewUSER extends DialogFragment implements View.OnClickListener {
    private View view;
    private RecyclerView recycler_view;
    private RelativeLayout no_search_recode;
    TextInputLayout input_layout_name;
    EditText editInput;

    private DataAdapter dataAdapter;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<StateModels> arrayListState;
    ArrayList<StateModels> fullData;
    ImageView imgBack;
    ProgressBar progressBar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a title-less, white, full-screen dialog. The bare RelativeLayout is placeholder
        // content until the view returned by onCreateView takes its place.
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
        view = inflater.inflate(R.layout.dialog_city, container);
        dialogButtons();

        // fullData holds every loaded state, and arrayListState is the filtered list the adapter
        // reads by reference. The filtered list is therefore only cleared and refilled, never
        // replaced.
        fullData = new ArrayList<>();
        arrayListState = new ArrayList<>();
        dataAdapter = new DataAdapter(arrayListState);

        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);
        no_search_recode = (RelativeLayout) view
                .findViewById(R.id.no_search_recode);
        recycler_view.setAdapter(dataAdapter);
        input_layout_name = (TextInputLayout) view.findViewById(R.id.input_layout_name);
        // The dialog_city layout is shared, so these hints label it as a state search.
        input_layout_name.setHint("State");
        editInput = (EditText) view.findViewById(R.id.editInput);
        editInput.setHint("Search State");
        imgBack = (ImageView) view.findViewById(R.id.imgBack);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        imgBack.setOnClickListener(this);

        String URL="http://api.service.example/AndroidClass/index.php?req=statelist";
        // The reply arrives later through the request listener, so the list is empty when this
        // method returns.
        serverRequest(URL);


        editInput.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // A new list gathers the matches before they are copied into arrayListState, which
                // keeps the adapter's list to a single clear-and-add update.
                ArrayList<StateModels> tempOLD= new ArrayList<>();
                String textstr = s.toString();
                int textlength = textstr.length();

                // case-insensitive prefix match on the state name
                if (textlength <= 0) {
                    tempOLD.clear();
                    // An empty query brings back all loaded states. The copy into the displayed
                    // list happens further down.
                    tempOLD.addAll(fullData);
                    dataAdapter.notifyDataSetChanged();
                } else {
                    tempOLD.clear();
                    for( int i=0; i<fullData.size(); i++) {
                        String stateName = fullData.get(i).getState_name();
                        // The length check skips names shorter than the query and keeps
                        // subSequence within range. Example: query "te" matches "Texas" and
                        // "Tennessee" (both start with "Te") but not "Utah" ("Ut"), and a
                        // two-letter query skips any one-letter name.
                        if (textlength <= stateName.length()) {
                            if (textstr.equalsIgnoreCase((String) stateName.subSequence(0, textlength))) {
                                tempOLD.add(fullData.get(i));
                            }
                        }
                    }
                }

                // Shows the no-results panel whenever the filtered list is empty, including before
                // any data has loaded.
                if (tempOLD.size() == 0) {
                    no_search_recode.setVisibility(no_search_recode.VISIBLE);
                } else {
                    no_search_recode.setVisibility(no_search_recode.GONE);
                }

                // Clearing and refilling the same object keeps DataAdapter pointed at current
                // data.
                arrayListState.clear();
                arrayListState.addAll(tempOLD);
                Helper.getInstance().customeLog("SEarched", tempOLD.size() + "");
                dataAdapter.notifyDataSetChanged();
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // The click position refers to the filtered arrayListState, so the reported state is the
        // row on screen, not the one at that index in fullData.
        recycler_view.addOnItemTouchListener(new RecyclerTouchListener(
                getActivity(), recycler_view, new ClickListener() {

            @Override
            public void onClick(View view, final int position) {
                // Dismiss comes first, then onSaveChange, then onClick with the state name and id.
                // Each listener call is skipped when onItemChoose is null.
                getDialog().dismiss();
                if (onItemChoose != null) {
                    onItemChoose.onSaveChange();
                }
                if (onItemChoose != null) {
                    onItemChoose.onClick(arrayListState.get(position).getState_name(), arrayListState.get(position).getState_id());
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
        // Only imgBack is registered, so only it dismisses the dialog here.
        switch (v.getId()) {
            case R.id.imgBack:
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * Callback order on a pick: onSaveChange, then onClick with the state name and its server id.
     */
    public interface OnItemChoose {
        void onClick(String choose_item, String item_id);
        void onSaveChange();
    }

    /**
     * Checked only when a row is tapped, so a caller can set it directly or through
     * setOnItemChoose any time before then.
     */
    public OnItemChoose onItemChoose;

    public OnItemChoose getOnItemChoose() {
        return onItemChoose;
    }

    public void setOnItemChoose(OnItemChoose onItemChoose) {
        this.onItemChoose = onItemChoose;
    }

    /**
     * Draws rows from the list it was constructed with, the same object the filter and the loader
     * refill. Rows use the item_city layout, which holds text only.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
        private ArrayList<StateModels> arrayList;

        public DataAdapter(ArrayList<StateModels> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_city, viewGroup, false);
            return new DataAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DataAdapter.ViewHolder viewHolder, int i) {
            // Each row shows only the state name. The id stays in the model until a tap reports
            // it.
            final StateModels stateModels = arrayList.get(i);
            viewHolder.tv_city.setText(stateModels.getState_name());

        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        /**
         * Holds the name TextView, so binding reuses a lookup done once per row view.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_city;

            public ViewHolder(View view) {
                super(view);
                tv_city = (TextView) view.findViewById(R.id.txtCity);
            }
        }
    }


    /**
     * Fetches only when Helper reports connectivity. With no network, nothing is requested and the
     * list stays empty.
     */
    public void serverRequest(String URL ) {
        if (URL != "") {
            Helper.getInstance().customeLog("CityChooseDialig", URL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                RequestHandler requestHandler = RequestHandler.getInstance();
                requestHandler.makeRequest(URL, new RequestListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // Stops if the fragment is no longer attached, because the code below
                        // needs getActivity() for the input method service.
                        if (getActivity() == null) return;


                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            JSONObject json = null;
                            try {
                                json = new JSONObject(response);
                                // Expects {"data":[{state_id, state_name}, ...]}. A missing key
                                // throws and stops parsing. Rows already parsed remain in
                                // arrayListState, but fullData is not updated; the progress bar
                                // is hidden.
                                JSONArray jsonArray = json.getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    StateModels stateModels = new StateModels();
                                    stateModels.setState_id(object.getString("state_id"));
                                    stateModels.setState_name(object.getString("state_name"));
                                    // Parsed states are added to the displayed list and mirrored
                                    // into fullData only after the loop finishes without error.
                                    arrayListState.add(stateModels);
                                }

                                // Until this copy runs, the search filter has no states to match
                                // against.
                                fullData.addAll(arrayListState);
                                dataAdapter.notifyDataSetChanged();
                                progressBar.setVisibility(progressBar.INVISIBLE);
                                // Once the states are shown, focus goes to the search field and
                                // the soft keyboard is requested.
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
     * State row model. Both fields default to empty strings, so the filter's length and
     * subSequence calls get a non-null name even before a setter runs.
     */
    public class StateModels {
         private  String state_id ="";
         private  String state_name ="";

         public StateModels(){}
         public StateModels(String state_id, String state_name){
             this.state_id =state_id;
             this.state_name =state_name;
         }

        public String getState_id() {
            return state_id;
        }

        public void setState_id(String state_id) {
            this.state_id = state_id;
        }

        public String getState_name() {
            return state_name;
        }

        public void setState_name(String state_name) {
            this.state_name = state_name;
        }
    }
}
