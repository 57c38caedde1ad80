/*
 * Checks the review and prime-member screens after storing a login: each test builds the activity,
 * waits until its RecyclerView shows three rows, then reads the header fields and the first row's
 * texts. The tall 400x1000dp qualifiers matter because the waits count laid-out children, and a
 * shorter list area could lay out fewer than three. The last test tears the prime-member screen
 * down mid-load and checks that the dialog closes and the late answer still fills the adapter.
 */
package com.evbelor.tsa;

import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ReviewAndPrimeMemberTest extends BackendTestBase {

    /**
     * The cast fails if the id names a view that is not a TextView; it is also used on the decor
     * view for header fields outside the list.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The salon's three reviews, their count and their average (5, 3.5 and 4 make 4.2). */
    @Test
    public void reviewsWithCountAndAverage() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        ReviewActivity activity = Robolectric.buildActivity(ReviewActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_review);
        // getChildCount counts laid-out rows, so this waits for both the load and the layout.
        waitFor(() -> list.getChildCount() == 3);
        View screen = activity.getWindow().getDecorView();

        // The average 4.2 is the sum 12.5 over 3 reviews, rounded to one decimal.
        assertEquals("3", text(screen, R.id.txttotalreview));
        assertEquals("4.2", text(screen, R.id.txttotalrate));
        // This reads the row bound at adapter position 0, not whichever child happens to be first
        // on screen.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Priya Nair", text(first, R.id.txtreviewrname));
        assertEquals("Lovely colour, friendly staff.", text(first, R.id.txtreview));
        assertEquals("5", text(first, R.id.txtrate));
    }

    /** The salon's three prime members, their count and the salon's code. */
    @Test
    public void primeMembersWithCountAndCode() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        PrimeMemberActivity activity = Robolectric.buildActivity(PrimeMemberActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view_prime_member);
        waitFor(() -> list.getChildCount() == 3);
        View screen = activity.getWindow().getDecorView();

        // Label and value share one text, separated by three spaces.
        assertEquals("Total Member   3", text(screen, R.id.txttotalprimemember));
        assertEquals("Prime Member Code   PTSA1", text(screen, R.id.txtprimecode));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Rahul Mehta", text(first, R.id.txtprimemembername));
        assertEquals("City - Andheri", text(first, R.id.txtcityname));
        assertEquals("No.-9811100001", text(first, R.id.txtcontactnumber));
    }

    /** Leaving the prime members while they load: the answer that comes later finds no wait dialog to close. */
    @Test
    public void primeMembersLeftWhileLoading() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        // The controller is kept, unlike with setup().get(), so the same activity can be paused,
        // stopped and destroyed later.
        ActivityController<PrimeMemberActivity> controller = Robolectric.buildActivity(PrimeMemberActivity.class).create().start().resume();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.recycler_view_prime_member);
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // Destroying the activity must dismiss the wait dialog before the answer arrives.
        controller.pause().stop().destroy();
        assertFalse(wait.isShowing());
        // The adapter count is polled rather than laid-out children, since the activity is already
        // destroyed.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }
}
