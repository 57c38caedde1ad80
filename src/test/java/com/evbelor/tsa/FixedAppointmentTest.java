/*
 * Tests the confirmed-appointment flow for salon 1 against the backend. FixedAppointmentActivity
 * lists one day at a time over 15 days. Its edit button starts FixedAppointmentSummaryActivity for
 * result with request code 3, and from there CategoryActivity and ServiceSelectionActivity add
 * extra services. Outcomes are read from the screens, from the latest toast, and from backend rows
 * through NewAppointmentTest.appointment, where salon_confomation moves to 2 on cancel and to 4 on
 * finish. Results pass between screens by hand, through receiveResult or by driving the
 * ActivityController lifecycle.
 */
package com.evbelor.tsa;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.evbelor.tsa.NewAppointmentTest.appointment;
import static com.evbelor.tsa.NewAppointmentTest.row;
import static com.evbelor.tsa.NewAppointmentTest.rowsPastTheData;
import static com.evbelor.tsa.NewAppointmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FixedAppointmentTest extends BackendTestBase {

    /** A day's confirmed appointments; cancel one; open one: extra services, finish with the handshake code. */
    @Test
    public void fixedAppointmentsByDay() throws Exception {
        // Stored before building, so the screen's first load already runs as salon 1.
        storeLogin("1", "1", "Glow Salon");
        FixedAppointmentActivity screen = Robolectric.buildActivity(FixedAppointmentActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view_fixed_appointment);
        // Today holds two appointments: row 0 is id 4 at noon and row 1 is id 3 at 6 PM, as the
        // cancel and reschedule checks below show.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(FixedAppointmentActivity.getCalculatedDate("EEE, MMM dd", 0), text(screen, R.id.txtdisplaydate));
        assertEquals("Neha Gupta", text(row(list, 0), R.id.txtusername));
        assertEquals("Sameer Joshi", text(row(list, 1), R.id.txtusername));
        screen.findViewById(R.id.imgnextday).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(FixedAppointmentActivity.getCalculatedDate("EEE, MMM dd", 1), text(screen, R.id.txtdisplaydate));
        assertEquals("Karan Singh", text(row(list, 0), R.id.txtusername));
        screen.findViewById(R.id.imgpriviousday).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        // A tap on the card cancels at once; the wait covers both the toast and the reload down to
        // one row.
        row(list, 0).findViewById(R.id.cardview).performClick();
        waitFor(() -> "Appointment Cancel Succesfully.".equals(ShadowToast.getTextOfLatestToast()) && list.getAdapter().getItemCount() == 1);
        // The cancelled appointment is id 4, which now has status 2.
        assertEquals("2", appointment("4").getString("salon_confomation"));
        assertEquals("Sameer Joshi", text(row(list, 0), R.id.txtusername));

        row(list, 0).findViewById(R.id.cardviewedit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        // Request code 3; the same intent is used at the end to hand the summary's result back.
        assertEquals(3, started.requestCode);
        // The controller is kept so the summary can later be sent to the background and back.
        ActivityController<FixedAppointmentSummaryActivity> controller =
                Robolectric.buildActivity(FixedAppointmentSummaryActivity.class, started.intent).setup();
        FixedAppointmentSummaryActivity summary = controller.get();
        RecyclerView services = summary.findViewById(R.id.recycler_view_appttime);
        RecyclerView extras = summary.findViewById(R.id.recycler_extraservice);
        waitFor(() -> services.getAdapter().getItemCount() == 2);
        assertEquals("Fade Cut", text(row(services, 0), R.id.txtservicename));
        // The extra-services panel stays hidden while the appointment has no extras.
        assertEquals(View.GONE, summary.findViewById(R.id.llextraservice).getVisibility());

        // an extra service: category, then the salon's sub-service, added twice
        summary.findViewById(R.id.btnaddservices).performClick();
        Intent intent = shadowOf(summary).getNextStartedActivity();
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();
        RecyclerView categoryList = categories.findViewById(R.id.recycler_view);
        waitFor(() -> categoryList.getAdapter().getItemCount() == 3);
        // Each category row holds its own RecyclerView of services; the first service of the first
        // category is used.
        View hair = row(categoryList, 0);
        assertEquals("Hair", text(hair, R.id.txtCategoryName));
        View haircut = row((RecyclerView) hair.findViewById(R.id.recycler_view_service), 0);
        assertEquals("Haircut", text(haircut, R.id.txtServicename));
        haircut.performClick();
        intent = shadowOf(categories).getNextStartedActivity();
        ServiceSelectionActivity selection = Robolectric.buildActivity(ServiceSelectionActivity.class, intent).setup().get();
        RecyclerView offered = selection.findViewById(R.id.card_recycler_view);
        // Five items: a Services header in row 0, then the offered services.
        waitFor(() -> offered.getAdapter().getItemCount() == 5);
        assertEquals("Services", text(row(offered, 0), R.id.txtTitle));
        View classicCut = row(offered, 1);
        assertEquals("Classic Cut", text(classicCut, R.id.txtServiceName));
        classicCut.findViewById(R.id.btnaddservice).performClick();
        waitFor(() -> "Classic Cut added into this appointment".equals(ShadowToast.getTextOfLatestToast()));
        // A second add of the same service raises its count instead of adding another entry, which
        // is why the extras row later shows 2.
        classicCut.findViewById(R.id.btnaddservice).performClick();
        waitFor(() -> "Classic Cut 2 times add to appointment".equals(ShadowToast.getTextOfLatestToast()));

        // back on the summary: the extra service with its count, then removed
        controller.pause().stop().restart().start().resume();
        waitFor(() -> extras.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, summary.findViewById(R.id.llextraservice).getVisibility());
        assertEquals("2", text(row(extras, 0), R.id.txtserviccequantity));
        // The payable amount is shown with one decimal place, unlike the completed summary's
        // total.
        assertEquals("₹800.0", text(summary, R.id.txtpayableamount));
        // Clicking the extra row deletes it at once; the wait covers both the toast and the panel
        // hiding again.
        row(extras, 0).performClick();
        waitFor(() -> "Classic Cutis successfully deleted".equals(ShadowToast.getTextOfLatestToast())
                && summary.findViewById(R.id.llextraservice).getVisibility() == View.GONE);
        assertEquals(0, extras.getAdapter().getItemCount());
        // Removing the extra leaves the two booked services untouched.
        assertEquals(2, services.getAdapter().getItemCount());

        // finish: an empty code is asked again, a wrong one refused, the handshake code completes it
        AlertDialog dialog = finishWith(summary, "");
        // An empty code sets an error on the input and keeps the dialog open.
        assertEquals("Please enter a valid Salon Hand Shake Code.", ((EditText) dialog.findViewById(R.id.input)).getError().toString());
        assertTrue(dialog.isShowing());
        // Dismissed by hand, since finishWith opens a new dialog and works on the latest one.
        dialog.dismiss();
        finishWith(summary, "1234");
        // A wrong code only shows a toast; the status stays 1.
        waitFor(() -> "Something is wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", appointment("3").getString("salon_confomation"));
        finishWith(summary, "4821");
        // The right code makes the summary finish itself and sets status 4.
        waitFor(summary::isFinishing);
        assertEquals("Appointment Finish Succesfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("4", appointment("3").getString("salon_confomation"));
        // Robolectric does not deliver the result by itself. Handing it back makes the list reload
        // today, which is now empty: one appointment was cancelled and the other finished.
        shadowOf(screen).receiveResult(started.intent, shadowOf(summary).getResultCode(), shadowOf(summary).getResultIntent());
        waitFor(() -> "No Fixed appointment here.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The next-day arrow stops at the last of the 15 days: one step back is the day before it. */
    @Test
    public void nextDayStopsAtTheLastDay() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        FixedAppointmentActivity screen = Robolectric.buildActivity(FixedAppointmentActivity.class).setup().get();
        // Sixteen taps over days 0 to 14: the last tap must leave the screen on day 14.
        for (int i = 0; i < 16; i++) {
            screen.findViewById(R.id.imgnextday).performClick();
            waitFor(() -> !screen.pDialog.isShowing());
        }
        assertEquals(FixedAppointmentActivity.getCalculatedDate("EEE, MMM dd", 14), text(screen, R.id.txtdisplaydate));
        // One step back lands on day 13, so the extra tap did not push the date past the last day.
        screen.findViewById(R.id.imgpriviousday).performClick();
        waitFor(() -> !screen.pDialog.isShowing());
        assertEquals(FixedAppointmentActivity.getCalculatedDate("EEE, MMM dd", 13), text(screen, R.id.txtdisplaydate));
    }

    /** Rescheduling to another day with the time left as shown (6:00 PM) keeps 18:00, not 06:00. */
    @Test
    public void rescheduleToAnotherDayKeepsTheTime() throws Exception {
        FixedAppointmentSummaryActivity summary = openSummaryOfRow(1).get();
        waitFor(() -> "Time - 6:00 PM".equals(text(summary, R.id.txtusertime)));
        rescheduleToTomorrow(summary);
        // 6:00 PM as shown is saved as 18:00:00 on tomorrow's date.
        assertEquals(FixedAppointmentActivity.getCalculatedDate("yyyy-MM-dd", 1) + " 18:00:00", appointment("3").getString("apt_date_time"));
    }

    /** Picking services on the category screen: the check mark stays through the sex switch, and done hands the ids back. */
    @Test
    public void pickedServicesStayCheckedAndComeBack() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("selectionmode", true)).setup().get();
        RecyclerView categoryList = categories.findViewById(R.id.recycler_view);
        waitFor(() -> categoryList.getAdapter().getItemCount() == 3);
        row((RecyclerView) row(categoryList, 0).findViewById(R.id.recycler_view_service), 0).performClick();
        Switch female = categories.findViewById(R.id.switchButton);
        // Switching to female and back must leave the mark in place.
        female.setChecked(true);
        female.setChecked(false);
        View haircut = row((RecyclerView) row(categoryList, 0).findViewById(R.id.recycler_view_service), 0);
        assertEquals("Haircut", text(haircut, R.id.txtServicename));
        // The mark is read from the drawable's resource id, which is ic_checked for a picked
        // service.
        assertEquals(R.drawable.ic_checked, shadowOf(haircut.findViewById(R.id.imageChecked).getBackground()).getCreatedFromResId());
        categories.findViewById(R.id.btndone).performClick();
        // Done returns the picked service ids in selectedID; here there is only one, 1.
        assertEquals("1", shadowOf(categories).getResultIntent().getStringExtra("selectedID"));
    }

    /** Without a network the category screen sends nothing and leaves no wait dialog up. */
    @Test
    public void categoriesWithoutNetworkLeaveNoWaitDialog() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class,
                new Intent().putExtra("selectionmode", false).putExtra("addservice", true)).setup().get();
        // Checked right after setup: the wait dialog must not be left showing.
        assertFalse(categories.progressBar_second.isShowing());
    }

    /** Another day: while its appointments come, the shown rows hold no place past the emptied list. */
    @Test
    public void anotherDayWhileItsAppointmentsCome() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        FixedAppointmentActivity screen = Robolectric.buildActivity(FixedAppointmentActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view_fixed_appointment);
        // Row 1 must be laid out too, so there are rows the emptied list could leave behind.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && row(list, 1) != null);
        screen.findViewById(R.id.imgnextday).performClick();
        // Checked right after the tap, before the looper lets the next day's answer run.
        assertFalse(rowsPastTheData(list));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    /** The summary closed with no answer (no result intent): the day's list stays. */
    @Test
    public void summaryClosedWithoutAnswerKeepsTheList() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        FixedAppointmentActivity screen = Robolectric.buildActivity(FixedAppointmentActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view_fixed_appointment);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, 1).findViewById(R.id.cardviewedit).performClick();
        // RESULT_CANCELED with null data; the list must keep its two rows without a reload.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** An appointment at noon shows as 12:00 PM, and moving it to another day keeps 12:00. */
    @Test
    public void noonAppointmentMovedToAnotherDay() throws Exception {
        FixedAppointmentSummaryActivity summary = openSummaryOfRow(0).get();
        waitFor(() -> text(summary, R.id.txtusername).equals("Neha Gupta"));
        // Noon shows as 12:00 PM, not 12:00 AM.
        assertEquals("Time - 12:00 PM", text(summary, R.id.txtusertime));
        rescheduleToTomorrow(summary);
        // 12:00 PM is saved as 12:00:00, not 00:00:00.
        assertEquals(FixedAppointmentActivity.getCalculatedDate("yyyy-MM-dd", 1) + " 12:00:00", appointment("4").getString("apt_date_time"));
    }

    /** Back on the summary: while its services reload, the shown rows hold no place past the emptied lists. */
    @Test
    public void backOnTheSummaryWhileItsServicesReload() throws Exception {
        ActivityController<FixedAppointmentSummaryActivity> controller = openSummaryOfRow(1);
        RecyclerView services = controller.get().findViewById(R.id.recycler_view_appttime);
        waitFor(() -> services.getAdapter().getItemCount() == 2 && row(services, 1) != null);
        // Checked between restart and start, while the services are reloading.
        controller.pause().stop().restart();
        assertFalse(rowsPastTheData(services));
        controller.start().resume();
        waitFor(() -> services.getAdapter().getItemCount() == 2);
    }

    /** Logs in, opens today's confirmed appointments and the summary of the given row. */
    private static ActivityController<FixedAppointmentSummaryActivity> openSummaryOfRow(int index) throws Exception {
        storeLogin("1", "1", "Glow Salon");
        FixedAppointmentActivity screen = Robolectric.buildActivity(FixedAppointmentActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view_fixed_appointment);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        row(list, index).findViewById(R.id.cardviewedit).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Returns the controller after setup, so callers can read the activity or drive its
        // lifecycle.
        return Robolectric.buildActivity(FixedAppointmentSummaryActivity.class, intent).setup();
    }

    /** Picks tomorrow on the summary, leaves the time as shown and saves the reschedule. */
    private static void rescheduleToTomorrow(FixedAppointmentSummaryActivity summary) throws Exception {
        summary.findViewById(R.id.imgdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // Calls the date-set listener directly with tomorrow's date; Calendar.MONTH is zero-based,
        // as onDateSet expects. The time field is left as shown.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(),
                tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        summary.findViewById(R.id.btnsavescheuled).performClick();
        waitFor(() -> "Appointment ReScheudled Succesfully.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens the finish dialog, types the code into its input and presses the positive button. The
     * dialog is returned so the caller can read an error or dismiss it.
     */
    private static AlertDialog finishWith(FixedAppointmentSummaryActivity summary, String code) {
        summary.findViewById(R.id.btnfinishappointment).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }
}
