/*
 * Lets the user attach one sub-service with a price to a salon package by chaining three picker
 * dialogs, then sends a setservice request. A tap on the category field opens
 * CategoryChooserDialog. The service field then asks for Male or Female and opens
 * ServiceChooserDialog for that category and gender. The sub-service field opens
 * SubServiceChooserDialog for the chosen service, and each picker writes the chosen name into its
 * field and the name and value into the matching field pair. The submit button validates the four
 * fields in order and builds the request from sub_service_value, the price and the intent's pkgID.
 * Back, up and a successful save all end the screen with result code 2 and a MESSAGE1 extra, which
 * is "done1" only after a save.
 */
package com.evbelor.tsa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evbelor.tsa.dialog.CategoryChooserDialog;
import com.evbelor.tsa.dialog.ServiceChooserDialog;
import com.evbelor.tsa.dialog.SubServiceChooserDialog;
import com.evbelor.tsa.support.AppPreferanceAppData;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPackageServicesNewActivity extends AppCompatActivity {
    /**
     * Category, service type and sub-service are filled only through the picker dialogs; only the
     * price is typed in.
     */
    EditText editsaloncategory, editsalonservicetype, editsalonsubservice, editsalonprice;
    Button btnRegister;
    private ProgressDialog pDialog;
    /**
     * Name and value pairs set by the pickers; empty strings mean nothing is chosen yet and block
     * the next picker, and sub_service_value is the id that gets sent.
     */
    String cat_name = "", cat_value = "";
    String service_name = "", service_value = "";
    String sub_service_name = "", sub_service_value = "";
    /**
     * Labels of the gender chooser; the tapped index, 0 or 1, decides which gender string is
     * passed to ServiceChooserDialog.
     */
    final CharSequence[] items = {"Male", "Female"};
    /**
     * Kept as a field so the item listener can dismiss the gender chooser it belongs to; it is
     * assigned just before that dialog is shown.
     */
    private AlertDialog levelDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_package_services_new);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Add Services");
        ab.setDisplayHomeAsUpEnabled(true);
        // Up on the toolbar behaves like the back key: result 2 with an empty MESSAGE1, so the
        // caller can tell that no save happened.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String message1 = "";
                Intent intent = new Intent();
                intent.putExtra("MESSAGE1", message1);
                setResult(2, intent);
                finish();
            }
        });
        editsaloncategory = (EditText) findViewById(R.id.editsaloncategory);
        editsalonservicetype = (EditText) findViewById(R.id.editsalonservicetype);
        editsalonprice = (EditText) findViewById(R.id.editsalonprice);
        editsalonsubservice = (EditText) findViewById(R.id.editsalonsubservice);

        // Not focusable, so a tap runs the click listener that opens a picker instead of raising
        // the keyboard.
        editsaloncategory.setFocusable(false);
        editsalonservicetype.setFocusable(false);
        editsalonsubservice.setFocusable(false);
        // The caller must supply the type extra; any value other than "new" means editing, and the
        // fields and picker pairs are preloaded from the extras so submit works without reopening
        // the pickers.
        if (!this.getIntent().getStringExtra("type").equals("new")) {
            editsaloncategory.setText(getIntent().getStringExtra("catname"));
            editsalonservicetype.setText(getIntent().getStringExtra("servicename"));
            editsalonprice.setText(getIntent().getStringExtra("prize"));
            editsalonsubservice.setText(getIntent().getStringExtra("servicename"));

            service_value = getIntent().getStringExtra("serviceid");
            service_name = getIntent().getStringExtra("servicename");

            // Service and sub-service both start from the same serviceid and servicename extras.
            sub_service_value = getIntent().getStringExtra("serviceid");
            sub_service_name = getIntent().getStringExtra("servicename");

            cat_name = getIntent().getStringExtra("catname");
            cat_value = getIntent().getStringExtra("catid");

        }
        editsaloncategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentManager fm = getSupportFragmentManager();
                fm.beginTransaction();


                CategoryChooserDialog dialog = new CategoryChooserDialog();

                // Choosing a category only replaces the category pair; any service and sub-service
                // already chosen are left as they were.
                dialog.setOnItemChoose(new CategoryChooserDialog.OnItemChoose() {
                    @Override
                    public void onClick(String name, String value) {
                        editsaloncategory.setText(name);
                        cat_name = name;
                        cat_value = value;
                    }

                    @Override
                    public void onSaveChange() {

                    }
                });

                dialog.show(fm, "fragment_city_chooser");
            }
        });
        editsalonservicetype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes if either half of the category pair is set, for example after a pick or
                // when preloaded in edit mode; with both empty, only a toast is shown.
                if (!cat_name.equals("") || !cat_value.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AddPackageServicesNewActivity.this);
                    builder.setTitle("Select Service type");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Closes the gender list before the service picker opens.
                            levelDialog.dismiss();

                            if (item == 0) {
                                FragmentManager fm = getSupportFragmentManager();
                                fm.beginTransaction();
                                ServiceChooserDialog male = new ServiceChooserDialog();
                                Bundle args = new Bundle();
                                // The picker receives the category value, not its name, plus the
                                // gender label that matches the tapped item.
                                args.putString("category_id", cat_value);
                                args.putString("gender", "Male");
                                male.setArguments(args);
                                male.setOnItemChoose(new ServiceChooserDialog.OnItemChoose() {
                                    @Override
                                    public void onClick(String name, String value) {
                                        editsalonservicetype.setText(name);
                                        service_name = name;
                                        service_value = value;
                                    }

                                    @Override
                                    public void onSaveChange() {

                                    }
                                });

                                male.show(fm, "fragment_city_chooser");
                            }
                            if (item == 1) {
                                FragmentManager fm = getSupportFragmentManager();
                                fm.beginTransaction();
                                ServiceChooserDialog female = new ServiceChooserDialog();
                                Bundle args = new Bundle();
                                args.putString("category_id", cat_value);
                                args.putString("gender", "Female");
                                female.setArguments(args);
                                female.setOnItemChoose(new ServiceChooserDialog.OnItemChoose() {
                                    @Override
                                    public void onClick(String name, String value) {

                                        editsalonservicetype.setText(name);
                                        service_name = name;
                                        service_value = value;
                                    }

                                    @Override
                                    public void onSaveChange() {

                                    }
                                });

                                female.show(fm, "fragment_city_chooser");
                            }
                        }
                    });

                    levelDialog = builder.create();
                    levelDialog.show();
                } else {
                    Toast.makeText(AddPackageServicesNewActivity.this, "Please select category first", Toast.LENGTH_SHORT).show();
                }
            }
        });

        editsalonsubservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same gate as the category check: if either half of the service pair is
                // non-empty, the sub-service picker opens.
                if (!service_name.equals("") || !service_value.equals("")) {
                    FragmentManager fm = getSupportFragmentManager();
                    fm.beginTransaction();
                    SubServiceChooserDialog sub = new SubServiceChooserDialog();
                    Bundle args = new Bundle();
                    // The service value is passed under the key category_id, which is the key
                    // given to SubServiceChooserDialog here.
                    args.putString("category_id", service_value);
                    sub.setArguments(args);
                    sub.setOnItemChoose(new SubServiceChooserDialog.OnItemChoose() {
                        @Override
                        public void onClick(String name, String value) {
                            editsalonsubservice.setText(name);
                            sub_service_name = name;
                            sub_service_value = value;
                        }

                        @Override
                        public void onSaveChange() {

                        }
                    });
                    sub.show(fm, "fragment_city_chooser");

                } else {
                    Toast.makeText(AddPackageServicesNewActivity.this, "Please select Service first", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String category = editsaloncategory.getText().toString();
                String services = editsalonservicetype.getText().toString();
                String subservices = editsalonsubservice.getText().toString();

                String prize = editsalonprice.getText().toString();

                // && stops at the first failing check, so each tap shows at most one message; for
                // example, an empty category shows its toast and the price is never checked.
                if (isValidcategory(category) && isValidservices(services) && isValidservicessub(subservices) && isValidprize(prize)) {
                    // Only the sub-service id, the price and the package id from pkgID go into the
                    // query; the category and service pairs serve only to reach the sub-service
                    // choice.
                    serverRequest("http://partner-api.example/AndroidClass/index.php?req=setservice&salon_id=" + AppPreferanceAppData.getSalon_id(AddPackageServicesNewActivity.this) + "&service_id=" + Uri.encode(sub_service_value) + "&service_price=" + Uri.encode(prize) + "&package_id=" + Uri.encode(getIntent().getStringExtra("pkgID")));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The wait dialog goes with the screen; a later answer's dismiss then does nothing
        pDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Back ends the screen with the same result as the toolbar up button and consumes the key;
     * other keys get the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String message1 = "";
            Intent intent = new Intent();
            intent.putExtra("MESSAGE1", message1);
            setResult(2, intent);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The first three checks report by toast because their fields cannot take focus; the price
     * check marks its field with setError instead.
     */
    private boolean isValidcategory(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            Toast.makeText(this, "Please Select Category", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    private boolean isValidservices(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            Toast.makeText(this, "Please Select your services", Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    private boolean isValidservicessub(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            Toast.makeText(this, "Please Select sub services", Toast.LENGTH_SHORT).show();
            return false;
        }

    }

    private boolean isValidprize(String name) {
        if (name.length() > 0) {
            return true;
        } else {
            editsalonprice.setError("Please Enter prize");
            return false;
        }
    }

    /**
     * Logs the URL and sends the request only when Helper reports a network; otherwise nothing is
     * shown and the screen stays open. The wait dialog shown here is dismissed first thing in
     * onSuccess.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(AddPackageServicesNewActivity.this)) {
                pDialog.show();
                RequestHandlerUpdate handler = RequestHandlerUpdate.getInstance();
                handler.makeRequest(URL, new RequestListenerUpdate() {
                    @Override
                    public void onSuccess(int statusCode, Header[] header, JSONObject res) {
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + res.toString());
                        if (res.toString() != "") {
                            try {
                                String success = res.getString("success");
                                String msg = res.getString("message");
                                // success must be the string "1"; the reply must also contain
                                // message, or getString throws and only the stack trace is
                                // printed.
                                if (success.equals("1")) {
                                    String message1 = "done1";
                                    Intent intent = new Intent();
                                    intent.putExtra("MESSAGE1", message1);
                                    // setResult runs before finish so that the caller receives
                                    // done1 in its result.
                                    setResult(2, intent);
                                    finish();
                                    Helper.getInstance().customeToast(AddPackageServicesNewActivity.this, msg);
                                } else {
                                    Helper.getInstance().customeToast(AddPackageServicesNewActivity.this, "Something is Wrong");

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

}
