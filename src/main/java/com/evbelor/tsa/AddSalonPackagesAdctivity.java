/*
 * Creates or edits a salon package from a typed name, description and price, and sends them to the
 * server as a setpackage request. The intent's type extra picks the mode. With "new", an empty
 * package_id is sent and, on success, AddPackageServiceActivity opens with the package_id from the
 * reply. Any other value preloads the fields from the intent, sends pkgID, and on success closes
 * this screen and opens GetSalonPackageActivity. Validation runs before any request, and the wait
 * dialog stays up while the request is out.
 */
package com.evbelor.tsa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evbelor.tsa.support.AppPreferanceAppData;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSalonPackagesAdctivity extends AppCompatActivity {
    EditText editpackagesname,editpackagesdesc,editpackagesprize;
    Button btnaddpackages;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_salon_packages_adctivity);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Add Packages");
        ab.setDisplayHomeAsUpEnabled(true);
        // Up simply finishes; unlike the service screen, no result is set.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        editpackagesname = (EditText)findViewById(R.id.editpackagesname);
        editpackagesdesc = (EditText)findViewById(R.id.editpackagesdesc);
        editpackagesprize = (EditText)findViewById(R.id.editpackagesprize);

        // Requires a type extra; edit mode fills the three fields from pkgname, pkgdesc and
        // pkgprize so they can be changed and sent again.
        if(!this.getIntent().getStringExtra("type").equals("new"))
        {
            editpackagesname.setText(this.getIntent().getStringExtra("pkgname"));
            editpackagesdesc.setText(this.getIntent().getStringExtra("pkgdesc"));
            editpackagesprize.setText(this.getIntent().getStringExtra("pkgprize"));
        }



        btnaddpackages =(Button) findViewById(R.id.btnaddpackages);
        btnaddpackages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pkgname = editpackagesname.getText().toString();
                String pkgdescription = editpackagesdesc.getText().toString();
                String pkgprize = editpackagesprize.getText().toString();


                // Checks stop at the first empty field, which gets an inline error; for example,
                // an empty name leaves description and price unchecked.
                if (isValidpkgname(pkgname) && isValidpkgdesc(pkgdescription)
                        && isValidpkgprize(pkgprize)) {

                    // Both branches send the same fields and differ only in package_id, which is
                    // left empty for a new package and taken from pkgID otherwise.
                    if(AddSalonPackagesAdctivity.this.getIntent().getStringExtra("type").equals("new")) {
                        serverRequest("http://partner-api.example/AndroidClass/index.php?req=setpackage&package_id=&salon_id=" + AppPreferanceAppData.getSalon_id(AddSalonPackagesAdctivity.this) + "&package_name=" + Uri.encode(pkgname) + "&package_price=" + Uri.encode(pkgprize) + "&package_des=" + Uri.encode(pkgdescription));
                    }else
                    {
                        serverRequest("http://partner-api.example/AndroidClass/index.php?req=setpackage&package_id="+Uri.encode(AddSalonPackagesAdctivity.this.getIntent().getStringExtra("pkgID"))+"&salon_id=" + AppPreferanceAppData.getSalon_id(AddSalonPackagesAdctivity.this) + "&package_name=" + Uri.encode(pkgname) + "&package_price=" + Uri.encode(pkgprize) + "&package_des=" + Uri.encode(pkgdescription));
                    }

                }
            }
        });

    }


    /**
     * Logs the URL and, only when a network is available, shows the wait dialog and sends the
     * request; the reply arrives in onSuccess, which dismisses the dialog first.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(AddSalonPackagesAdctivity.this)) {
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
                                // The reply must carry success, message and package_id, because
                                // all three are read before success is tested; a missing key lands
                                // in the catch block and no message is shown.
                                String package_id = res.getString("package_id");
                                if (success.equals("1")) {

                                    Helper.getInstance().customeToast(AddSalonPackagesAdctivity.this,msg);
                                    // In new mode this screen stays on the back stack under the
                                    // package-service screen, which gets the new id as packagesID.
                                    if(AddSalonPackagesAdctivity.this.getIntent().getStringExtra("type").equals("new")) {
                                        Intent in = new Intent(AddSalonPackagesAdctivity.this,AddPackageServiceActivity.class);
                                        in.putExtra("packagesID",package_id);
                                        startActivity(in);
                                    }else
                                    {
                                        Intent in = new Intent(AddSalonPackagesAdctivity.this,GetSalonPackageActivity.class);
                                        // In edit mode this screen is closed and the package list
                                        // opens in its place.
                                        finish();
                                        startActivity(in);
                                    }
                                } else {
                                    Helper.getInstance().customeToast(AddSalonPackagesAdctivity.this,"Something is Wrong");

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
     * Each check only requires non-empty text; the price is not parsed as a number.
     */
    private boolean isValidpkgname(String name) {
        if(name.length()>0){
            return true;
        }else {
            editpackagesname.setError("Please enter package name");
            return false;
        }
    }
    private boolean isValidpkgdesc(String name) {
        if(name.length()>0){
            return true;
        }else {
            editpackagesdesc.setError("Please enter package description");
            return false;
        }
    }
    private boolean isValidpkgprize(String name) {
        if(name.length()>0){
            return true;
        }else {
            editpackagesprize.setError("Please enter package prize");
            return false;
        }
    }
}
