/*
 * Shows a salon's gallery in a three-column grid, lets the user add pictures from the device or
 * delete entries, and uploads the new pictures one at a time. On creation the gallery is fetched
 * and parsed into GSIMAGE entries in imagesArrayList, and a GSTemp tile is kept last to open the
 * Louvre picker. Picked URIs come back through onActivityResult and are inserted before that tile.
 * Save builds imageUploadingStatus with one slot per list index, and each finished
 * UploadFileToServer starts the next pending index. When none are left, it swaps in
 * FragmentAdminRegistration and fetches the gallery again.
 */
package com.evbelor.tsa.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.andremion.louvre.Louvre;
import com.andremion.louvre.home.GalleryActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.evbelor.tsa.R;
import com.evbelor.tsa.support.AndroidMultiPartEntity;
import com.evbelor.tsa.support.AppPreferance;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandler;
import com.evbelor.tsa.support.RequestListener;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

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

public class FragmentSalonGallery extends Fragment {

    private Button btnSaveImage;
    /**
     * progressBar shows the percentage of the current upload; progressBar_second is the "Please
     * wait.." dialog shown while the gallery is fetched or an image is deleted.
     */
    ProgressDialog progressBar,progressBar_second;
    private DifferentRowAdapter adapter;
    /**
     * Content length of the multipart entity being sent, set in uploadFile before the request runs
     * and used as the divisor for the progress percentage.
     */
    long imageSize = 0;
    /**
     * Largest number of pictures the picker lets the user choose in one go.
     */
    private static final int ARG_MAX_SELECTION = 10;
    /**
     * Passed to the picker and matched in onActivityResult to recognise its result.
     */
    private static final int LOUVRE_REQUEST_CODE = 1;
    String imagePath;
    /**
     * Shared with the adapter, which holds the same reference, and read by the upload tasks by
     * index; the helper methods keep the GSTemp tile as its last element.
     */
    private ArrayList<Object> imagesArrayList;
    private static final String TAG = "TamplateImage";
    /**
     * Endpoint that receives one multipart POST per picture.
     */
    private String UPLOAD_SERVER_URI = "http://backend.example/AndroidClass/index.php?req=setimagegallery";
    /**
     * Parallel to imagesArrayList: 0 means the entry still has to be uploaded, 1 means it was
     * skipped or already handled.
     */
    private int imageUploadingStatus[];

