/*
 * Offers three report ranges and opens ReportViewActivity with a type label plus start and end
 * dates as intent extras. Weekly covers the seven days up to today. Monthly covers the whole
 * previous calendar month. Custom runs two date pickers in sequence, start then end, passing the
 * start date between them through the date_timeStart field. A click replaces the button's label
 * with the chosen range, and onStart resets all three labels to their plain names.
 */
package com.evbelor.tsa;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ReportActivity extends AppCompatActivity {

    LinearLayout LLweekly, LLmonthyly, LLcustom;
    Button btnweekly, btnmonthyly, btncustom;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCanceledOnTouchOutside(false);

        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date and the previous-month bounds are computed once in onCreate and captured as
        // finals by the listeners. They stay fixed for this activity instance, even if the date
        // changes while it is open.
        final String todayAsString = dateFormat.format(today);

        Calendar aCalendar = Calendar.getInstance();
        // Steps back one month and then pins the day to 1. This gives the first day of the
        // previous month whatever today's day is.
        aCalendar.add(Calendar.MONTH, -1);
        aCalendar.set(Calendar.DATE, 1);
        Date firstDateOfPreviousMonth = aCalendar.getTime();

        // getActualMaximum uses the length of the month the calendar now holds, so the end date is
        // the 28th, 29th, 30th or 31st as that month requires.
        aCalendar.set(Calendar.DATE, aCalendar.getActualMaximum(Calendar.DATE));
        Date lastDateOfPreviousMonth = aCalendar.getTime();

        final  String laststartdate = dateFormat.format(firstDateOfPreviousMonth);
        final  String lastenddate = dateFormat.format(lastDateOfPreviousMonth);

        ActionBar ab = getSupportActionBar();
        ab.setTitle("Report");
        ab.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                finish();
            }
        });

        LLweekly = findViewById(R.id.LLweekly);
        LLmonthyly = findViewById(R.id.LLmonthyly);
        LLcustom = findViewById(R.id.LLcustom);
        btnweekly = findViewById(R.id.btnweekly);
        btnmonthyly = findViewById(R.id.btnmonthyly);
        btncustom = findViewById(R.id.btncustom);

        btnweekly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The start date is recomputed from the clock at each click, while the end date is
                // the value fixed in onCreate. Both use the yyyy-MM-dd format.
                btnweekly.setText(getCalculatedDate("yyyy-MM-dd", -7) + " to " + todayAsString);
                Intent in = new Intent(ReportActivity.this, ReportViewActivity.class);
                in.putExtra("type", "Weekly");
                in.putExtra("startdate", getCalculatedDate("yyyy-MM-dd", -7));
                in.putExtra("enddate", todayAsString);
                startActivity(in);
            }
        });

        btnmonthyly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnmonthyly.setText(laststartdate + " to " + lastenddate);
                Intent in = new Intent(ReportActivity.this, ReportViewActivity.class);
                in.putExtra("type", "Monthly");
                in.putExtra("startdate", laststartdate);
                in.putExtra("enddate", lastenddate);
                startActivity(in);
            }
        });

        btncustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker();
            }
        });
    }

    /**
     * Shared between the two pickers: datePicker writes the start date, and datePicker1 reads it
     * when the end date is chosen. mYear, mMonth and mDay are overwritten by each picker before
     * its dialog opens.
     */
    String date_timeStart ="", date_timeEnd = "";
    int mYear, mMonth, mDay;
    /**
     * First step of the custom range. Choosing a start date opens the end-date picker at once, and
     * nothing is sent until an end date is also chosen.
     */
    private void datePicker() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(ReportActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth)
                    {
                        // DatePicker months are zero-based, hence the +1. Parts are not
                        // zero-padded, so month index 2 and day 5 give year-3-5, unlike the padded
                        // yyyy-MM-dd strings of the weekly and monthly ranges.
                        date_timeStart = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        datePicker1();
                    }
                }, mYear, mMonth, mDay);
        // Dates after the current moment cannot be chosen.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.setMessage("Select Start Date");
        datePickerDialog.show();
    }
    private void datePicker1() {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog1 = new DatePickerDialog(ReportActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth)
                    {
                        // Completes the pair. The start date comes from the earlier dialog through
                        // the shared field.
                        date_timeEnd = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        btncustom.setText(date_timeStart + " to " + date_timeEnd );

                        Intent in = new Intent(ReportActivity.this, ReportViewActivity.class);
                        in.putExtra("type", "Custom");
                        in.putExtra("startdate", date_timeStart);
                        in.putExtra("enddate", date_timeEnd);
                        startActivity(in);
                    }
                }, mYear, mMonth, mDay);
        // Same upper bound as the start picker: no date after now.
        datePickerDialog1.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog1.setMessage("Select End Date");
        datePickerDialog1.show();

    }

    /**
     * Shifts the current date by days, where negative values go back, and formats it with the
     * given pattern. Adding to DAY_OF_YEAR carries across month and year boundaries, so -7 on the
     * 3rd of a month yields a date in the previous month.
     */
    public static String getCalculatedDate(String dateFormat, int days) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat s = new SimpleDateFormat(dateFormat);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return s.format(new Date(cal.getTimeInMillis()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores the plain labels each time the screen becomes visible. This undoes the range
        // text the click handlers set before opening ReportViewActivity.
        btncustom.setText("Custom");
        btnmonthyly.setText("Monthly");
        btnweekly.setText("Weekly");
    }
}
