package com.evbelor.tsa;

import android.content.Context;
import android.os.Looper;

import com.evbelor.tsa.support.AppPreferance;
import com.evbelor.tsa.support.AppPreferanceAppData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once per test JVM and resets its state before each test. */
public abstract class BackendTestBase {

    @Before
    public void startBackend() throws Exception {
        Backend.ensureRunning();
        backend("reset");
    }

    /** GET http://127.0.0.1/backend/{path} on the stand-in: reset, outbox, state. */
    protected static JSONObject backend(String path) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1/backend/" + path).openConnection();
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
        for (String line; (line = reader.readLine()) != null; ) {
            sb.append(line);
        }
        reader.close();
        return new JSONObject(sb.toString());
    }

    /** The texts the stand-in would have sent to this mobile, oldest first. */
    protected static JSONArray outbox(String mobile) throws Exception {
        return backend("outbox?to=" + mobile).getJSONArray("data");
    }

    /** Stores what a login of this salon owner stores (the subscription check is not passed). */
    protected static void storeLogin(String userId, String salonId, String salonName) {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferanceAppData.setUserID(context, userId);
        AppPreferanceAppData.setSalon_id(context, salonId);
        AppPreferanceAppData.setSalon_name(context, salonName);
        AppPreferanceAppData.setIsLogn(context, true);
        AppPreferance.saveUserID(context, userId);
        AppPreferance.savesalonID(context, salonId);
    }

    /** Runs the main looper until the condition holds (loopj answers on its own threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for the stand-in's answer");
    }
}
