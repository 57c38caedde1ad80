/*
 * Shows a full-screen dialog that loads a category list from a server, lets the user filter it by
 * typing, and reports the picked category's name and id to an OnItemChoose listener. onCreateView
 * wires the views, starts serverRequest, and attaches a text watcher and a row touch listener.
 * serverRequest parses the JSON reply into CategoryModels objects, puts them in both fullData and
 * arrayListCategory, then hides the progress bar and opens the keyboard on the search field. Each
 * keystroke rebuilds arrayListCategory from fullData by case-insensitive prefix match. A row tap
 * dismisses the dialog and then calls the listener.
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

public class CategoryChooserDialog extends DialogFragment implements View.OnClickListener {

    private DataAdapter dataAdapter;
    /**
     * This field may stay null; every callback checks it before use, so a tap with no listener
     * only closes the dialog.
     */
    public OnItemChoose onItemChoose;
    ProgressBar progressBar;
    private RecyclerView recycler_view;
    private RelativeLayout no_search_recode;
    private View view;
    private ArrayList<CategoryModels> arrayListCategory;
    TextInputLayout input_layout_name;
    EditText editInput;
    /**
     * Filled only when serverRequest succeeds; the search filter always reads from this list and
     * never changes it.
     */
    ArrayList<CategoryModels> fullData;
    ImageView imgBack;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog fills the screen with a white, untitled window.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_city, container);
        dialogButtons();
        // fullData keeps every loaded category, and arrayListCategory holds only what is shown. The
        // adapter holds the arrayListCategory reference, so it is always cleared and refilled in
        // place, never reassigned.
        fullData = new ArrayList<>();
        arrayListCategory = new ArrayList<>();
        dataAdapter = new DataAdapter(arrayListCategory);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(linearLayoutManager);
        no_search_recode = (RelativeLayout) view.findViewById(R.id.no_search_recode);
        recycler_view.setAdapter(dataAdapter);
        input_layout_name = (TextInputLayout) view.findViewById(R.id.input_layout_name);
        input_layout_name.setHint("Category");
        editInput = (EditText) view.findViewById(R.id.editInput);
        editInput.setHint("Search Category");
        imgBack = (ImageView) view.findViewById(R.id.imgBack);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A tap on the back image goes to onClick below, which dismisses the dialog.
        imgBack.setOnClickListener(this);

        // The request runs each time the view is created, and onCreateView just made both lists
        // new, so results never add to stale entries.
        serverRequest("http://api.partner-service.example/AndroidClass/index.php?req=getcategory");
        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A new result list is built on every keystroke and then copied into
                // arrayListCategory at the end.
                ArrayList<CategoryModels> tempOLD = new ArrayList();

                String searchString = s.toString();

                int textlength = searchString.length();

                // An empty search field restores every loaded category.
                if (textlength <= 0) {
                    tempOLD.clear();
                    tempOLD.addAll(fullData);
                    dataAdapter.notifyDataSetChanged();

                } else {
                    tempOLD.clear();
                    // Keep categories whose name starts with the typed text, ignoring case
                    for (int i = 0; i < fullData.size(); i++) {
                        String categoryName = fullData.get(i).getCategories_name();
                        // This length check keeps subSequence from running past the end of a short
                        // name. For example, with "Hair", "Haircut" and "Nails", typing "ha" keeps
                        // "Hair" and "Haircut"; typing "hairc" skips "Hair" here, because its 4
                        // characters are fewer than 5.
                        if (textlength <= categoryName.length()) {
                            if (searchString.equalsIgnoreCase((String) categoryName.subSequence(0, textlength))) {
                                tempOLD.add(fullData.get(i));
                            }
                        }
                    }

                }

                // The no-results panel appears whenever the list would be empty, including an
                // empty search over an empty fullData.
                if (tempOLD.size() == 0) {

                    no_search_recode.setVisibility(no_search_recode.VISIBLE);

                } else {

                    no_search_recode.setVisibility(no_search_recode.GONE);

                }
                arrayListCategory.clear();
                arrayListCategory.addAll(tempOLD);
                Helper.getInstance().customeLog("SEarched", "" + tempOLD.size());
                dataAdapter.notifyDataSetChanged();

            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The position this listener gets is an index into the filtered arrayListCategory, not
        // into fullData.
        recycler_view.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recycler_view, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The dialog is dismissed first; then onSaveChange is called, and then onClick
                // with the chosen row's data.
                getDialog().dismiss();
                if (onItemChoose != null) {
                    onItemChoose.onSaveChange();
                }
                if (onItemChoose != null) {
                    // Reading from arrayListCategory matches the shown row even while a filter is
                    // active.
                    onItemChoose.onClick(arrayListCategory.get(position).getCategories_name(), arrayListCategory.get(position).getCategories_id());
                }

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
        // Only the back image is handled; a click from any other view does nothing.
        switch (v.getId()) {

            case R.id.imgBack:
                dismiss();
                break;

        }
    }

    /**
     * onSaveChange takes no arguments and is called just before onClick, which gets the category
     * name and id as strings.
     */
    public interface OnItemChoose {
        void onClick(String name, String id);

        void onSaveChange();
    }

    public OnItemChoose getOnItemChoose() {
        return onItemChoose;
    }

    public void setOnItemChoose(OnItemChoose onItemChoose) {
        this.onItemChoose = onItemChoose;
    }

    /**
     * Every field starts as an empty string. The name is shown in the list and used by the filter,
     * and the id goes to the listener together with the name.
     */
    public class CategoryModels {
        private String categories_id = "";
        private String categories_name = "";
        private String categories_female_image = "";
        private String categories_male_image = "";

        public CategoryModels() {
        }

        public CategoryModels(String categories_id, String categories_name, String categories_female_image,
                              String categories_male_image) {
            this.categories_id = categories_id;
            this.categories_name = categories_name;
            this.categories_female_image = categories_female_image;
            this.categories_male_image = categories_male_image;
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

        public String getCategories_female_image() {
            return categories_female_image;
        }

        public void setCategories_female_image(String categories_female_image) {
            this.categories_female_image = categories_female_image;
        }

        public String getCategories_male_image() {
            return categories_male_image;
        }

        public void setCategories_male_image(String categories_male_image) {
            this.categories_male_image = categories_male_image;
        }
    }

    /**
     * Keeps the list reference it is given, which is arrayListCategory, so clearing and refilling
     * that list plus notifyDataSetChanged updates the rows.
     */
    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
        private ArrayList<CategoryModels> arrayList;

        public DataAdapter(ArrayList<CategoryModels> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with attachToRoot false lets the RecyclerView add the row view itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_city, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int i) {
            CategoryModels categoryModels = arrayList.get(i);

            // Each row shows only the category name.
            viewHolder.tv_city.setText(categoryModels.getCategories_name());
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView tv_city;

            public ViewHolder(View view) {
                super(view);
                tv_city = (TextView) view.findViewById(R.id.txtCity);
            }
        }
    }

    /**
     * Work happens only when the network is available; otherwise nothing is sent and the progress
     * bar is left as it is.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("CityChooseDialig", URL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                RequestHandler requestHandler = RequestHandler.getInstance();
                // Only a success callback is given, so the progress bar is hidden only on the
                // paths inside onSuccess.
                requestHandler.makeRequest(URL, new RequestListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // The fragment can be detached before the reply arrives; returning here
                        // keeps the code from using views and a null activity.
                        if (getActivity() == null) return;
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());

                        if (response.toString() != "") {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // A missing "data" array or any missing field throws JSONException
                                // and stops parsing. Items already added stay in arrayListCategory
                                // but never reach fullData. The progress bar is hidden and the
                                // keyboard is not shown.
                                JSONArray arrayData = jsonObject.getJSONArray("data");
                                for (int i = 0; i < arrayData.length(); i++) {

                                    JSONObject c = arrayData.getJSONObject(i);
                                    CategoryModels categoryModels = new CategoryModels();
                                    categoryModels.setCategories_id(c.getString("categories_id"));
                                    categoryModels.setCategories_name(c.getString("categories_name"));
                                    categoryModels.setCategories_female_image(c.getString("categories_female_image"));
                                    categoryModels.setCategories_male_image(c.getString("categories_male_image"));
                                    // Items go into the shown list first and are then copied into
                                    // fullData all at once.
                                    arrayListCategory.add(categoryModels);

                                }
                                // With no search text, both lists now hold the same items in the
                                // same order.
                                fullData.addAll(arrayListCategory);
                                dataAdapter.notifyDataSetChanged();
                                progressBar.setVisibility(progressBar.INVISIBLE);
                                // Focus goes to the search field and the soft keyboard opens, so
                                // the user can type a filter right away.
                                editInput.requestFocus();
                                InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imgr.showSoftInput(editInput, 0);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // On a parse error, only the progress bar is hidden; fullData
                                // stays empty, so later searches find nothing.
                                progressBar.setVisibility(progressBar.INVISIBLE);
                            }
                        }
                    }
                });

            }
        }
    }
}
