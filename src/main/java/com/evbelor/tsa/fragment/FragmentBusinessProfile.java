/*
 * Lets a user view and edit a salon's business profile, then submit it to the server with an
 * image. When the view is built, the stored user id triggers a GET whose JSON fills the text
 * fields, checkboxes, radio group, picture and the horizontal amenity list. The image comes from
 * the camera or the gallery after a storage-permission check, and its file path is kept in
 * imagePath. Register validates the form and runs UploadFileToServer, a multipart POST; a success
 * reply saves the salon id and swaps in FragmentAdminRegistration. Tapping an amenity flips its
 * status locally and sends an update request, and the Back key also returns to
 * FragmentAdminRegistration.
 */
package com.evbelor.tsa.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.evbelor.tsa.R;
import com.evbelor.tsa.models.ModelAminities;
import com.evbelor.tsa.support.AndroidMultiPartEntity;
import com.evbelor.tsa.support.AppPreferance;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandler;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestListener;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener only for the picture view; the other buttons get their own
 * anonymous listeners in controlInitialization.
 */
public class FragmentBusinessProfile extends Fragment implements View.OnClickListener {

    EditText editsalonname,editsalonpricelevel,editdescription;
    RadioGroup RGsellbuy;
    ImageView imageButton;
    Button btnRegister;
    private RadioButton radioButton;
    CheckBox chkmale,chkfemale,chksalon,chkspa;
    RecyclerView aminities_saloon_recycler_view;

    AminitiesAdapter aminitiesAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * The order matters: onClick treats index 0 as the camera and index 1 as the gallery.
     */
    final CharSequence[] items = { "Take Photo", "Choose From Gallery" };
    /**
     * Kept as a field so the chooser's item handler can dismiss the dialog that holds it; it is
     * assigned at creation, before any item can be tapped.
     */
    private AlertDialog levelDialog = null;
    private Uri fileUri;
    private Uri fileURI = null ;
    /**
     * Target of the multipart profile upload; the GET requests are built against the same script
     * with a req query parameter.
     */
    private String UPLOAD_SERVER_URI = "http://backend.example/AndroidClass/index.php";
    File sourceFile;
    String imagePath;
    /**
     * Request code for the gallery pick, checked in onActivityResult; it differs from
     * CAMERA_REQUEST, so the two result branches never both match.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private static final int CAMERA_REQUEST = 1888;
    public static final int MEDIA_TYPE_IMAGE = 1;
    // directory name to store captured images
    private static final String IMAGE_DIRECTORY_NAME = "TamilAds";
    /**
     * Request code passed to requestPermissions when write access to external storage is missing.
     */
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 4;
    long imageSize = 0;
    /**
     * 0/1 flags mirrored from the four checkboxes by their listeners; the upload joins them in
     * pairs into two-character strings, e.g. male checked and female not gives "10".
     */
    int ischeckmale=0,ischeckfemale=0,salon=0,spa=0;
    /**
     * The same list instance is handed to the adapter, so the server response clears and refills
     * it in place rather than replacing it.
     */
    ArrayList<ModelAminities> modelAminities=new ArrayList<ModelAminities>();

    /**
     * One dialog is shared by the profile fetch, the amenity update and the upload; each of them
     * shows or dismisses it.
     */
    private ProgressDialog pDialog;
    String TAG="UPLOADFILE";



    /**
     * Clears AppPreferance.isBackExist before building the controls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_business_profile, parent, false);
        AppPreferance.isBackExist=false;
        controlInitialization(rootView);
        return rootView;
    }

    /**
     * The progress dialog is created first because serverRequestGetData, started a few lines
     * later, shows it.
     */
    private void controlInitialization(View rootView) {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);

