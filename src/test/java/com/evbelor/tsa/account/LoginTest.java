/*
 * Drives the login screen and its forgot-password screen through the helpers inherited from
 * AccountScreens, which all act on the activity set before each test. Tests type into fields, tap,
 * and then poll for a toast or a change of fragment, because the backend answers asynchronously.
 * Outcomes are read from toasts, the fragment in the container, the stored ids, and the texts the
 * backend records for each mobile number.
 */
package com.evbelor.tsa.account;

import android.widget.EditText;

import com.evbelor.tsa.LoginActivity;
import com.evbelor.tsa.R;
import com.evbelor.tsa.fragment.FragmentForgotPassword;
import com.evbelor.tsa.fragment.LoginIndexFragement;
import com.evbelor.tsa.support.AppPreferance;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with mobile and password; forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountScreens {

    /**
     * The controller is kept so a test can pause, stop, restart and resume the same activity.
     */
    private ActivityController<LoginActivity> login;

    @Before
    public void openLogin() {
        // This sets the inherited field that every helper reads, so it must happen before any type
        // or tap.
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        activity = login.get();
        // Idling lets the first fragment attach before a test checks shown().
        idle();
    }

    /**
     * This fills both fields and taps login without waiting, so callers poll for the outcome.
     */
    private void logIn(String mobile, String password) {
        type(R.id.editmobilenumber, mobile);
        type(R.id.editpassword, password);
        tap(R.id.btnLogin);
    }

    /** The active owner reaches the subscription check, which refuses and clears the stored ids. */
    @Test
    public void activeOwnerEndsAtExpiredSubscription() throws Exception {
        assertTrue(shown() instanceof LoginIndexFragement);
        logIn("9876543210", "asha123");
        waitFor(() -> "Your subscription is expired.".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal starts no activity and leaves both stored ids empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", AppPreferance.getsalonID(activity));
        assertEquals("", AppPreferance.getUserID(activity));
    }

    @Test
    public void pendingAndBlockedOwnersAreTurnedAway() throws Exception {
        logIn("9876500001", "ravi123");
        waitFor(() -> "Your account is pending for admin approval".equals(ShadowToast.getTextOfLatestToast()));
        // The second login runs on the same screen once the first toast has shown, so each owner's
        // message is checked separately.
        logIn("9876500002", "meena123");
        waitFor(() -> "Your account is block".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void nineDigitNumberIsNotSent() {
        logIn("987654321", "asha123");
        // Nine digits fail the field check, which puts an error on the field, and no toast follows
        // the tap.
        assertEquals("Not Valid Number", ((EditText) activity.findViewById(R.id.editmobilenumber)).getError().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        logIn("9876543210", "wrong");
        waitFor(() -> "Something is Wrong".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A new password is texted and the login screen is back. */
    @Test
    public void forgotPasswordTextsANewOne() throws Exception {
        tap(R.id.txtforgotnewpasswordtextsandip);
        // The forgot link swaps the fragment in the container.
        assertTrue(shown() instanceof FragmentForgotPassword);
        type(R.id.editMobileNumber, "9876543210");
        tap(R.id.btnVerifiMobile);
        // Success brings the login fragment back, and the toast is read once it has.
        waitFor(() -> shown() instanceof LoginIndexFragement);
        assertEquals("your password was changed. you will shortly receive sms on registered mobile number", ShadowToast.getTextOfLatestToast());
        JSONArray texts = outbox("9876543210");
        assertEquals(1, texts.length());
        // Exactly one text is sent, and it contains the user_password now held by the first user
        // in the backend's state.
        assertTrue(texts.getJSONObject(0).getString("text").contains(backend("state").getJSONArray("users").getJSONObject(0).getString("user_password")));
    }

    @Test
    public void forgotPasswordForUnknownMobileShowsTheAnswer() throws Exception {
        tap(R.id.txtforgotnewpasswordtextsandip);
        type(R.id.editMobileNumber, "9000000000");
        tap(R.id.btnVerifiMobile);
        waitFor(() -> "This mobile number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown number keeps the forgot screen open and sends no text.
        assertTrue(shown() instanceof FragmentForgotPassword);
        assertEquals(0, outbox("9000000000").length());
    }

    /** The answer comes after the screen was left (back closes the wait, then the screen), or while the app is away. */
    @Test
    public void forgotPasswordAnswerAfterLeavingOrStopping() throws Exception {
        tap(R.id.txtforgotnewpasswordtextsandip);
        type(R.id.editMobileNumber, "9876543210");
        // performClick is used instead of tap, so no idle runs and the wait dialog is still open
        // to cancel.
        activity.findViewById(R.id.btnVerifiMobile).performClick();
        ShadowDialog.getLatestDialog().cancel();
        // Back then leaves the forgot screen before the answer arrives.
        back();
        waitFor(() -> outbox("9876543210").length() == 1);
        // The text is still sent, and settle lets the late answer reach the app before the
        // fragment is checked.
        settle();
        assertTrue(shown() instanceof LoginIndexFragement);

        tap(R.id.txtforgotnewpasswordtextsandip);
        type(R.id.editMobileNumber, "9876543210");
        activity.findViewById(R.id.btnVerifiMobile).performClick();
        // In the second round the activity is stopped while the request runs, and the fragment
        // change is awaited during the stop.
        login.pause().stop();
        waitFor(() -> shown() instanceof LoginIndexFragement);
        login.restart().resume();
        // Two texts in all, one for each round.
        assertEquals(2, outbox("9876543210").length());
    }
}
