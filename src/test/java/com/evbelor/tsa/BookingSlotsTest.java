/*
 * Tests AppointmentActivity's quarter-hour slots for salon 1 against the backend. open stores the
 * login and waits for the date and the first tab. The tests then step through days, switch tabs
 * and tap slots. Each tap is checked twice: once in the row's strikethrough, read by struck, and
 * once in the backend's booking row for that date and hour, read by hoursValue.
 */
package com.evbelor.tsa;

import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static com.evbelor.tsa.NewAppointmentTest.row;
import static com.evbelor.tsa.NewAppointmentTest.rowsPastTheData;
import static com.evbelor.tsa.NewAppointmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class BookingSlotsTest extends BackendTestBase {

    /** Tomorrow's 3-hour tabs from the opening hours (10 to 21); block a quarter-hour slot, then open it. */
    @Test
    public void blockAndOpenASlot() throws Exception {
        AppointmentActivity screen = open();
        screen.findViewById(R.id.imgnextday).performClick();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        RecyclerView slots = screen.findViewById(R.id.recycler_view);
        // A 3-hour tab of quarter-hour slots holds 3 × 4 = 12 rows; opening hours of 10 to 21 give
        // four such tabs.
        waitFor(() -> slots.getAdapter().getItemCount() == 12);
        assertEquals(AppointmentActivity.getCalculatedDate("EEE, MMM dd", 1), text(screen, R.id.txtdisplaydate));
        assertEquals(4, tabs.getTabCount());
        assertEquals("10AM - 12PM", tabs.getTabAt(0).getText().toString());
        assertEquals("7PM - 9PM", tabs.getTabAt(3).getText().toString());
        assertEquals("10:00", text(row(slots, 0), R.id.txtCattitle));
        assertEquals("12:45", text(row(slots, 11), R.id.txtCattitle));
        // A blocked slot shows as struck-through text; struck reads that paint flag.
        assertEquals(false, struck(slots, 0));
        assertEquals(true, struck(slots, 9)); // 12:15, blocked in the stand-in's seed

        tabs.getTabAt(1).select();
        // Times show on a 12-hour clock without AM or PM, so 13:00 shows as 1:00 and the tab ends
        // at 3:45 for 15:45.
        waitFor(() -> slots.getAdapter().getItemCount() == 12 && text(row(slots, 0), R.id.txtCattitle).equals("1:00"));
        assertEquals("3:45", text(row(slots, 11), R.id.txtCattitle));

        // Row 1 is 13:15. Tapping it blocks the slot: hours_value keeps one character per quarter
        // of the hour, so the second character turns 0 (1111 → 1011). A second tap sets it back.
        row(slots, 1).findViewById(R.id.txtCattitle).performClick();
        waitFor(() -> struck(slots, 1));
        assertEquals("1011", hoursValue(AppointmentActivity.getCalculatedDate("yyyy-MM-dd", 1), "13"));
        row(slots, 1).findViewById(R.id.txtCattitle).performClick();
        waitFor(() -> !struck(slots, 1));
        assertEquals("1111", hoursValue(AppointmentActivity.getCalculatedDate("yyyy-MM-dd", 1), "13"));
    }

    /** The next-day arrow stops at the last of the 15 days, where a slot can still be blocked. */
    @Test
    public void nextDayStopsAtTheLastDay() throws Exception {
        AppointmentActivity screen = open();
        RecyclerView slots = screen.findViewById(R.id.recycler_view);
        // Sixteen taps over fifteen days (offsets 0 to 14): the last tap must leave the screen on
        // day 14.
        for (int i = 0; i < 16; i++) {
            screen.findViewById(R.id.imgnextday).performClick();
            waitFor(() -> slots.getAdapter().getItemCount() == 12);
        }
        String last = AppointmentActivity.getCalculatedDate("yyyy-MM-dd", 14);
        assertEquals(AppointmentActivity.getCalculatedDate("EEE, MMM dd", 14), text(screen, R.id.txtdisplaydate));
        row(slots, 0).findViewById(R.id.txtCattitle).performClick();
        waitFor(() -> struck(slots, 0));
        // 10:00 is the first quarter of hour 10, so only the first character turns 0.
        assertEquals("0111", hoursValue(last, "10"));
    }

    /** A salon with no opening hours yet: the wait dialog goes once the answer has come. */
    @Test
    public void noOpeningHoursLeavesNoWaitDialog() throws Exception {
        // Salon 2 has no opening hours, so no tabs or slot list follow, yet the wait dialog must
        // still close.
        storeLogin("2", "2", "Ravi Hair Studio");
        AppointmentActivity screen = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        waitFor(() -> !screen.pDialog.isShowing());
    }

    /** On a device in another language the days still get their tabs from the opening hours. */
    @Test
    public void tabsOnADeviceInAnotherLanguage() throws Exception {
        Locale before = Locale.getDefault();
        // Locale.setDefault is JVM-wide; the finally block restores it so later tests keep the
        // original locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            AppointmentActivity screen = open();
            screen.findViewById(R.id.imgnextday).performClick();
            // Checked before any waitFor lets an answer in, so the tabs come from the hours
            // already loaded.
            assertEquals(4, ((TabLayout) screen.findViewById(R.id.tabs)).getTabCount());
            RecyclerView slots = screen.findViewById(R.id.recycler_view);
            waitFor(() -> slots.getAdapter().getItemCount() == 12);
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Another tab: while its slots come, the last tab's shown slots hold no place past the emptied list. */
    @Test
    public void anotherTabWhileItsSlotsCome() throws Exception {
        AppointmentActivity screen = open();
        screen.findViewById(R.id.imgnextday).performClick();
        RecyclerView slots = screen.findViewById(R.id.recycler_view);
        waitFor(() -> slots.getAdapter().getItemCount() == 12 && row(slots, 11) != null);
        ((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(1).select();
        // Checked right after the select, before the looper lets the new tab's answer run.
        assertFalse(rowsPastTheData(slots));
        waitFor(() -> slots.getAdapter().getItemCount() == 12);
    }

    /** The booking screen once the opening hours and today's first tab have come. */
    private static AppointmentActivity open() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        AppointmentActivity screen = Robolectric.buildActivity(AppointmentActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabs);
        RecyclerView slots = screen.findViewById(R.id.recycler_view);
        // A salon without hours leaves zero tabs; otherwise the first tab's slots must have
        // arrived.
        waitFor(() -> text(screen, R.id.txtdisplaydate).length() > 0
                && (tabs.getTabCount() == 0 || slots.getAdapter().getItemCount() > 0));
        return screen;
    }

    private static boolean struck(RecyclerView slots, int position) {
        TextView slot = row(slots, position).findViewById(R.id.txtCattitle);
        return (slot.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    /**
     * Looks only at salon 1's rows. When no row matches the date and hour, it returns 1111, the
     * same value as all four quarters open.
     */
    private static String hoursValue(String date, String hour) throws Exception {
        JSONArray booking = backend("state").getJSONArray("booking");
        for (int i = 0; i < booking.length(); i++) {
            JSONObject b = booking.getJSONObject(i);
            if (b.getString("salon_id").equals("1") && b.getString("date").equals(date) && b.getString("hour").equals(hour)) {
                return b.getString("hours_value");
            }
        }
        return "1111";
    }
}
