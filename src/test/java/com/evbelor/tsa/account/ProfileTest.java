package com.evbelor.tsa.account;

import android.view.View;
import android.widget.EditText;

import com.evbelor.tsa.HomeActivity;
import com.evbelor.tsa.R;
import com.evbelor.tsa.fragment.FragmentAdminProfile;
import com.evbelor.tsa.fragment.FragmentBusinessAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the logged-in owner edits the profile (begun behind the licence check). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AccountScreens {

    @Test
    public void profileShowsTheStepsAndSavesTheAddress() throws Exception {
        storeLogin("1", "1", "Glow Salon");
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        idle();
        assertTrue(shown() instanceof FragmentAdminProfile);
        assertTrue(checked(R.id.chkbasicinfo) && checked(R.id.chkbusinessprofile) && checked(R.id.chkbusinessaddress)
                && checked(R.id.chksalonopenclosetime) && checked(R.id.chksalongallery));
        assertEquals(View.GONE, activity.findViewById(R.id.LLotpconfirmation).getVisibility());

        tap(R.id.LLbusinessaddress);
        assertTrue(shown() instanceof FragmentBusinessAddress);
        EditText address = (EditText) activity.findViewById(R.id.editaddress);
        String stored = salon().getString("salon_address");
        waitFor(() -> address.getText().toString().equals(stored));
        address.setText("7 Lake View, Andheri");
        tap(R.id.btnRegisternew);
        waitFor(() -> shown() instanceof FragmentAdminProfile);
        assertEquals("7 Lake View, Andheri", salon().getString("salon_address"));
    }

    private org.json.JSONObject salon() throws Exception {
        return backend("state").getJSONArray("salons").getJSONObject(0);
    }
}