        LinearLayoutManager llManager;
        // A horizontal manager, so amenities scroll sideways in a single row.
        llManager =
                new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        aminities_saloon_recycler_view=(RecyclerView) rootView.findViewById(R.id.aminities_saloon_recycler_view);
        aminities_saloon_recycler_view.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        aminities_saloon_recycler_view.setLayoutManager(llManager);
        // The adapter keeps a reference to modelAminities and reads it on every bind.
        aminitiesAdapter=new AminitiesAdapter(getActivity(),modelAminities);
         aminities_saloon_recycler_view.setAdapter(aminitiesAdapter);

        // The fetch is skipped when no user id is stored, so a new user starts with an empty form.
        if(!AppPreferance.getUserID(getActivity()).equals("")){
            serverRequestGetData("http://backend.example/AndroidClass/index.php?req=getbusinessprofile&user_id="+AppPreferance.getUserID(getActivity()));
        }

        editsalonname=(EditText)rootView.findViewById(R.id.editsalonname);
        editsalonpricelevel=(EditText)rootView.findViewById(R.id.editsalonpricelevel);
        editdescription =(EditText)rootView.findViewById(R.id.editdescription);
        // The price level is not typed; it is picked from the dialog opened by the click listener
        // below.
        editsalonpricelevel.setFocusable(false);
        editsalonpricelevel.setClickable(false);
        RGsellbuy=(RadioGroup) rootView.findViewById(R.id.RGsellbuy);
        chkmale=(CheckBox) rootView.findViewById(R.id.chkmale);
        chkfemale=(CheckBox) rootView.findViewById(R.id.chkfemale);

        imageButton=(ImageView)rootView.findViewById(R.id.imageButton);
        btnRegister=(Button)rootView.findViewById(R.id.btnRegister);

        imageButton.setOnClickListener(this);

