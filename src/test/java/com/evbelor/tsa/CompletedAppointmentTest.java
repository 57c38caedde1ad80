/*
 * Checks the completed-appointments list for salon 1 and what opening one of its rows leads to.
 * The first test opens the summary from the intent that the row click started. The second test
 * feeds a result back to the list and checks that it reloads the same completed rows.
 */
package com.evbelor.tsa;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The salon's completed appointments, and one of them opened. */
@RunWith(RobolectricTestRunner.class)
public class CompletedAppointmentTest extends ListScreenTestBase {

    @Test
    public void openingACompletedAppointmentShowsItsServicesAndTotal() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        final CompletedAppointmentActivity completed = Robolectric.buildActivity(CompletedAppointmentActivity.class,
                fromHomeMenu(R.id.action_completed, CompletedAppointmentActivity.class)).setup().get();
        waitFor(() -> shows(completed, "Sameer Joshi"));
        assertTrue(shows(completed, "Priya Nair"));
        // A customer who must not appear in the completed list.
        assertFalse(shows(completed, "Rahul Mehta"));

        row((RecyclerView) completed.findViewById(R.id.recycler_view_new_appointment), "Sameer Joshi").performClick();
        // The intent the row click started; building the summary from it gives the summary the
        // same extras.
        Intent open = shadowOf(completed).getNextStartedActivity();
        assertEquals(CompletedAppointmentSummaryActivity.class.getName(), open.getComponent().getClassName());
        CompletedAppointmentSummaryActivity summary = Robolectric.buildActivity(CompletedAppointmentSummaryActivity.class, open).setup().get();
        assertTrue(shows(summary, "Classic Cut"));
        assertTrue(shows(summary, "Beard Trim"));
        // The grand total is shown with the rupee sign and no decimals.
        assertEquals("\u20B9300", ((TextView) summary.findViewById(R.id.txtusergrandtotal)).getText().toString());
    }

    @Test
    public void afterTheSummaryAnswersDoneTheListStaysTheCompletedOne() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        final CompletedAppointmentActivity completed = Robolectric.buildActivity(CompletedAppointmentActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) completed.findViewById(R.id.recycler_view_new_appointment);
        waitFor(() -> shows(completed, "Sameer Joshi"));
        // The row count before the result, to compare the reload against.
        final int count = list.getAdapter().getItemCount();

        row(list, "Sameer Joshi").performClick();
        Intent open = shadowOf(completed).getNextStartedActivity();
        // Acts as the summary answering with result code 2 and MESSAGE set to done; the list then
        // reloads.
        shadowOf(completed).receiveResult(open, 2, new Intent().putExtra("MESSAGE", "done"));
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The same count means the reload neither doubled the rows nor switched to another list.
        assertEquals(count, list.getAdapter().getItemCount());
        assertTrue(shows(completed, "Sameer Joshi"));
        assertFalse(shows(completed, "Rahul Mehta"));
    }
}
