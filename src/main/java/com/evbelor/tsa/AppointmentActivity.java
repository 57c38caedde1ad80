/*
 * Shows a salon's quarter-hour booking slots for today and the next fourteen days, and lets the
 * user flip each slot between open and blocked. onCreate sets up the views and asks the server for
 * opening and closing hours. serverRequest turns that reply into one GSday per day in arrayDay,
 * each with GSTab hour ranges, and displayViewData shows the day at position with one tab per
 * range. Selecting a tab calls serverRequestForStatus, which refills appointmentTimeList for the
 * adapter's three-column grid. Tapping a slot calls serverRequestStatusChange, which on success
 * reloads the statuses for the same day and tab.
 */
package com.evbelor.tsa;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbelor.tsa.models.ModelAppointmentTime;
import com.evbelor.tsa.support.AppPreferanceAppData;
import com.evbelor.tsa.support.Helper;
import com.evbelor.tsa.support.RequestHandlerUpdate;
import com.evbelor.tsa.support.RequestHandlerUpdate4;
import com.evbelor.tsa.support.RequestListener4;
import com.evbelor.tsa.support.RequestListenerUpdate;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The adapter holds this same list object, so clearing or filling it here and then calling
     * notifyDataSetChanged is how the grid is updated.
     */
    private List<ModelAppointmentTime> appointmentTimeList = new ArrayList<>();
    private RecyclerView recyclerView;
    private AppointmentAdapter appointmentAdapter;
    ImageView imgback;
    /**
     * Default hour window used by onCreate's block loop; startTime is raised to the current hour
     * there.
     */
    int startTime = 9;
    int endTime = 23;
    int activeDate = 29;
    ProgressDialog pDialog;
    private TextView txtdisplaydate;
    private GridLayoutManager gridLayoutManager;
    private ImageView imgnextday, imgpriviousday;
    private TextView textView7;
    TabLayout tabLayout;
    Button btncheckout;
    /**
     * Tints for the previous/next arrows: the theme's colorPrimary when that direction can still
     * move, gray when it is at the end of arrayDay.
     */
    int activeColour, deactiveColour;
    /**
     * One entry per calendar day starting today, filled by serverRequest and indexed by position.
     */
    ArrayList<GSday> arrayDay;
    ArrayList<GSOpenandclose> openandcloseArrayList;
    int isPrimeMember = 0;
    int salonstatus = 1;
    /**
     * position is the index of the shown day in arrayDay; tabPosition is the index of the selected
     * range in that day's tab list, reused when a slot toggle reloads statuses.
     */
    int position = 0;
    int tabPosition = 0;
    /**
     * Decides whether the network callbacks show or dismiss pDialog; it is set true before the
     * first load and before each slot toggle.
     */
    boolean progressbardialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setTitle("Appointment");
        ab.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);
        TypedValue typedValueStatusBarColor = new TypedValue();
        // With resolveRefs true the theme attribute is resolved to its final colour, which
        // TypedValue keeps in its data field.
        getTheme().resolveAttribute(R.attr.colorPrimary, typedValueStatusBarColor, true);
        activeColour = typedValueStatusBarColor.data;
        deactiveColour = Color.GRAY;
        openandcloseArrayList = new ArrayList<>();
        arrayDay = new ArrayList<>();
        imgnextday = (ImageView) findViewById(R.id.imgnextday);
        imgpriviousday = (ImageView) findViewById(R.id.imgpriviousday);
        txtdisplaydate = (TextView) findViewById(R.id.txtdisplaydate);
        textView7 = (TextView) findViewById(R.id.textView7);
        imgnextday.setOnClickListener(this);
        imgpriviousday.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        appointmentAdapter = new AppointmentAdapter(this, appointmentTimeList);
        gridLayoutManager = new GridLayoutManager(this, 3);
        // A non-null slot takes one of the three columns and a null entry takes two.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return appointmentTimeList.get(position) != null ? 1 : 2;
            }
        });
        recyclerView.setAdapter(appointmentAdapter);

        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // arrayDay is still empty at this point, so the size check inside displayViewData leaves
        // the screen unchanged; the real first display happens after serverRequest finishes.
        displayViewData();
        // Moves the window start to the current hour; for example, at 14:10 startTime becomes 14.
        if (currentHour > startTime) {
            startTime = currentHour;
        }
        if (currentHour > endTime) {
            salonstatus = 0;
        }
        // Walks the window in three-hour blocks, cutting the last block at endTime (start 9 gives
        // blocks 9-12, 12-15, 15-18, 18-21, 21-23), and only writes them to the log.
        for (int i = startTime; i < endTime; i = i + 3) {
            int tempEndTime = i + 3;
            if (tempEndTime > endTime) {
                tempEndTime = endTime;
            }
            Log.e("Range", i + " Start : " + i + " End " + tempEndTime);
            for (int j = i; j < tempEndTime; j++) {
                Log.d("Range", j + "::" + 0);
                Log.d("Range", j + "::" + 15);
                Log.d("Range", j + "::" + 30);
                Log.d("Range", j + "::" + 45);
            }
        }
        imgback = (ImageView) findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This adapter and layout manager replace the ones made above; the manager set on the
        // RecyclerView in the next step is the one whose span lookup takes effect.
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        appointmentAdapter = new AppointmentAdapter(this, appointmentTimeList);
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return appointmentTimeList.get(position) != null ? 1 : 2;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // dpToPx(0) is 0 pixels, so every offset the decoration computes is 0 and grid items
        // touch.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, dpToPx(0), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(appointmentAdapter);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#ffffff"));
        tabLayout.setTabTextColors(getResources().getColor(R.color.tabcolor), getResources().getColor(R.color.tabtextcolor));
        // Each tab selection clears the grid at once and then requests booking status for the
        // hours the tab covers on the shown day.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabPosition = tab.getPosition();
                appointmentTimeList.clear();
                appointmentAdapter.notifyDataSetChanged();
                // Keeps the lookup inside arrayDay; before the hours reply arrives nothing is
                // requested.
                if (position < arrayDay.size()) {
                    GSday gSday = arrayDay.get(position);
                    ArrayList<GSTab> tabArrayList = gSday.getArrayDuration();
                    GSTab gsTab = tabArrayList.get(tab.getPosition());
                    String hours = "";
                    // Builds an inclusive hour list, e.g. start 9 and end 11 give "9, 10, 11, ",
                    // which the next step trims to "9,10,11" for the query string.
                    for (int i = gsTab.getStartValue(); i <= gsTab.getEndValue(); i++) {
                        hours += i + ", ";
                    }
                    hours = hours.replaceAll(", $", "").replace(" ", "");
                    serverRequestForStatus("http://api.partner.example/AndroidClass/index.php?req=getbookingstatus&salon_id=" + AppPreferanceAppData.getSalon_id(AppointmentActivity.this) + "&date=" + gSday.getDate() + "&hours=" + hours);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Set so serverRequest shows the progress dialog during the first load.
        progressbardialog = true;
        serverRequest("http://api.partner.example/AndroidClass/index.php?req=getopningandclosetime&salon_id=" + AppPreferanceAppData.getSalon_id(this));
    }

    @Override
    public void onClick(View v) {
        // Each arrow moves position by one day, tints both arrows as active, redraws the day, then
        // grays whichever arrow has reached its end. With 15 days, position runs from 0 to 14.
        switch (v.getId()) {
            case R.id.imgpriviousday:
                // At the first day the back arrow does not move and is only grayed.
                if (position != 0) {
                    position--;
                    imgpriviousday.setColorFilter(activeColour, PorterDuff.Mode.SRC_ATOP);
                    imgnextday.setColorFilter(activeColour, PorterDuff.Mode.SRC_ATOP);
                    displayViewData();
                    if (position == 0) {
                        imgpriviousday.setColorFilter(deactiveColour, PorterDuff.Mode.SRC_ATOP);
                    }
                } else {
                    imgpriviousday.setColorFilter(deactiveColour, PorterDuff.Mode.SRC_ATOP);
                }
                break;
            case R.id.imgnextday:
                // size() - 1 is the last valid index, so next stops at that day.
                if (position < arrayDay.size() - 1) {
                    position++;
                    imgnextday.setColorFilter(activeColour, PorterDuff.Mode.SRC_ATOP);
                    imgpriviousday.setColorFilter(activeColour, PorterDuff.Mode.SRC_ATOP);
                    displayViewData();
                    if (position >= arrayDay.size() - 1) {
                        imgnextday.setColorFilter(deactiveColour, PorterDuff.Mode.SRC_ATOP);
                    }
                } else {
                    imgnextday.setColorFilter(deactiveColour, PorterDuff.Mode.SRC_ATOP);
                }
                break;
        }
    }

    /**
     * Shows the date of the day at position, rebuilds its tabs and empties the slot grid. When the
     * first tab is added to an empty TabLayout it becomes selected, which fires onTabSelected and
     * starts the status request for that range.
     */
    void displayViewData() {
        if (position < arrayDay.size()) {
            GSday gSday = arrayDay.get(position);
            txtdisplaydate.setText(gSday.getDisplaydate());
            textView7.setText(gSday.getDisplaydate());
            ArrayList<GSTab> tabArrayList = gSday.getArrayDuration();
            // Old tabs are removed first so tabs from the previously shown day do not stay.
            tabLayout.removeAllTabs();
            for (int i = 0; i < tabArrayList.size(); i++) {
                GSTab gsTab = tabArrayList.get(i);
                tabLayout.addTab(tabLayout.newTab().setText(gsTab.getDuration()));
            }
            appointmentTimeList.clear();
            appointmentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One selectable hour range within a day: duration is the tab label, startValue and endValue
     * are 24-hour bounds, and gShours holds one entry per hour from start up to but not including
     * end.
     */
    class GSTab {
        String duration = "";
        ArrayList<GShour> gShours;
        int startValue = 0;
        int endValue = 0;

        public GSTab() {
        }

        public GSTab(String duration, ArrayList<GShour> gShours, int startValue, int endValue) {
            this.duration = duration;
            this.gShours = gShours;
            this.startValue = startValue;
            this.endValue = endValue;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public ArrayList<GShour> getgShours() {
            return gShours;
        }

        public void setgShours(ArrayList<GShour> gShours) {
            this.gShours = gShours;
        }

        public int getStartValue() {
            return startValue;
        }

        public void setStartValue(int startValue) {
            this.startValue = startValue;
        }

        public int getEndValue() {
            return endValue;
        }

        public void setEndValue(int endValue) {
            this.endValue = endValue;
        }
    }

    /**
     * Per-hour entry built by serverRequest with a fixed six-character value and status 1.
     */
    class GShour {
        String forvalue = "";
        int status;

        public GShour() {
        }

        public GShour(String forvalue, int status) {
            this.forvalue = forvalue;
            this.status = status;
        }

        public String getForvalue() {
            return forvalue;
        }

        public void setForvalue(String forvalue) {
            this.forvalue = forvalue;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    /**
     * One calendar day: displaydate is the header text, date is the yyyy-MM-dd value sent to the
     * server, and arrayDuration holds its tabs, which is empty when no opening-hours row matched
     * that weekday.
     */
    class GSday {
        String displaydate = "";
        String date = "";
        ArrayList<GSTab> arrayDuration;
        boolean isOpen = true;


        public GSday(String displaydate, String date, ArrayList<GSTab> arrayDuration, boolean isOpen) {
            this.displaydate = displaydate;
            this.date = date;
            this.arrayDuration = arrayDuration;
            this.isOpen = isOpen;
        }

        public String getDisplaydate() {
            return displaydate;
        }

        public void setDisplaydate(String displaydate) {
            this.displaydate = displaydate;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public ArrayList<GSTab> getArrayDuration() {
            return arrayDuration;
        }

        public void setArrayDuration(ArrayList<GSTab> arrayDuration) {
            this.arrayDuration = arrayDuration;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }
    }

    /**
     * One opening-hours row from the server, stored as strings; serverRequest compares day_id with
     * getDayNumber's output and parses open_time and close_time as whole hours.
     */
    class GSOpenandclose {
        private String day_id = "", status = "", open_time = "", close_time = "";

        public GSOpenandclose() {
        }

        public GSOpenandclose(String day_id, String status, String open_time, String close_time) {
            this.day_id = day_id;
            this.status = status;
            this.open_time = open_time;
            this.close_time = close_time;
        }

        public String getDay_id() {
            return day_id;
        }

        public void setDay_id(String day_id) {
            this.day_id = day_id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getOpen_time() {
            return open_time;
        }

        public void setOpen_time(String open_time) {
            this.open_time = open_time;
        }

        public String getClose_time() {
            return close_time;
        }

        public void setClose_time(String close_time) {
            this.close_time = close_time;
        }
    }

    /**
     * Binds appointment slots to grid cells. A slot whose status is "1" is drawn plain, and any
     * other status is drawn struck through. Tapping a cell sends the slot's reversed value to the
     * server.
     */
    public class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.MyViewHolder> {
        private Context context;
        private List<ModelAppointmentTime> appointmentTimeList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtCattitle;

            public MyViewHolder(View view) {
                super(view);
                txtCattitle = (TextView) view.findViewById(R.id.txtCattitle);
                // A marquee only scrolls when the TextView is selected and limited to a single
                // line, which is why all three settings are applied together.
                txtCattitle.setSelected(true);
                txtCattitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                txtCattitle.setSingleLine(true);
            }
        }


        public AppointmentAdapter(Context context, List<ModelAppointmentTime> appointmentTimeList) {
            this.appointmentTimeList = appointmentTimeList;
            this.context = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appointment, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder mholder, int position) {
            // Items come from the activity's shared list, so the position always refers to what
            // the last notifyDataSetChanged published.
            final ModelAppointmentTime appointmentTime = appointmentTimeList.get(position);
            mholder.txtCattitle.setText(appointmentTime.getTime());
            // Both branches set the strike-through flag explicitly because holders are recycled; a
            // cell that was struck for a blocked slot must be cleared when it is reused for an
            // open one.
            if (appointmentTime.getStatus().equals("1")) {
                mholder.txtCattitle.setPaintFlags(mholder.txtCattitle.getPaintFlags() & ~(Paint.STRIKE_THRU_TEXT_FLAG));
            } else {
                mholder.txtCattitle.setPaintFlags(mholder.txtCattitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            mholder.txtCattitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is raised so the status reload that follows a successful toggle
                    // also dismisses the dialog.
                    progressbardialog = true;
                    if (progressbardialog) {
                        pDialog.show();
                    }
                    // hoursvalue is the slot's hour string with this quarter's character already
                    // flipped, so the server stores the whole new pattern for that hour.
                    serverRequestStatusChange("http://api.partner.example/AndroidClass/index.php?req=setbookingstatus&salon_id=" + appointmentTime.getSalon_id() + "&date=" + appointmentTime.getDate() + "&hours=" + appointmentTime.getCurrentHR() + "&hoursvalue=" + appointmentTime.getReverseState());
                }
            });
        }

        @Override
        public int getItemCount() {
            return appointmentTimeList.size();
        }
    }

    /**
     * applyDimension multiplies by the screen density; for example, 8 dp at density 2.0 gives 16
     * px, rounded to the nearest pixel.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * The column comes from position % spanCount, so the spacing assumes every item spans one
         * column. With includeEdge, spanCount 3 and spacing 12, the columns get left/right offsets
         * of 12/4, 8/8 and 4/12, so each item loses 16 px in total and outer edges match inner
         * gaps.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top offset; every row gets a bottom one, so the
                // spacing between rows is counted once.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the same example gives 0/8, 4/4 and 8/0, so the outer sides have
                // no margin and each item still loses the same 8 px.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Packs one quarter-hour slot: status is its current character, reverse is the full hour
     * string with that character flipped, hours is the unchanged string, and currentHR is the
     * 24-hour value sent back on toggle.
     */
    private ModelAppointmentTime createAppointmentTime(String id, String date, String time, String status, String reverse, String hours, String currentHR) {
        ModelAppointmentTime appointmentTime = new ModelAppointmentTime();
        appointmentTime.setSalon_id(id);
        appointmentTime.setDate(date);
        appointmentTime.setTime(time);
        appointmentTime.setStatus(status);
        appointmentTime.setReverseState(reverse);
        appointmentTime.setHour(hours);
        appointmentTime.setCurrentHR(currentHR);
        return appointmentTime;
    }

    /**
     * Adds days to the current date before formatting, so 0 gives today and 1 gives tomorrow;
     * DAY_OF_YEAR addition carries across month and year ends. The pattern uses the default
     * locale.
     */
    public static String getCalculatedDate(String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return s.format(new Date(cal.getTimeInMillis()));
    }

    /**
     * Fetches the open or blocked state of each quarter-hour in the requested hours and rebuilds
     * the grid from it. Nothing happens, not even the dialog, when no network is available.
     */
    public void serverRequestForStatus(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(AppointmentActivity.this)) {
                pDialog.show();
                RequestHandlerUpdate4 handler = RequestHandlerUpdate4.getInstance();
                handler.makeRequest(URL, new RequestListener4() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // The dialog is dismissed as soon as any reply arrives, before parsing, so
                        // a failed parse does not leave it on screen.
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String success = jsonObject.getString("success");
                                // The grid is cleared before success is checked, so a reply whose
                                // success is not "1" leaves it empty.
                                appointmentTimeList.clear();
                                appointmentAdapter.notifyDataSetChanged();
                                if (success.equals("1")) {
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    String currentDateandTime = sdf.format(new Date());
                                    // Each element of datas describes one hour: open_time is that
                                    // hour in 24-hour form, and characters 0 to 3 of hours_value
                                    // give the :00, :15, :30 and :45 quarters; characters beyond
                                    // index 3 make no slot.
                                    JSONArray array = jsonObject.getJSONArray("datas");
                                    Calendar rightNow = Calendar.getInstance();
                                    int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);
                                    int currentMinut = rightNow.get(Calendar.MINUTE);
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject c = array.getJSONObject(i);
                                        String salon_id = c.getString("salon_id");
                                        String date = c.getString("date");
                                        String open_time = c.getString("open_time");
                                        String hours_value = c.getString("hours_value");
                                        int open_time_int = Integer.parseInt(open_time);
                                        for (int k = 0; k < hours_value.length(); k++) {
                                            // For the hour now in progress on today's date, only
                                            // quarters that have not started yet are listed; for
                                            // example, at minute 20 only :30 and :45 are added.
                                            // Other hours list all four quarters.
                                            if (date.equals(currentDateandTime) && currentHour == Integer.parseInt(open_time)) {
                                                if (k == 0 && currentMinut < 0)
                                                    appointmentTimeList.add(createAppointmentTime(salon_id, date, convert24hrto12hrOnlyHR(open_time_int) + ":00", "" + hours_value.charAt(k), changeCharInPosition(0, hours_value.charAt(k), hours_value), hours_value, open_time));
                                                if (k == 1 && currentMinut < 15)
                                                    appointmentTimeList.add(createAppointmentTime(salon_id, date, convert24hrto12hrOnlyHR(open_time_int) + ":15", "" + hours_value.charAt(k), changeCharInPosition(1, hours_value.charAt(k), hours_value), hours_value, open_time));
                                                if (k == 2 && currentMinut < 30)
                                                    appointmentTimeList.add(createAppointmentTime(salon_id, date, convert24hrto12hrOnlyHR(open_time_int) + ":30", "" + hours_value.charAt(k), changeCharInPosition(2, hours_value.charAt(k), hours_value), hours_value, open_time));
                                                if (k == 3 && currentMinut < 45)
                                                    appointmentTimeList.add(createAppointmentTime(salon_id, date, convert24hrto12hrOnlyHR(open_time_int) + ":45", "" + hours_value.charAt(k), changeCharInPosition(3, hours_value.charAt(k), hours_value), hours_value, open_time));
                                            } else {
                                                if (k == 0)
                                                    appointmentTimeList.add(createAppointmentTime(salon_id, date, convert24hrto12hrOnlyHR(open_time_int) + ":00", "" + hours_value.charAt(k), changeCharInPosition(0, hours_value.charAt(k), hours_value), hours_value, open_time));
                                                if (k == 1)
                                                    appointmentTimeList.add(createAppointmentTime(salon_id, date, convert24hrto12hrOnlyHR(open_time_int) + ":15", "" + hours_value.charAt(k), changeCharInPosition(1, hours_value.charAt(k), hours_value), hours_value, open_time));
                                                if (k == 2)
                                                    appointmentTimeList.add(createAppointmentTime(salon_id, date, convert24hrto12hrOnlyHR(open_time_int) + ":30", "" + hours_value.charAt(k), changeCharInPosition(2, hours_value.charAt(k), hours_value), hours_value, open_time));
                                                if (k == 3)
                                                    appointmentTimeList.add(createAppointmentTime(salon_id, date, convert24hrto12hrOnlyHR(open_time_int) + ":45", "" + hours_value.charAt(k), changeCharInPosition(3, hours_value.charAt(k), hours_value), hours_value, open_time));
                                            }
                                        }
                                    }
                                    // Publishes the rebuilt list; progressbardialog is then reset
                                    // so later tab changes do not depend on it.
                                    appointmentAdapter.notifyDataSetChanged();
                                    if (progressbardialog) {
                                        pDialog.dismiss();
                                    }
                                    progressbardialog = false;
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
     * Loads the weekly opening hours and from them builds arrayDay for today plus the next
     * fourteen days, then shows the day at position.
     */
    public void serverRequest(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(this)) {
                if (progressbardialog) {
                    pDialog.show();
                }
                RequestHandlerUpdate handler = RequestHandlerUpdate.getInstance();
                handler.makeRequest(URL, new RequestListenerUpdate() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (progressbardialog) {
                            pDialog.dismiss();
                        }
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                String success = response.getString("success");
                                if (success.equals("1")) {
                                    JSONArray array = response.getJSONArray("data");
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject c = array.getJSONObject(i);
                                        GSOpenandclose gsOpenandclose = new GSOpenandclose(c.getString("day_id"), c.getString("status"), c.getString("open_time"), c.getString("close_time"));
                                        // Rows are appended to any already stored; each day uses
                                        // the first row whose day_id matches, because the search
                                        // stops at the first match.
                                        openandcloseArrayList.add(gsOpenandclose);
                                    }
                                    for (int i = 0; i < 15; i++) {
                                        ArrayList<GSTab> gsTabArrayList = new ArrayList<>();
                                        Calendar loopDate = Calendar.getInstance();
                                        loopDate.add(Calendar.DAY_OF_YEAR, i);
                                        // The weekday name is formatted in English so
                                        // getDayNumber's English cases always match, whatever the
                                        // device locale.
                                        String dateDayNumber = getDayNumber(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(loopDate.getTime()));
                                        String loopDay = getCalculatedDate("yyyy-MM-dd", i);
                                        for (int j = 0; j < openandcloseArrayList.size(); j++) {
                                            GSOpenandclose gsOpenandclose = openandcloseArrayList.get(j);
                                            if (gsOpenandclose.getDay_id().equals(dateDayNumber)) {
                                                int openTime = Integer.parseInt(gsOpenandclose.getOpen_time());
                                                int closeTime = Integer.parseInt(gsOpenandclose.getClose_time());
                                                Integer.parseInt(gsOpenandclose.getStatus());

                                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                                String currentDateandTime = sdf.format(new Date());
                                                // For today, ranges begin no earlier than the
                                                // current hour; opening at 9 with the clock at 14
                                                // gives a first range starting at 14.
                                                if (currentDateandTime.equals(loopDay)) {
                                                    Calendar rightNow = Calendar.getInstance();
                                                    int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);
                                                    if (currentHour > openTime) {
                                                        openTime = currentHour;
                                                    }
                                                }
                                                // New ranges start every three hours, and each ends
                                                // two hours after its start, cut at closing time.
                                                // Open 9 and close 19 give 9-11, 12-14, 15-17 and
                                                // 18-19, labelled like "9AM - 11AM".
                                                for (int slotStart = openTime; slotStart < closeTime; slotStart = slotStart + 3) {
                                                    int tempEndTime = slotStart + 2;
                                                    if (tempEndTime > closeTime) {
                                                        tempEndTime = closeTime;
                                                    }
                                                    Log.e("Range", slotStart + " Start : " + slotStart + " End " + tempEndTime);
                                                    ArrayList<GShour> hourArrayList = new ArrayList<>();
                                                    // Adds one hour entry for each hour from the range
                                                    // start up to, but not including, its end, so a 9-11
                                                    // range gets two entries.
                                                    for (int hour = slotStart; hour < tempEndTime; hour++) {
                                                        Log.d("Range", hour + "::" + 0);
                                                        Log.d("Range", hour + "::" + 15);
                                                        Log.d("Range", hour + "::" + 30);
                                                        Log.d("Range", hour + "::" + 45);
                                                        GShour gShour = new GShour("111111", 1);
                                                        hourArrayList.add(gShour);

                                                    }
                                                    GSTab gsTab = new GSTab(convert24hrto12hr(slotStart) + " - " + convert24hrto12hr(tempEndTime), hourArrayList, slotStart, tempEndTime);
                                                    gsTabArrayList.add(gsTab);
                                                }
                                                break;
                                            }
                                        }
                                        // A day with no matching row still gets a GSday with an
                                        // empty tab list, so it can be shown but offers no tabs.
                                        GSday gSday = new GSday(getCalculatedDate("EEE, MMM dd", i), getCalculatedDate("yyyy-MM-dd", i), gsTabArrayList, true);
                                        arrayDay.add(gSday);
                                    }
                                    // Called once after all 15 days exist; it shows the day at
                                    // position and, through the first tab's selection, starts the
                                    // first status request.
                                    displayViewData();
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
     * Maps an English weekday name to the numbering used by day_id, Monday "1" through Sunday "7";
     * any other text returns "0".
     */
    String getDayNumber(String day) {
        String number = "0";
        switch (day) {
            case "Monday":
                number = "1";
                break;
            case "Tuesday":
                number = "2";
                break;
            case "Wednesday":
                number = "3";
                break;
            case "Thursday":
                number = "4";
                break;
            case "Friday":
                number = "5";
                break;
            case "Saturday":
                number = "6";
                break;
            case "Sunday":
                number = "7";
                break;
        }
        return number;
    }

    /**
     * Sends one slot toggle. On success it rebuilds the hour list for the current position and
     * tabPosition and reloads their statuses, so the grid shows the server's new state.
     */
    public void serverRequestStatusChange(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(AppointmentActivity.this)) {
                RequestHandlerUpdate handler = RequestHandlerUpdate.getInstance();
                handler.makeRequest(URL, new RequestListenerUpdate() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        pDialog.dismiss();
                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (response.toString() != "") {
                            try {
                                String success = response.getString("success");
                                if (success.equals("1")) {
                                    // position and tabPosition are read when the reply arrives, so
                                    // the reload follows whatever day and tab are selected at that
                                    // moment.
                                    GSday gSday = arrayDay.get(position);
                                    ArrayList<GSTab> tabArrayList = gSday.getArrayDuration();
                                    GSTab gsTab = tabArrayList.get(tabPosition);
                                    String hours = "";
                                    for (int i = gsTab.getStartValue(); i <= gsTab.getEndValue(); i++) {
                                        hours += i + ", ";
                                    }
                                    hours = hours.replaceAll(", $", "").replace(" ", "");
                                    serverRequestForStatus("http://api.partner.example/AndroidClass/index.php?req=getbookingstatus&salon_id=" + AppPreferanceAppData.getSalon_id(AppointmentActivity.this) + "&date=" + gSday.getDate() + "&hours=" + hours);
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
     * Converts a 24-hour value to an hour with an AM/PM suffix: 0 gives "12AM", 12 gives "12PM",
     * 15 gives "3PM" and 23 gives "11PM".
     */
    String convert24hrto12hr(int hr) {
        int t = (hr % 12) == 0 ? 12 : (hr % 12);
        return t + "" + ((hr >= 12) ? "PM" : "AM");
    }

    /**
     * Returns a copy of str whose character at position is replaced by the opposite of ch. Callers
     * pass the character already found at that index, so the result flips it, e.g. position 0 of
     * "0110" gives "1110"; the index must be less than str's length.
     */
    public String changeCharInPosition(int position, char ch, String str) {
        char[] charArray = str.toCharArray();
        charArray[position] = oppositValue(ch);
        return new String(charArray);
    }

    /**
     * '0' and '1' swap with each other; any other character becomes '1'.
     */
    public char oppositValue(char value) {
        char output = '1';
        switch (value) {
            case '0':
                output = '1';
                break;
            case '1':
                output = '0';
                break;
        }
        return output;
    }

    /**
     * Returns only the 12-hour number, with no AM/PM suffix: 9 gives "9", 12 gives "12", 17 gives
     * "5" and 0 gives "0".
     */
    public String convert24hrto12hrOnlyHR(int time) {
        String timeValue = "";
        if (time >= 12) {
            int newTiem = time - 12;
            timeValue = "" + newTiem;
            if (newTiem == 0) {
                timeValue = "" + 12;
            }
        } else {
            timeValue = "" + time;
        }
        return timeValue;
    }
}
