/*
 * Drives the report screen under Robolectric: each range button is tapped, the activity it starts
 * is built from the captured intent, and that activity's table is compared with rows and a total
 * worked out from the backend's state JSON. Each tap must be followed by check before the next
 * tap, because check takes the next started intent in order. The custom range needs two pick
 * calls, one for the start day and then one for the end day.
 */
package com.evbelor.tsa;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportTest extends BackendTestBase {

    /**
     * The fixed US locale and zero-padded layout let check compare days with compareTo and slice
     * them at offsets 0-4, 5-7 and 8.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /** Weekly, monthly and custom ranges list the salon's own appointments of the range, with the total. */
    @Test
    public void reportsListTheRangeWithTotal() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class).setup().get();
        Calendar c = Calendar.getInstance();
        String today = day.format(c.getTime());
        // The weekly range runs from seven days back to today, e.g. on the 15th from the 8th to
        // the 15th.
        c.add(Calendar.DAY_OF_YEAR, -7);
        String weekAgo = day.format(c.getTime());
        c = Calendar.getInstance();
        // Setting day 1 first makes the month step land on the first of last month; Calendar rolls
        // the year back in January.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        String lastMonthFirst = day.format(c.getTime());
        // getActualMaximum gives last month's length, e.g. 28 or 29 for February, so the range
        // ends on its last day.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        String lastMonthLast = day.format(c.getTime());

        report.findViewById(R.id.btnweekly).performClick();
        check(report, weekAgo, today);

        report.findViewById(R.id.btnmonthyly).performClick();
        check(report, lastMonthFirst, lastMonthLast);

        Calendar from = Calendar.getInstance();
        from.set(Calendar.DAY_OF_MONTH, 1);
        from.add(Calendar.MONTH, -1);
        // The custom start is the 9th of last month, reached through day 1 in the same way as the
        // monthly range.
        from.set(Calendar.DAY_OF_MONTH, 9);
        report.findViewById(R.id.btncustom).performClick();
        pick(from);
        // The second pick reads whichever dialog is latest once the first has been confirmed and
        // the looper idled.
        pick(Calendar.getInstance());
        check(report, day.format(from.getTime()), today);
    }

    /** Sets the date picker on screen to the day and confirms it. */
    private static void pick(Calendar c) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH is 0-based, as updateDate expects.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's queued work before the next step reads dialogs or started
        // activities.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the report the tap started and compares its table with the stand-in's appointments of the range. */
    private void check(ReportActivity report, String start, String end) throws Exception {
        // The intent is taken out of the queue, so each tap pairs with one check.
        Intent started = shadowOf(report).getNextStartedActivity();
        ReportViewActivity view = Robolectric.buildActivity(ReportViewActivity.class, started).setup().get();
        TableLayout table = (TableLayout) view.findViewById(R.id.tableTitle);
        // The table fills asynchronously, so the test polls until a row appears.
        waitFor(() -> table.getChildCount() > 0);

        // The title turns yyyy-MM-dd into dd-MM-yyyy for both ends.
        assertEquals("Report " + start.substring(8) + "-" + start.substring(5, 7) + "-" + start.substring(0, 4)
                        + " to " + end.substring(8) + "-" + end.substring(5, 7) + "-" + end.substring(0, 4),
                ((TextView) view.findViewById(R.id.textView)).getText().toString());
        JSONObject state = backend("state");
        List<String> expected = new ArrayList<>();
        double total = 0;
        JSONArray appointments = state.getJSONArray("appointments");
        for (int i = 0; i < appointments.length(); i++) {
            JSONObject a = appointments.getJSONObject(i);
            // Only the day part of apt_date_time is compared, so both ends of the range are
            // inclusive whatever the time.
            String date = a.getString("apt_date_time").substring(0, 10);
            if (a.getString("salon_id").equals("1") && date.compareTo(start) >= 0 && date.compareTo(end) <= 0) {
                expected.add(a.getString("appt"));
                // Payable 500 plus one extra service of 100 × 2 adds 700.
                total += Double.parseDouble(a.getString("payable_amount")) + extras(state, a.getString("appt_id"));
            }
        }
        // Guards against a pass where both lists are empty.
        assertTrue(expected.size() > 0);
        List<String> shown = new ArrayList<>();
        // Row 0 and the last row are skipped; the last row holds the total.
        for (int i = 1; i < table.getChildCount() - 1; i++) {
            shown.add(cell(table, i, 0));
        }
        // Sorting makes screen order irrelevant, while duplicates must still match in number.
        expected.sort(null);
        shown.sort(null);
        assertEquals(expected, shown);
        // Column 4 of the last row shows the rupee sign, grouping commas and two decimals, e.g.
        // 1200.5 as ₹1,200.50.
        assertEquals(String.format(Locale.US, "\u20b9%,.2f", total), cell(table, table.getChildCount() - 1, 4));
    }

    /**
     * Adds service_amount × service_quantity for this appointment's rows whose is_extra_service is
     * "1"; it returns 0 when none match.
     */
    private static double extras(JSONObject state, String apptId) throws Exception {
        double sum = 0;
        JSONArray services = state.getJSONArray("appt_services");
        for (int i = 0; i < services.length(); i++) {
            JSONObject s = services.getJSONObject(i);
            if (s.getString("appt_id").equals(apptId) && s.getString("is_extra_service").equals("1")) {
                sum += Double.parseDouble(s.getString("service_amount")) * Double.parseDouble(s.getString("service_quantity"));
            }
        }
        return sum;
    }

    private static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }
}
