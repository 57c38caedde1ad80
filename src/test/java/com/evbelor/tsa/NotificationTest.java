/*
 * Exercises the notifications screen both ways. The received side reads notifications from the
 * local database and shows them, or shows an empty view when there are none. The send side is the
 * form on the view pager's second page, which posts a message to the backend for the salon's prime
 * members. Each test stores its login before the screen is built, and the stored-notification test
 * also writes its rows before building it. The last two tests cover a reply that arrives after the
 * screen is destroyed, and an empty message that never reaches the backend.
 */
package com.evbelor.tsa;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evbelor.tsa.database.DatabaseHandler;
import com.evbelor.tsa.models.ModelNotification;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends BackendTestBase {

    /**
     * Builds the screen after the login is stored and runs queued main-thread work, so the first
     * load has finished when the caller reads views.
     */
    private NotificaationActivity open() {
        storeLogin("1", "1", "Glow Salon");
        NotificaationActivity activity = Robolectric.buildActivity(NotificaationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void store(String title, String message) {
        ModelNotification n = new ModelNotification();
        n.setTitle(title);
        n.setMessage(message);
        // Writes straight to the local database, so it must run before open(): the screen reads
        // the notifications when it is created.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).addNotification(n);
    }

    /** The stored notifications are listed; an empty message shows "Message". */
    @Test
    public void storedNotificationsAreListed() {
        store("Offer", "20% off this week");
        store("Reminder", "");
        NotificaationActivity activity = open();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // With rows present, the empty-state view is hidden (GONE).
        assertEquals(View.GONE, activity.findViewById(R.id.relnonotification).getVisibility());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Offer", ((TextView) first.findViewById(R.id.txtnotititle)).getText().toString());
        assertEquals("20% off this week", ((TextView) first.findViewById(R.id.txtnotidescription)).getText().toString());
        // The stored message was "", and the row shows the fallback "Message" instead.
        assertEquals("Message", ((TextView) second.findViewById(R.id.txtnotidescription)).getText().toString());
    }

    @Test
    public void noNotificationsShowsEmptyView() {
        NotificaationActivity activity = open();
        // No notification was stored in this test, so the empty-state view shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relnonotification).getVisibility());
    }

    /** A message sent from the second tab reaches every prime member of the salon. */
    @Test
    public void sendToPrimeMembers() throws Exception {
        NotificaationActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        EditText text = (EditText) activity.findViewById(R.id.editcomment);
        text.setText("Cut & colour + gel #1: 20% off");
        activity.findViewById(R.id.btnsubmit).performClick();
        // Any toast means the send has been answered; its text is checked next.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        // The count in the toast comes from the backend: this salon has three prime members.
        assertEquals("Notification sent to 3 prime members", ShadowToast.getTextOfLatestToast());
        // The field is cleared after a successful send.
        assertEquals("", text.getText().toString());
        JSONArray sent = backend("state").getJSONArray("notifications");
        assertEquals("Cut & colour + gel #1: 20% off", sent.getJSONObject(0).getString("message"));
        // The text delivered to a member's outbox is the message prefixed with the salon name from
        // the stored login and ": ".
        assertEquals("Glow Salon: Cut & colour + gel #1: 20% off", outbox("9811100004").getJSONObject(0).getString("text"));
    }

    /** The answer to a message comes after the screen was closed; the message still went out. */
    @Test
    public void answerAfterTheScreenClosed() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        ActivityController<NotificaationActivity> screen = Robolectric.buildActivity(NotificaationActivity.class).setup();
        ((ViewPager) screen.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.get().findViewById(R.id.editcomment)).setText("Open on Sunday");
        screen.get().findViewById(R.id.btnsubmit).performClick();
        // The screen is paused, stopped and destroyed right after the tap, before any reply can
        // arrive.
        screen.pause().stop().destroy();
        // First waits until the backend has recorded the one message, proving the request left
        // despite the destroyed screen.
        waitFor(() -> backend("state").has("notifications") && backend("state").getJSONArray("notifications").length() == 1);
        // 25 rounds of a 20 ms sleep and a main-looper idle give about half a second for a late
        // reply to be delivered to the destroyed screen. The test fails if handling it throws.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Open on Sunday", backend("state").getJSONArray("notifications").getJSONObject(0).getString("message"));
    }

    @Test
    public void emptyTextIsNotSent() throws Exception {
        NotificaationActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btnsubmit).performClick();

        assertEquals("Please enter Notification title", ((EditText) activity.findViewById(R.id.editcomment)).getError().toString());
        // Passes both when the backend has no notifications array yet and when the array is empty.
        assertTrue(backend("state").optJSONArray("notifications") == null
                || backend("state").getJSONArray("notifications").length() == 0);
    }
}