        // setChecked calls made while loading the profile also fire this listener when the state
        // changes, so loaded values reach ischeckmale; a box that stays unchecked leaves the flag
        // at its initial 0.
        chkmale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){

                    ischeckmale=1;
                }
                else
                {
                    ischeckmale=0;

                }
            }
        });

        // Keeps ischeckfemale in step with the female checkbox, including changes made by the
        // profile loader.
        chkfemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){

                    ischeckfemale=1;


                }
                else
                {
                    ischeckfemale=0;
                }
            }
        });

        chksalon=(CheckBox) rootView.findViewById(R.id.chksalon);
       chkspa=(CheckBox) rootView.findViewById(R.id.chkspa);


        // The salon and spa flags become the two characters of salon_service_type on upload.
        chksalon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if(isChecked){
                    salon=1;
                }
                else
                {
                   salon=0;
                }
            }
        });
       chkspa.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               if(isChecked){
                   spa=1;
               }
               else
               {
                   spa=0;
               }
           }
       });



        // The checked radio button is read only when Register is pressed; with nothing checked the
        // lookup gives no view, and the upload then sends a default price level.
        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // get selected radio button from radioGroup
                int selectedId = RGsellbuy.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                radioButton = (RadioButton) rootView.findViewById(selectedId);

                // An image path is required, but after a profile is loaded imagePath is the empty
                // string, so a stored profile can be resubmitted without a new picture and the
                // upload simply leaves out the file part.
                if (imagePath == null) {
                    Toast.makeText(getActivity(), "no image selected", Toast.LENGTH_SHORT).show();

                } else
                {
                        // The upload starts only if every check in validationSuccess passes.
                        if (validationSuccess()) {
                            new UploadFileToServer().execute();
                        }

                }

            }
        });

        // This local shadows the field but points to the same view, so the grade chosen here is
        // what the upload later reads.
        EditText editsalonpricelevel = (EditText)rootView. findViewById(R.id.editsalonpricelevel);
        editsalonpricelevel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
             // Three grade labels; the chosen one is written into the field and sent as
             // salon_facility_grade, or "A" if the field is empty.
             final    CharSequence[] priceLevels = {"A","A1","A2" };
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                builder.setTitle("Select Prize Level");
                builder.setItems(priceLevels, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        editsalonpricelevel.setText(priceLevels[item]);



                    }
                });
                android.app.AlertDialog alert = builder.create();
                // The dialog is sized to 90% of the screen width and 70% of its height, e.g. a
                // 1080×1920 display gives 972×1344 pixels.
                int width = (int) (getResources().getDisplayMetrics().widthPixels*0.90);
                int height = (int) (getResources().getDisplayMetrics().heightPixels*0.70);
                alert.getWindow().setLayout(width, height);
                alert.show();

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the picture view is handled; any other id falls to default and does nothing.
        switch (v.getId()) {

            case R.id.imageButton:

                // Without write permission the tap only requests it and no chooser opens, so the
                // user has to tap again after granting it.
                if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                }
                else
                {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("Select");
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // levelDialog was assigned before show, so it is set by the time an
                            // item is tapped.
                            levelDialog.dismiss();
                            if(item==0) {
                                // ACTION_IMAGE_CAPTURE is started with no output Uri, so the
                                // result carries only a small bitmap in the "data" extra.
                                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(cameraIntent, CAMERA_REQUEST);
                            }if(item==1){
                                // ACTION_PICK on the external images store returns the content Uri
                                // of the chosen picture.
                                Intent i = new Intent(
                                        Intent.ACTION_PICK,
                                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(i, RESULT_LOAD_IMAGE);
                            }

                        }
                    });
                    levelDialog = builder.create();
                    levelDialog.show();
                }

                break;
            default:
                break;
        }
    }
    /**
     * Checks run in a fixed order and stop at the first failure: salon name, description, at least
     * one of salon/spa, then at least one of male/female. Each failure shows an error or toast,
     * and so does the Back-key handler when it calls this.
     */
    private Boolean validationSuccess() {
        boolean isSuccess=false;
        if (editsalonname.getText().toString().equals("")) {
            editsalonname.setError("please enter salon name");
            return isSuccess;
        }
        else if (editdescription.getText().toString().equals("")) {
            editdescription.setError("please enter description");
            return isSuccess;
        }

       else if (!chksalon.isChecked() && !chkspa.isChecked()) {
            Toast.makeText(getActivity(), "please select feature type", Toast.LENGTH_SHORT).show();
            return isSuccess;
        }



        else if (!chkmale.isChecked() && !chkfemale.isChecked()) {
            Toast.makeText(getActivity(), "please select salon type", Toast.LENGTH_SHORT).show();
            return isSuccess;
        }
        else
            isSuccess=true;


        return isSuccess;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and hold focus to receive key events, and the listener
        // is registered again on every resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Reacting only to ACTION_UP means one Back press navigates once instead of on
                // both the down and up events; returning true consumes it.
                if( event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK )
                {

                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Bundle bundle=new Bundle();
                    // The flag passed back depends only on whether the form is currently valid,
                    // not on whether an upload has happened.
                    if(validationSuccess()) {
                        bundle.putString("BasicProfile", "done");
                        bundle.putString("BasicDetail", "");
                        bundle.putString("BasicAddress", "");
                        bundle.putString("BasicOpenClosed", "");
                        bundle.putString("BasicOTP", "");
                        bundle.putString("BasicgalleryImage", "");

                    }
                    else
                    {
                        bundle.putString("BasicProfile", "Notdone");
                        bundle.putString("BasicDetail", "");
                        bundle.putString("BasicAddress", "");
                        bundle.putString("BasicOpenClosed", "");
                        bundle.putString("BasicOTP", "");
                        bundle.putString("BasicgalleryImage", "");

                    }
                    FragmentAdminRegistration fragmentAdminRegistration=new FragmentAdminRegistration();
                    fragmentTransaction.replace(R.id.fragment,fragmentAdminRegistration);
                    // Arguments can still be set here because the new fragment is not attached
                    // until the transaction runs.
                    fragmentAdminRegistration.setArguments(bundle);
                    // A plain commit, unlike the upload path, which allows state loss.
                    fragmentTransaction.commit();

                    return true;

                }

                return false;
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery and camera branches are separate ifs, but their request codes differ, so at
        // most one runs per result.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // For a gallery pick, the path used for upload comes from getPath, and the preview
                // is decoded from a second query on the same Uri.
                Uri selectedImage = data.getData();
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                imagePath=getPath(selectedImage);
                Log.d("SSS","File Uri: " + imagePath);

                // Moves to the single result row before the data column is read.
                cursor.moveToFirst();

                // The projection has only the DATA column, so this index points at the image file
                // path.
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);

                imageButton.setImageBitmap(BitmapFactory.decodeFile(picturePath));
                cursor.close();

            } else {
                Toast.makeText(getActivity(), "Try Again!!", Toast.LENGTH_SHORT).show();
            }
        } if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

            Uri selectedImage = data.getData();
            // The camera branch uses the thumbnail bitmap from the "data" extra, shows it, and
            // saves it to MediaStore to get a Uri with a file path.
            Bitmap photo = (Bitmap) data.getExtras().get("data");


            imageButton.setImageBitmap(photo);


            // getImageUri writes the bitmap to the media store and returns its content Uri.
            Uri tempUri = getImageUri(getActivity(), photo);

            // CALL THIS METHOD TO GET THE ACTUAL PATH
            File finalFile = new File(getRealPathFromURI(tempUri));
            // The stored content Uri is resolved to a file path so the upload can attach it like a
            // gallery image.
            fileURI =tempUri;
            imagePath=getPath(fileURI);

        }
    }

    /**
     * Returns the file path in the DATA column of the first row; the cursor comes from
     * managedQuery, so the activity manages its lifecycle and it is not closed here.
     */
    private String getPath(Uri uri) {
        String[] projection = {  MediaStore.Images.Media.DATA };
        Cursor cursor =getActivity().managedQuery(uri, projection, null, null,null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }


    /**
     * Saves the bitmap as a new MediaStore image titled "Title" and parses the returned
     * content-Uri string.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }
    /**
     * Wraps the File from getOutputMediaFile in a file Uri.
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStorageDirectory(),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // If the directory cannot be created the method gives null and no file name is built.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile = null;
        // Only MEDIA_TYPE_IMAGE gives a file, named IMG_ plus the yyyyMMdd_HHmmss timestamp plus
        // .jpg; any other type gives null.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        }

        return mediaFile;
    }
    /**
     * Resolves a content Uri to a file path from its DATA column and closes the cursor afterwards.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = getActivity().getContentResolver().query(contentURI, null, null, null, null);
        // When the resolver returns no cursor, the Uri's own path is used as the result.
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            String result = cursor.getString(idx);
            cursor.close();
            return result;
        }
    }
    /**
     * Fetches the saved profile and amenities; when no network is available nothing is sent and
     * the dialog is not shown.
     */
    public void serverRequestGetData(String URL){
        if(URL!=""){
            Helper.getInstance().customeLog("CityChooseDialig",URL);
            if(Helper.getInstance().isNetworkAvailable(getActivity())){
                pDialog.show();
                RequestHandler requestHandler=RequestHandler.getInstance();
                requestHandler.makeRequest(URL, new RequestListener()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString)
                    {
                        // The response can arrive after the fragment has left its activity, and
                        // then nothing in the view is touched.
                        if (getActivity() == null) return;
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ","Data"+responseString.toString());
                        if(responseString.toString()!=""){
                            try {
                                JSONObject jsonObj = new JSONObject(responseString);

                                // Getting JSON Array node
                                JSONArray datainfoDetail = jsonObj.getJSONArray("data");

                                // looping through all profile entries
                                for (int i = 0; i < datainfoDetail.length(); i++) {
                                    JSONObject c = datainfoDetail.getJSONObject(i);
                                    editsalonname.setText(c.getString("salon_name"));

                                    editdescription.setText(c.getString("salon_about"));
                                    editsalonpricelevel.setText(c.getString("salon_facility_grade"));
                                    // The salon id stored here is what each amenity update request
                                    // sends.
                                    AppPreferance.savesalonID(getActivity(),c.getString("salon_id"));
                                    // salon_type carries one character per checkbox, male then
                                    // female; any character other than '0' means checked, so "10"
                                    // checks male only, and a value shorter than two characters
                                    // clears both.
                                    String salonType = c.getString("salon_type");
                                    String first ="0";
                                    String second ="0";
                                    if(salonType.length() >= 2) {
                                        first = String.valueOf(salonType.charAt(0));
                                        second = String.valueOf(salonType.charAt(1));
                                    }
                                    if (first.equals("0"))
                                        chkmale.setChecked(false);
                                    else
                                        chkmale.setChecked(true);
                                    if (second.equals("0"))
                                        chkfemale.setChecked(false);
                                    else
                                        chkfemale.setChecked(true);


                                    // salon_service_type uses the same two-character form for the
                                    // salon and spa boxes, the same form the upload sends.
                                    String serviceType = c.getString("salon_service_type");
                                    String firstType ="0";
                                    String secondType ="0";
                                    if(serviceType.length() >= 2) {
                                        firstType = String.valueOf(serviceType.charAt(0));
                                        secondType = String.valueOf(serviceType.charAt(1));
                                    }
                                    if (firstType.equals("0"))
                                        chksalon.setChecked(false);
                                    else
                                        chksalon.setChecked(true);
                                    if (secondType.equals("0"))
                                        chkspa.setChecked(false);
                                    else
                                        chkspa.setChecked(true);

                                        // The empty path marks that the picture comes from the
                                        // server; it satisfies the Register check, while the
                                        // upload leaves out the file part.
                                        imagePath="";
                                    // Loads the stored image through Picasso at 90×90, with the
                                    // company placeholder shown while loading and on error.
                                    Picasso.with(getActivity()).load("http://backend.example/AndroidClass/"+ c.getString("salon_about_image")).placeholder(R.drawable.ic_company_image).error(R.drawable.ic_company_image).resize(90,90).into(imageButton);
                                    Log.d("LL","http://backend.example/AndroidClass/"+ c.getString("salon_about_image"));
                                    // Price levels "1" to "4" check radio children 0 to 3 in
                                    // order; any other value leaves the group as it was.
                                    if(c.getString("salon_price_level").equals("1")){
                                        RadioButton radioButton = (RadioButton) RGsellbuy.getChildAt(0);
                                        radioButton.setChecked(true);
                                    }
                                    else if(c.getString("salon_price_level").equals("2")){
                                        RadioButton radioButton = (RadioButton) RGsellbuy.getChildAt(1);
                                        radioButton.setChecked(true);
                                    }
                                    else if(c.getString("salon_price_level").equals("3")){
                                        RadioButton radioButton = (RadioButton) RGsellbuy.getChildAt(2);
                                        radioButton.setChecked(true);
                                    }
                                    else if(c.getString("salon_price_level").equals("4")){
                                        RadioButton radioButton = (RadioButton) RGsellbuy.getChildAt(3);
                                        radioButton.setChecked(true);
                                    }
                                }

                                // "resultani" is optional; without it the list stays empty and the
                                // amenity row is cleared.
                                JSONArray aminitieslist = new JSONArray();
                                if(jsonObj.has("resultani")){
                                    aminitieslist = jsonObj.getJSONArray("resultani");
                                }

                                // Rows are first built in a separate list, with any missing key
                                // defaulting to an empty string, and then swapped in all together.
                                ArrayList<ModelAminities> subaminitieslist = new ArrayList<ModelAminities>();
                                for (int m = 0; m < aminitieslist.length(); m++) {
                                    String aminites_id="";
                                    String aminites_image ="";
                                    String aminites_name="";
                                    String salon_aminites_id= "";
                                    String status="";
                                    ModelAminities modelAminities = new ModelAminities();
                                    JSONObject snippet1 = aminitieslist.getJSONObject(m);

                                    if(snippet1.has("aminites_id")){
                                        aminites_id = snippet1.getString("aminites_id");
                                    }
                                    if(snippet1.has("aminites_image")){
                                        aminites_image = snippet1.getString("aminites_image");
                                    }
                                    if(snippet1.has("aminites_name")){
                                        aminites_name = snippet1.getString("aminites_name");
                                    }
                                    if(snippet1.has("salon_aminites_id")){
                                        salon_aminites_id = snippet1.getString("salon_aminites_id");
                                    }
                                    if(snippet1.has("status")){
                                        status = snippet1.getString("status");
                                    }
                                    modelAminities.setAminites_id(aminites_id);
                                    modelAminities.setAminites_image(aminites_image);
                                    modelAminities.setAminites_name(aminites_name);
                                    modelAminities.setSalon_aminites_id(salon_aminites_id);
                                    modelAminities.setStatus(status);
                                    subaminitieslist.add(modelAminities);
                                }
                                // Clearing and refilling the shared list, rather than assigning a
                                // new one, keeps the adapter's reference valid before it is
                                // notified.
                                modelAminities.clear();
                                modelAminities.addAll(subaminitieslist);
                                aminitiesAdapter.notifyDataSetChanged();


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
     * Shows amenities as icon-and-label cells; a null entry is shown as a progress row instead of
     * an item.
     */
    public class AminitiesAdapter extends RecyclerView.Adapter<AminitiesAdapter.MainViewHolder> {


        private final int VIEW_ITEM = 1;
        private final int VIEW_PROG = 0;
        public int selected_item = 0;


        private ArrayList<ModelAminities> modelAminitiesArrayList;
        private Context mContext;

        public AminitiesAdapter(Context mContext, final ArrayList<ModelAminities> modelAminities) {
            this.mContext = mContext;
            this.modelAminitiesArrayList = modelAminities;
        }




            @Override
            public void onBindViewHolder(final MainViewHolder holder, final int position) {
                // Only item rows are bound; progress rows need no data.
                if (holder.getItemViewType() == VIEW_ITEM) {
                    final ModelAminities modelAminities = modelAminitiesArrayList.get(position);
                    final ItemViewHeader mholder = ((ItemViewHeader) holder);
                    mholder.aminitiestext.setText(modelAminities.getAminites_name());
                    Picasso.with(mContext).load(modelAminities.getAminites_image()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(mholder.aminitieimage);

                    // Status "1" shows pink text and a primary-color tint; any other value shows
                    // grey with no tint, and both are set on every bind because recycled views
                    // keep their old colors.
                    if(modelAminities.getStatus().equals("1")){
                        mholder.aminitiestext.setTextColor(Color.parseColor("#F50079"));
                        mholder.aminitieimage.setColorFilter(getContext().getResources().getColor(R.color.colorPrimary));
                    }
                    else
                    {
                        mholder.aminitiestext.setTextColor(Color.parseColor("#A1A1A1"));
                        mholder.aminitieimage.setColorFilter(null);
                    }

                    // A tap flips status between "0" and "1", recolors the cell at once and sends
                    // the update request; both branches send the same URL, built from the amenity
                    // id and the stored salon id.
                    mholder.RRaminities.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The row is read again by the position captured when the cell was
                            // bound.
                            ModelAminities modelAminities = modelAminitiesArrayList.get(position);
                            selected_item = position;
                            if(modelAminities.getStatus().equals("0")){
                                mholder.aminitiestext.setTextColor(Color.parseColor("#F50079"));
                                mholder.aminitieimage.setColorFilter(getContext().getResources().getColor(R.color.colorPrimary));
                                modelAminities.setStatus("1");
                                modelAminitiesArrayList.set(position, modelAminities);
                                serverRequestAminities("http://backend.example/AndroidClass/index.php?req=updateaminites&aminites_id="+ modelAminities.getAminites_id() +"&salon_id="+AppPreferance.getsalonID(getActivity()));
                            }
                            else
                            {
                                mholder.aminitiestext.setTextColor(Color.parseColor("#A1A1A1"));
                                mholder.aminitieimage.setColorFilter(null);
                                modelAminities.setStatus("0");
                                modelAminitiesArrayList.set(position, modelAminities);
                                serverRequestAminities("http://backend.example/AndroidClass/index.php?req=updateaminites&aminites_id="+ modelAminities.getAminites_id() +"&salon_id="+AppPreferance.getsalonID(getActivity()));
                            }
                        }
                    });
                }
            }


            @Override
            public int getItemCount() {
                return modelAminitiesArrayList.size();
            }

            @Override
            public int getItemViewType(int position) {
                // A null entry selects the progress layout; every other entry selects the amenity
                // cell.
                return modelAminitiesArrayList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
            }


        @Override
        public MainViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
            MainViewHolder vh = null;
            // getItemViewType only ever gives these two types, so one of the cases always supplies
            // the holder.
            switch (viewType) {
                case VIEW_PROG:
                    View layoutView0 = LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false);
                    vh = new ProgressViewHolder(layoutView0);
                    break;
                case VIEW_ITEM:
                    View layoutView1 = LayoutInflater.from(mContext).inflate(R.layout.item_aminities, parent, false);
                    vh = new ItemViewHeader(layoutView1);
                    break;
            }
            return vh;
        }

        public class MainViewHolder extends RecyclerView.ViewHolder {
            public MainViewHolder(View v) {
                super(v);
            }
        }

        /**
         * Holds the label, the clickable container and the icon of one amenity cell, looked up
         * once when it is created.
         */
        public class ItemViewHeader extends MainViewHolder {
            public TextView aminitiestext;
            RelativeLayout RRaminities;
            ImageView aminitieimage;
            public ItemViewHeader(View view) {
                super(view);
                aminitiestext = (TextView) view.findViewById(R.id.aminitiestext);
                RRaminities = (RelativeLayout) view.findViewById(R.id.RRaminities);
                aminitieimage = (ImageView) view.findViewById(R.id.aminitieimage);
            }
        }
        public class ProgressViewHolder extends MainViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            }
        }
    }

    /**
     * Sends one amenity toggle to the server; a reply whose success is not "1" only shows a toast,
     * and the local toggle stays as it is either way.
     */
    public void serverRequestAminities(String URL){
        if(URL!=""){
            Helper.getInstance().customeLog("REGISTER",URL);
            if(Helper.getInstance().isNetworkAvailable(getActivity())){
                pDialog.show();
                RequestHandlerUpdate requestHandler=RequestHandlerUpdate.getInstance();
                requestHandler.makeRequest(URL, new RequestListenerUpdate()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject responseString)
                    {
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ","Data"+responseString.toString());
                        if(responseString.toString()!=""){
                            try {

                                // getString throws if success is missing, and the catch then only
                                // logs the exception.
                                if(responseString.getString("success").equals("1")){

                                }
                                else {
                                    Helper.getInstance().customeToast(getActivity(),"Something is Wrong");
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
     * Runs the multipart upload off the main thread and handles the reply on the main thread;
     * doInBackground always returns text, either the response body, an HTTP error message or an
     * exception's text.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        long totalSize = 0;

        @Override
        protected void onPreExecute() {
            // The dialog is hidden at start and shown again by the first progress update from the
            // upload.
            pDialog.dismiss();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            // Called for each progress step; it only keeps the dialog visible and shows no
            // percentage.
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();

        }

        private String uploadFile() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(UPLOAD_SERVER_URI);

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {

                                // Converts bytes sent into a percentage, e.g. 25,000 of 100,000
                                // bytes gives 25; totalSize is set just before the request is
                                // executed.
                                publishProgress((int) ((num / (float) totalSize) * 100));
                            }
                        });
                // The file part is added only for a real path, so a profile loaded from the server
                // uploads without one.
                if ((imagePath != null) && (imagePath != "")) {
                    File sourceFile = new File(imagePath);

                    // Adding file data to http body
                    entity.addPart("image", new FileBody(sourceFile));
                }


                String userid=AppPreferance.getUserID(getActivity());
                String salonname=editsalonname.getText().toString();

                // Sends the checked radio button's label, or a currency sign when no button was
                // checked at Register time.
                String typeofservice = radioButton == null ? "₹" : radioButton.getText().toString();
                String grade = editsalonpricelevel.getText().toString().equals("") ? "A" : editsalonpricelevel.getText().toString();

                entity.addPart("req",new StringBody("setbusinessprofile"));
                entity.addPart("user_id",new StringBody(AppPreferance.getUserID(getActivity())));
                entity.addPart("salon_name", new StringBody(salonname));
                // The leading "" makes the flags join as text, so salon=1 and spa=0 gives "10"
                // instead of the sum 1.
                entity.addPart("salon_service_type", new StringBody(""+salon+spa));
                // Uses the same two-character form for male and female that the profile loader
                // reads back.
                entity.addPart("salon_type",new StringBody(""+ischeckmale+ischeckfemale));
                entity.addPart("salon_price_level",new StringBody(typeofservice));
                entity.addPart("salon_facility_grade", new StringBody(grade));
                entity.addPart("salon_about", new StringBody(editdescription.getText().toString()));
                entity.addPart("salon_about_image", new StringBody("dsadas"));
                if(imagePath!=null)
                    entity.addPart("image",new StringBody(""));

                // The length is taken after all parts are added so that progress percentages have
                // the full body as their base.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Any status other than 200 becomes a message that is not JSON, so onPostExecute
                // logs the parse error and does not navigate.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                // Network and protocol failures are returned as text instead of thrown, and that
                // text also fails the JSON parse later.
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            // The result is logged before the detach check, so it is recorded even if the fragment
            // is gone.
            Log.e(TAG, "Response from server: " + result);
            if (getActivity() == null) return;
            pDialog.dismiss();

            try {
                String decoded = new String(result);
                // Html.fromHtml strips markup and resolves entities in the reply before it is
                // parsed as JSON.
                decoded = Html.fromHtml(decoded).toString();

                JSONObject jsonObject = new JSONObject(decoded);
                String sucess = jsonObject.getString("success");
                // A reply with no salon_id throws here, so even a success reply without it does
                // not navigate.
                String salon_id = jsonObject.getString("salon_id");
                Log.d("DDDDDDSSSSSSSSSS",""+salon+spa);


                // The salon id is saved before success is checked, so it is stored whatever the
                // value of success.
                AppPreferance.savesalonID(getActivity(),  salon_id);
                Log.d("SDDDDDDDDDDDDDDD",""+sucess);
                if(sucess.equals("1")) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Bundle bundle=new Bundle();
                    bundle.putString("BasicProfile", "done");
                    bundle.putString("BasicDetail", "");
                    bundle.putString("BasicAddress", "");
                    bundle.putString("BasicOpenClosed", "");
                    bundle.putString("BasicOTP", "");
                    bundle.putString("BasicgalleryImage", "");

                    FragmentAdminRegistration fragmentAdminRegistration=new FragmentAdminRegistration();
                    fragmentTransaction.replace(R.id.fragment,fragmentAdminRegistration);
                    fragmentAdminRegistration.setArguments(bundle);
                    // commitAllowingStateLoss lets the replace run even if the activity has
                    // already saved its state, where commit would throw.
                    fragmentTransaction.commitAllowingStateLoss();
                    // Records in preferences that the business details step is finished.
                    AppPreferance.savebusinessdetails(getActivity(),"businessdone");

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }
}
