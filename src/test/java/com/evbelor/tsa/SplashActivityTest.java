package com.evbelor.tsa;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evbelor.tsa.support.AppPreferanceAppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends BackendTestBase {

    /** Job 1, stored login: the licence server refuses, the login is cleared, back to login. */
    @Test
    public void storedLoginEndsInExpiredSubscription() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        storeLogin("1", "1", "Glow Salon");

        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> "Your subscription is expired.".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(AppPreferanceAppData.getIsLogn(application));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
