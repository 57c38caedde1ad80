/*
 * Starts the splash screen in three situations: location granted with a stored login, granted with
 * no login, and not granted. Each test advances the main looper 600 ms before reading what the
 * splash did, which is either starting an activity or asking for the permission. With a stored
 * login the licence answer arrives later, so that test polls for the toast before checking that
 * the login was cleared and the login screen was started.
 */
package com.evbelor.tsa;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evbelor.tsa.support.AppPreferanceAppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends BackendTestBase {

    /** Stored login: the licence server refuses, the login is cleared, back to login. */
    @Test
    public void storedLoginEndsInExpiredSubscription() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The permission is granted before the activity is built, so the splash finds it already
        // held.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        storeLogin("1", "1", "Glow Salon");

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the clock runs work the splash posted with a delay of up to 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> "Your subscription is expired.".equals(ShadowToast.getTextOfLatestToast()));

        // After the refusal the stored login flag reads false.
        assertFalse(AppPreferanceAppData.getIsLogn(application));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void grantedWithoutStoredLoginOpensLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With no stored login, the login screen is the next activity.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deniedShowsPermissionDialog() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Without the grant, the splash requests the permission under its own request code.
        assertEquals(SplashActivity.REQUEST_ACCESS_FINE_LOCATION_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Robolectric does not answer permission requests, so the test delivers a denial to the
        // callback itself.
        activity.onRequestPermissionsResult(SplashActivity.REQUEST_ACCESS_FINE_LOCATION_PERMISSION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permisssion Denied", shadowOf(dialog).getTitle());
    }
}
