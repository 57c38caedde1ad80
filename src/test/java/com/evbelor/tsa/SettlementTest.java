/*
 * Exercises the monthly settlement screen: open stores a login and builds the activity, choose
 * fills the month field through two list dialogs, and a search tap either shows the totals panel
 * or a toast. A month must be chosen before searching, otherwise the screen only shows a toast and
 * opens no dialog. Answers arrive asynchronously, so the tests poll for the panel or the toast
 * before asserting.
 */
package com.evbelor.tsa;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettlementTest extends BackendTestBase {

    private SettlementActivity open() {
        storeLogin("1", "1", "Glow Salon");
        return Robolectric.buildActivity(SettlementActivity.class).setup().get();
    }

    /** Picks a month (0-11) and then a year from the two lists the month field opens. */
    private static void choose(SettlementActivity activity, int month, int year) {
        // Month rows are indexed 0-11 like Calendar.MONTH; year rows start at 2017, so 2019 is row
        // 2 and earlier years would give a negative row.
        activity.findViewById(R.id.editsearchtext).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, month, month);
        // Idling lets the month click open the year list before it is fetched as the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, year - 2017, year - 2017);
        // Idling again lets the year click write the choice into the field before anything reads
        // it or searches.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SettlementActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Last month's two completed appointments (one online, one cash) settle with their sums. */
    @Test
    public void monthWithCompletedAppointments() throws Exception {
        SettlementActivity activity = open();
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -1);
        // In January this picks December of the previous year, because Calendar steps the year
        // back.
        choose(activity, c.get(Calendar.MONTH), c.get(Calendar.YEAR));
        activity.findViewById(R.id.btnsearch).performClick();
        waitFor(() -> activity.findViewById(R.id.LLdisplay).getVisibility() == View.VISIBLE);

        assertEquals("Glow Salon", text(activity, R.id.txtsalonname));
        // The month is shown 1-based, e.g. Calendar's 2 is shown as 3.
        assertEquals(String.valueOf(c.get(Calendar.MONTH) + 1), text(activity, R.id.txtmonth));
        assertEquals(String.valueOf(c.get(Calendar.YEAR)), text(activity, R.id.txtyear));
        assertEquals("2", text(activity, R.id.txttotal_order));
        assertEquals("1", text(activity, R.id.txtonline_order));
        assertEquals("1", text(activity, R.id.txtoffline_order));
        // The total of 1,200 is 900 online plus 300 cash, and the commission of 120 is ten percent
        // of it.
        assertEquals("\u20B91,200.00", text(activity, R.id.txttotal_amount));
        assertEquals("\u20B9900.00", text(activity, R.id.txtonline_amount));
        assertEquals("\u20B9300.00", text(activity, R.id.txtoffline_amunt));
        assertEquals("\u20B9120.00", text(activity, R.id.txtcommission));
    }

    @Test
    public void monthWithoutAppointments() throws Exception {
        SettlementActivity activity = open();
        // January 2017 is the first row of both lists.
        choose(activity, 0, 2017);
        assertEquals("January, 2017", text(activity, R.id.editsearchtext));
        activity.findViewById(R.id.btnsearch).performClick();
        // No panel appears for an empty month, so the wait is for a toast instead.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No Record Found..", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.LLdisplay).getVisibility());
    }

    @Test
    public void searchBeforeChoosingAMonth() throws Exception {
        SettlementActivity activity = open();
        activity.findViewById(R.id.btnsearch).performClick();
        // The toast is expected after a single idle, with no polling.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Please select a month of year", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