    public FragmentSalonGallery() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_salon_gallery, container, false);
        btnSaveImage = (Button) rootView.findViewById(R.id.btnSaveImage);
        // Both dialogs need the Activity context, so they are built here once and reused by every
        // request and upload.
        progressBar=new ProgressDialog(getActivity());
        progressBar_second=new ProgressDialog(getActivity());
        // Get a handle to the RecyclerView.
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.card_recycler_view);

        recyclerView.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        // Three columns per row; the horizontal manager above is not the one attached.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        imagesArrayList = new ArrayList<>();


        // The adapter keeps this exact list, so a change to imagesArrayList followed by
        // notifyDataSetChanged is shown directly.
        this.adapter = new DifferentRowAdapter(imagesArrayList);
        recyclerView.setAdapter(adapter);

        // Loads the existing gallery for the stored salon id; serverRequest empties the list first
        // and appends the add tile after the response.
        serverRequest("http://backend.example/AndroidClass/index.php?req=getimagegallery&salon_id="+ AppPreferance.getsalonID(getActivity()));


        btnSaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 1 marks entries that need no upload: the add tile and images already on the server
                imageUploadingStatus = new int[imagesArrayList.size()];
                // Example: a list of [server image with an https path, picked content URI, GSTemp]
                // gives [1, 0, 1], so only index 1 is uploaded.
                for (int i1 = 0; i1 < imageUploadingStatus.length; i1++) {
                    imageUploadingStatus[i1] =0;
                    if(imagesArrayList.get(i1)instanceof GSTemp){
                        imageUploadingStatus[i1] =1;
                    }

                    if(imagesArrayList.get(i1) instanceof GSIMAGE){
                        GSIMAGE gsimage= (GSIMAGE) imagesArrayList.get(i1);
                        if(gsimage.getSalon_img_path().contains("http://")||gsimage.getSalon_img_path().contains("https://")){
                            imageUploadingStatus[i1] =1;
                        }
                    }

                }
                // The chain starts at index 0 even when that slot is 1; doInBackground then skips
                // it and onPostExecute moves on to the first 0.
                new UploadFileToServer(0).execute();

            }
        });
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker leaves the list as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == LOUVRE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            List<Uri> arayData = GalleryActivity.getSelection(data);
            // The tile is taken off first so the picked pictures go before it, and addNewImageData
            // puts it back at the end.
            removeAddNewImageData();
            for (int i = 0; i < arayData.size(); i++) {
                Uri datas = arayData.get(i);

                // Ids are empty and primary is "0"; the URI string has no http prefix, so binding
                // and the save loop both treat it as a local picture.
                GSIMAGE gsimage = new GSIMAGE("", "", datas.toString(), "0");
                imagesArrayList.add(gsimage);
            }
            addNewImageData();
        }
    }


    /**
     * Removes the last element only when it is the add tile; on an empty list nothing happens.
     */
    void removeAddNewImageData() {
        if (imagesArrayList.size() > 0 && imagesArrayList.get(imagesArrayList.size() - 1) instanceof GSTemp) {
            imagesArrayList.remove(imagesArrayList.size() - 1);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends the add tile unless it is already last; an empty list always gets one, so an empty
     * gallery still offers the add action.
     */
    void addNewImageData() {
        if(imagesArrayList.size()>0){
            if (!(imagesArrayList.get(imagesArrayList.size() - 1) instanceof GSTemp)) {
                imagesArrayList.add(new GSTemp());
                adapter.notifyDataSetChanged();
            }
        }else {
            imagesArrayList.add(new GSTemp());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view must be focusable and focused to receive key events such as back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-up of back is handled, so one press navigates once; the key-down
                // falls through and returns false.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    // handle back button's click listener

                    FragmentManager fragmentManager =getActivity().getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    // Same arguments as the end of the upload chain: the gallery step is flagged
                    // "done" and the other steps are left empty.
                    Bundle bundle = new Bundle();
                    bundle.putString("BasicgalleryImage", "done");
                    bundle.putString("BasicDetail", "");
                    bundle.putString("BasicProfile", "");
                    bundle.putString("BasicAddress", "");
                    bundle.putString("BasicOpenClosed", "");
                    bundle.putString("BasicOTP", "");
                    FragmentAdminRegistration fragmentAdminRegistration = new FragmentAdminRegistration();
                    fragmentTransaction.replace(R.id.fragment, fragmentAdminRegistration);
                    // Arguments are attached before commit, so the new fragment finds them once it
                    // is added.
                    fragmentAdminRegistration.setArguments(bundle);

                    fragmentTransaction.commit();
                    // Consuming the event stops the default back handling from running as well.
                    return true;
                }

                return false;
            }
        });
    }


    /**
     * One gallery entry; the fields carry the server's JSON keys, and the path is either a server
     * URL or a local URI string.
     */
    class GSIMAGE {
        String salon_id = "";
        String salon_img_id = "";
        String salon_img_path = "";
        String salon_img_is_primary = "";

        public GSIMAGE() {

        }

        public GSIMAGE(String salon_id, String salon_img_id, String salon_img_path, String salon_img_is_primary) {
            this.salon_id = salon_id;
            this.salon_img_id = salon_img_id;
            this.salon_img_path = salon_img_path;
            this.salon_img_is_primary = salon_img_is_primary;
        }

        public String getSalon_id() {
            return salon_id;
        }

        public void setSalon_id(String salon_id) {
            this.salon_id = salon_id;
        }

        public String getSalon_img_id() {
            return salon_img_id;
        }

        public void setSalon_img_id(String salon_img_id) {
            this.salon_img_id = salon_img_id;
        }

        public String getSalon_img_path() {
            return salon_img_path;
        }

        public void setSalon_img_path(String salon_img_path) {
            this.salon_img_path = salon_img_path;
        }

        public String getSalon_img_is_primary() {
            return salon_img_is_primary;
        }

        public void setSalon_img_is_primary(String salon_img_is_primary) {
            this.salon_img_is_primary = salon_img_is_primary;
        }
    }

    /**
     * Only its type matters: getItemViewType and the helper methods test instanceof GSTemp to find
     * the add tile.
     */
    class GSTemp {
        String abc = "";

        public GSTemp() {
        }

        public GSTemp(String abc) {
            this.abc = abc;
        }
    }


    /**
     * Binds the shared list with two row kinds: a picture with a delete button, or the tile that
     * opens the picker.
     */
    public class DifferentRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public static final int IMAGE_DATA = 0;
        public static final int ADD_NEW_ITEM = 1;
        private ArrayList<Object> mList;

        public DifferentRowAdapter(ArrayList<Object> list) {
            mList = list;
        }

        /**
         * Holds the card of the add tile, which carries the click listener.
         */
        public class EventViewHolder extends RecyclerView.ViewHolder {
            private CardView card;

            public EventViewHolder(View itemView) {
                super(itemView);
                card = (CardView) itemView.findViewById(R.id.card);
            }
        }

        /**
         * Holds the preview and the delete button of one picture.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder {
            private ImageView imgdelete;
            private ImageView imgPic;

            public ImageViewHolder(View view) {
                super(view);
                imgdelete = (ImageView) view.findViewById(R.id.imgdelete);
                imgPic = (ImageView) view.findViewById(R.id.imgPic);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only IMAGE_DATA or ADD_NEW_ITEM, so one of the cases below
            // always fills this.
            RecyclerView.ViewHolder viewHolder = null;
            switch (viewType) {
                case IMAGE_DATA:
                    View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_posting_ads, parent, false);
                    viewHolder = new ImageViewHolder(v1);
                    break;
                case ADD_NEW_ITEM:
                    View v2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.iten_posting_ads_empity, parent, false);
                    viewHolder = new EventViewHolder(v2);
                    break;
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            int itemType = getItemViewType(position);
            if (itemType == IMAGE_DATA) {
                final GSIMAGE gsimage = (GSIMAGE) mList.get(position);
                ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

                if (!gsimage.getSalon_img_path().contains("http://") && !gsimage.getSalon_img_path().contains("https://")) {

                    try {
                        Uri myUri = Uri.parse(gsimage.getSalon_img_path());
                        String path = myUri.toString();
                        URI outURI = new URI(path);
                        File file = new File(outURI);
                        // An existing file is loaded directly; otherwise Picasso is given the
                        // string and parses it as a URI itself.
                        if (file.exists()) {
                            // Previews are scaled to 300x300, and the two memory policies stop
                            // Picasso from reading or filling its memory cache.
                            Picasso.with(getActivity())
                                    .load(file)
                                    .resize(300, 300)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .into(imageViewHolder.imgPic);
                        } else {
                            Picasso.with(getActivity())
                                    .load(gsimage.getSalon_img_path())
                                    .resize(300, 300)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .into(imageViewHolder.imgPic);
                        }
                    } catch (Exception e) {
                        Log.d("", "" + e.getMessage());
                    }


                    imageViewHolder.imgPic.setImageBitmap((BitmapFactory.decodeFile(gsimage.getSalon_img_path())));
                } else {

                    // Server images are loaded by URL with the same size and cache policy.
                    Picasso.with(getActivity())
                            .load(gsimage.getSalon_img_path())
                            .resize(300, 300)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .into(imageViewHolder.imgPic);
                }


                // The listener reads the position captured at bind time; notifyDataSetChanged
                // rebinds every row, so the remaining rows get listeners with their new positions.
                imageViewHolder.imgdelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        GSIMAGE clickedImage = (GSIMAGE) mList.get(position);
                        // A local entry exists only in the list, so removing it is enough; a
                        // server entry also needs the delete request.
                        if (!clickedImage.getSalon_img_path().contains("http://") && !clickedImage.getSalon_img_path().contains("https://")) {
                            mList.remove(position);
                            notifyDataSetChanged();
                        } else {

                            mList.remove(position);
                            notifyDataSetChanged();
                            // The request names the entry by its image id and its path as stored
                            // on the server.
                            httpdelete("http://backend.example/AndroidClass/index.php?req=deletetimagegallery&salon_img_id=" + gsimage.getSalon_img_id() + "&salon_img_path=" + gsimage.getSalon_img_path());
                        }
                    }
                });


            } else if (itemType == ADD_NEW_ITEM) {
                EventViewHolder imageViewHolder = (EventViewHolder) holder;

                // The selection returns under LOUVRE_REQUEST_CODE and is handled by
                // onActivityResult, limited to ARG_MAX_SELECTION pictures.
                imageViewHolder.card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Louvre.init(getActivity())
                                .setRequestCode(LOUVRE_REQUEST_CODE)
                                .setMaxSelection(ARG_MAX_SELECTION)
                                .open();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows as an empty grid.
            return (null != mList ? mList.size() : 0);
        }

        @Override
        public int getItemViewType(int position) {
            // The row kind is decided by the element's class, so a GSTemp anywhere in the list
            // shows as the add tile.
            return ((mList.get(position) instanceof GSTemp) ? ADD_NEW_ITEM : IMAGE_DATA);
        }
    }


    /**
     * Shows the wait dialog, empties the list, and if the network is available fetches the
     * gallery, parses it into GSIMAGE entries and then puts the add tile back at the end.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            progressBar_second.setTitle("Please wait..");
            progressBar_second.show();

            // Emptying first makes a second fetch replace the entries rather than append
            // duplicates.
            imagesArrayList.clear();
            Helper.getInstance().customeLog("CityChooseDialig", URL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                RequestHandler handler = RequestHandler.getInstance();
                handler.makeRequest(URL, new RequestListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responceString) {
                        Helper.getInstance().customeLog("Res ", "Data" + responceString.toString());
                        if (responceString.toString() != "") {
                            progressBar_second.dismiss();
                            try {
                                // Expects {"data":[{"salon_id", "salon_img_id", "salon_img_path",
                                // "salon_img_is_primary"}, ...]}; a missing key throws
                                // JSONException, which ends the loop and keeps the entries added
                                // so far.
                                JSONObject jsonObject = new JSONObject(responceString);
                                JSONArray bannerArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < bannerArray.length(); i++) {
                                    JSONObject c = bannerArray.getJSONObject(i);

                                    String salon_id = c.getString("salon_id");
                                    String salon_img_id = c.getString("salon_img_id");
                                    String salon_img_path = c.getString("salon_img_path");
                                    String salon_img_is_primary = c.getString("salon_img_is_primary");

                                    GSIMAGE gsimage = new GSIMAGE(salon_id, salon_img_id, salon_img_path, salon_img_is_primary);
                                    imagesArrayList.add(gsimage);
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after a parse failure too, so the add tile ends up last after
                        // whatever was parsed.
                        removeAddNewImageData();
                        addNewImageData();


                    }
                });
            }
        }

    }

    /**
     * Sends the delete request and dismisses the wait dialog once a response arrives; the caller
     * has already removed the entry from the list.
     */
    public void httpdelete(String URL) {
        if (URL != "") {
            progressBar_second.setTitle("Please wait..");
            progressBar_second.show();
            Helper.getInstance().customeLog("CityChooseDialig", URL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                RequestHandler handler = RequestHandler.getInstance();
                handler.makeRequest(URL, new RequestListener() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responceString) {
                        Helper.getInstance().customeLog("Res ", "Data" + responceString.toString());
                        if (responceString.toString() != "") {
                            progressBar_second.dismiss();

                        }
                    }
                });
            }
        }

    }


    /**
     * Background Async task to upload local file to server
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {

        /**
         * Index into both imagesArrayList and imageUploadingStatus; uploaded becomes true only
         * when the server answers with status 200.
         */
        int imageUploadingPosition = 0;
        boolean uploaded = false;

        public UploadFileToServer(int imageUploadingPosition) {
            this.imageUploadingPosition = imageUploadingPosition;
        }

        /**
         * Runs on the UI thread before the upload: resets the bar to 0 of 100 and titles it with
         * the zero-based list index, replacing the first title.
         */
        @Override
        protected void onPreExecute() {
            // setting progress bar to zero
            progressBar.setTitle("Hello");
            progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressBar.show();
            progressBar.setTitle("Image " + imageUploadingPosition + " uploading to server.");
            progressBar.setMessage("Image " + imageUploadingPosition + " uploading to server.");
            super.onPreExecute();
        }

        /**
         * Receives the percentages passed to publishProgress from the upload thread and shows them
         * in the bar.
         */
        @Override
        protected void onProgressUpdate(Integer... progress) {
            // updating progress bar value
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Slots marked 1 return null without contacting the server; onPostExecute then moves
            // on to the next slot.
            return imageUploadingStatus[imageUploadingPosition] == 1 ? null : uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {

            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(UPLOAD_SERVER_URI);

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {
                                // Example: 50,000 of 200,000 bytes written gives 50000 / 200000 =
                                // 0.25, times 100, so 25 percent.
                                publishProgress((int) ((num / (float) imageSize) * 100));
                            }
                        });

                String fname = "";
                try {

                    // Pending slots belong only to GSIMAGE entries with a non-server path, so the
                    // cast matches what the save loop marked.
                    GSIMAGE gsimage = (GSIMAGE) imagesArrayList.get(imageUploadingPosition);
                    Uri myUri = Uri.parse(gsimage.getSalon_img_path());
                    String path = myUri.toString();
                    // File(URI) needs a file: URI; other schemes throw, and the exception text
                    // becomes the result while uploaded stays false.
                    URI outURI = new URI(path);
                    File sourceFile = new File(outURI);


                    fname = sourceFile.getName();
                    entity.addPart("image", new FileBody(sourceFile));
                } catch (Exception eex) {
                    // without its image the entry is not sent
                    return eex.toString();
                }

                // Extra parameters if you want to pass to server
                entity.addPart("salon_id",
                        new StringBody(AppPreferance.getsalonID(getActivity())));
                entity.addPart("salon_img_is_primary", new StringBody("0"));

                // The server receives the local file name as the image path.
                entity.addPart("salon_img_path", new StringBody(fname));

                // Set before execute, so progress callbacks while the body is written divide by
                // the full length.
                imageSize = entity.getContentLength();
                httppost.setEntity(entity);

                // Making server call
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Any other status is reported as a failure text and leaves uploaded false.
                if (statusCode == 200) {
                    // Server response
                    responseString = EntityUtils.toString(r_entity);
                    uploaded = true;

                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            }

            return responseString;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e(TAG, "Response from server: " + imageUploadingPosition + " ::" + result);

            // If the fragment is no longer attached, the chain stops here and no further uploads
            // start.
            if (getActivity() == null) return;
            progressBar.dismiss();
            imagePath = null;

            // Only a pending entry can fail; slots skipped from the start were already 1 and show
            // no toast.
            if (imageUploadingStatus[imageUploadingPosition] == 0 && !uploaded) {
                Helper.getInstance().customeToast(getActivity(), "Image " + imageUploadingPosition + " could not be uploaded.");
            }
            // The slot is marked done even after a failure, so the search below never picks it
            // again and the chain always moves forward.
            imageUploadingStatus[imageUploadingPosition] = 1;

            // start the next pending upload, or go back once nothing is left
            for (int i = 0; i < imageUploadingStatus.length; i++) {
                // Example: with [1, 1, 0, 1] the search starts a task for index 2; after that task
                // all slots are 1, i reaches the last index and the code below navigates away.
                if (imageUploadingStatus[i] == 0) {
                    new UploadFileToServer(i).execute();
                    break;
                } else {
                    if ((i + 1) >= imageUploadingStatus.length) {
                        Log.d("END OR THER REQ", "END");

                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        Bundle bundle = new Bundle();
                        bundle.putString("BasicgalleryImage", "done");
                        bundle.putString("BasicDetail", "");
                        bundle.putString("BasicProfile", "");
                        bundle.putString("BasicAddress", "");
                        bundle.putString("BasicOpenClosed", "");
                        bundle.putString("BasicOTP", "");
                        FragmentAdminRegistration fragmentAdminRegistration = new FragmentAdminRegistration();
                        fragmentTransaction.replace(R.id.fragment, fragmentAdminRegistration);
                        fragmentAdminRegistration.setArguments(bundle);

                        // This runs from a background task's callback, possibly after the activity
                        // saved its state, where a plain commit would throw.
                        fragmentTransaction.commitAllowingStateLoss();

                        // Stores that the gallery step is finished.
                        AppPreferance.savesalonImagegallery(getActivity(), "gallerydone");

                        // Refetches the gallery so the list shows the server's paths for the
                        // pictures just uploaded.
                        serverRequest("http://backend.example/AndroidClass/index.php?req=getimagegallery&salon_id="+ AppPreferance.getsalonID(getActivity()));


                        break;
                    }
                }

            }
        }

    }

}
