/*
 * Drives the pending-appointments screen against the backend state that the base class exposes. It
 * checks the listed rows, opens an appointment's summary screen through the result-returning
 * start, acts on it, and hands the summary's result back by hand. It then checks both the reloaded
 * list and the stored appointment JSON. The first test runs one session: appointment 1 is accepted
 * with a comment. Appointment 2 is rescheduled by date, then by time, and then cancelled. The
 * second test checks the list's rows in the moment between the returned result and the finished
 * reload.
 */
package com.evbelor.tsa;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewAppointmentTest extends BackendTestBase {

    /** The salon's pending appointments; accept one with a comment, reschedule the other by date, then by time, and cancel it. */
    @Test
    public void acceptRescheduleAndCancelNewAppointments() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        NewAppointmentActivity screen = Robolectric.buildActivity(NewAppointmentActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view_new_appointment);
        // The backend starts with two pending appointments for salon 1: "Rahul Mehta" first and
        // "Priya Nair" second.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Expected date text in the list's dd/MM/yyyy form. The same call with "yyyy-MM-dd" gives
        // the stored form checked further down.
        String tomorrow = FixedAppointmentActivity.getCalculatedDate("dd/MM/yyyy", 1);
        assertEquals("Rahul Mehta", text(row(list, 0), R.id.txtusername));
        // The list shows a 12-hour clock with AM/PM, while the backend stores 11:00:00.
        assertEquals("Time 11:00 AM", text(row(list, 0), R.id.txtappttime));
        assertEquals("Date " + tomorrow, text(row(list, 0), R.id.txtapptdate));
        assertEquals("Priya Nair", text(row(list, 1), R.id.txtusername));

        // The summary shows the same time and date, but with " - " after the label.
        CompletedAppointmentSummaryActivity summary = open(screen, list, 0);
        assertEquals("Time - 11:00 AM", text(summary, R.id.txtusertime));
        assertEquals("Date - " + tomorrow, text(summary, R.id.txtuserdate));
        ((EditText) summary.findViewById(R.id.editcomment)).setText("See you at eleven");
        summary.findViewById(R.id.btnacceptappointment).performClick();
        // The accept only counts as done once the summary finishes, so the toast and the stored
        // row are read after that.
        waitFor(summary::isFinishing);
        assertEquals("Appointment Accept Succesfully.", ShadowToast.getTextOfLatestToast());
        // Without this hand-off the list would never get the summary's result, and the count below
        // would stay at 2.
        answer(screen, summary);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Priya Nair", text(row(list, 0), R.id.txtusername));
        JSONObject accepted = appointment("1");
        // salon_confomation reads "1" for an accepted appointment; the cancel at the end of the
        // test stores "2".
        assertEquals("1", accepted.getString("salon_confomation"));
        assertEquals("See you at eleven", accepted.getString("mesage"));
        // Accepting keeps the original slot: tomorrow at 11:00:00 in the yyyy-MM-dd HH:mm:ss form.
        assertEquals(FixedAppointmentActivity.getCalculatedDate("yyyy-MM-dd", 1) + " 11:00:00", accepted.getString("apt_date_time"));

        summary = open(screen, list, 0);
        summary.findViewById(R.id.btnrescheudledappointment).performClick();
        // A reschedule with neither date nor time changed is refused with this toast, and the
        // summary stays open for the changes below.
        assertEquals("Please Changed time or Date", ShadowToast.getTextOfLatestToast());
        // Five days ahead of today, fed to the date picker. The summary must then show it
        // unpadded, with MONTH counted from 0: month index 2 shows as 3.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 5);
        summary.findViewById(R.id.imgdate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any main-thread work posted by the dialog's OK button before the date label is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Date - " + day.get(Calendar.DAY_OF_MONTH) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.YEAR),
                text(summary, R.id.txtuserdate));
        summary.findViewById(R.id.btnrescheudledappointment).performClick();
        waitFor(summary::isFinishing);
        assertEquals("Appointment ReScheudled Succesfully.", ShadowToast.getTextOfLatestToast());
        // Only the date moved. The time part stays 15:30:00, the time appointment 2 already had.
        assertEquals(FixedAppointmentActivity.getCalculatedDate("yyyy-MM-dd", 5) + " 15:30:00",
                appointment("2").getString("apt_date_time"));
        answer(screen, summary);
        // A rescheduled appointment stays pending, so one row remains after the reload.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        summary = open(screen, list, 0);
        summary.findViewById(R.id.imgtime).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(14, 30);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The summary shows the picked time in 24-hour form, "14:30". The list row checked below
        // turns it into "2:30 PM".
        assertEquals("Time - 14:30", text(summary, R.id.txtusertime));
        summary.findViewById(R.id.btnrescheudledappointment).performClick();
        waitFor(summary::isFinishing);
        // The date kept from the previous reschedule is five days ahead; only the time part
        // changed, to 14:30:00.
        assertEquals(FixedAppointmentActivity.getCalculatedDate("yyyy-MM-dd", 5) + " 14:30:00",
                appointment("2").getString("apt_date_time"));
        answer(screen, summary);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Time 2:30 PM", text(row(list, 0), R.id.txtappttime));

        summary = open(screen, list, 0);
        summary.findViewById(R.id.btncancelappointment).performClick();
        waitFor(summary::isFinishing);
        assertEquals("Appointment Cancel Succesfully.", ShadowToast.getTextOfLatestToast());
        answer(screen, summary);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The cancelled appointment is still stored, with salon_confomation set to "2", but it has
        // left the pending list.
        assertEquals("2", appointment("2").getString("salon_confomation"));
    }

    /** Back from an accepted appointment: while the list reloads, the shown rows hold no place past the emptied list. */
    @Test
    public void reloadAfterTheSummary() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        NewAppointmentActivity screen = Robolectric.buildActivity(NewAppointmentActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view_new_appointment);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        CompletedAppointmentSummaryActivity summary = open(screen, list, 0);
        summary.findViewById(R.id.btnacceptappointment).performClick();
        waitFor(summary::isFinishing);
        answer(screen, summary);
        // This is read right after the result is handed back, before waiting for the reload. Rows
        // laid out for the old two-item data must not point past the emptied adapter.
        assertFalse(rowsPastTheData(list));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    /**
     * Taps the list row and builds the screen the tap asked for; Robolectric records the start but
     * does not launch it. Request code 2 is the one the list expects in its result handler.
     */
    private CompletedAppointmentSummaryActivity open(NewAppointmentActivity screen, RecyclerView list, int position) {
        row(list, position).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(2, started.requestCode);
        return Robolectric.buildActivity(CompletedAppointmentSummaryActivity.class, started.intent).setup().get();
    }

    /** Hands the summary's result back to the list, as the system does when it closes. */
    private static void answer(NewAppointmentActivity screen, CompletedAppointmentSummaryActivity summary) {
        // summary.getIntent() is the intent that started the summary, passed as the request it
        // answers.
        shadowOf(screen).receiveResult(summary.getIntent(), shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
    }

    /**
     * Linear search of the backend's appointments by appt_id. It fails the test with an
     * AssertionError instead of returning null.
     */
    static JSONObject appointment(String id) throws Exception {
        JSONArray all = backend("state").getJSONArray("appointments");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("appt_id").equals(id)) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError("no appointment " + id);
    }

    /** Lays the list out and answers the view of one of its rows. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView builds view holders only once it is measured and laid out. A fixed 1080
        // by 4000 pixel box gives the few rows room, so findViewHolderForAdapterPosition finds
        // them. A position outside the laid-out rows gives null, and reading itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether a shown row stands for a place past the end of the list's data: a tap on it would read there. */
    static boolean rowsPastTheData(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // getChildAdapterPosition gives the position a child was bound for. With two rows
            // still shown after the data fell to one, the child at position 1 gives 1 >= 1, which
            // counts as true.
            if (list.getChildAdapterPosition(list.getChildAt(i)) >= list.getAdapter().getItemCount()) {
                return true;
            }
        }
        return false;
    }

    static String text(Object parent, int id) {
        // parent must be a View or an Activity; any other object fails the cast.
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
