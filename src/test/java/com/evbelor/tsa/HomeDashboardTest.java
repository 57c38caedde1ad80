/*
 * Checks the home screen after a stored login: its toolbar title, and that each of its eight tiles
 * shows its caption and starts its own screen when tapped.
 */
package com.evbelor.tsa;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen qualifier leaves room to lay out all eight tiles at once, so each tile has a
 * child view and a view holder to read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class HomeDashboardTest extends BackendTestBase {

    /** The home screen's eight tiles, each opening its screen. */
    @Test
    public void eightTilesOpenTheirScreens() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs the queued main-thread work so the tiles are bound before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Welcome", activity.getSupportActionBar().getTitle());
        RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // Captions and screens are matched by index: tile 0 must read "New Appointment" and start
        // NewAppointmentActivity, tile 7 "Prime Member" and PrimeMemberActivity.
        String[] titles = {"New Appointment", "Fixed Appointment", "Notification", "Report",
                "Appointment", "Settlement", "Review", "Prime Member"};
        Class<?>[] screens = {NewAppointmentActivity.class, FixedAppointmentActivity.class,
                NotificaationActivity.class, ReportActivity.class, AppointmentActivity.class,
                SettlementActivity.class, ReviewActivity.class, PrimeMemberActivity.class};
        assertEquals(8, tiles.getChildCount());
        for (int i = 0; i < 8; i++) {
            RecyclerView.ViewHolder tile = tiles.findViewHolderForAdapterPosition(i);
            assertEquals(titles[i], ((TextView) tile.itemView.findViewById(R.id.txtCattitle)).getText().toString());
            // The tap goes to the inner view LLblncinfo, not to the row view itself.
            tile.itemView.findViewById(R.id.LLblncinfo).performClick();
            // getNextStartedActivity also removes the intent it returns, so each pass sees only
            // the screen that its own tap started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }
}
