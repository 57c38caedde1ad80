package com.evbelor.tsa.account;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evbelor.tsa.BackendTestBase;
import com.evbelor.tsa.R;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What a person does on the login and registration screens: type, tap, tap a list row, press back. */
abstract class AccountScreens extends BackendTestBase {

    AppCompatActivity activity;

    /** The screen in the activity's container. */
    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    boolean checked(int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    /** Idles a while, so that an answer the stand-in has given reaches the app. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    void back() {
        shown().getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shown().getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    RecyclerView pickerList() {
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_city_chooser");
        return (RecyclerView) picker.getView().findViewById(R.id.recycler_view);
    }

    /** Opens a picker, waits for its list and taps the row. */
    void pick(int field, int row) throws Exception {
        tap(field);
        waitFor(() -> pickerList().getAdapter().getItemCount() > row);
        idle();
        tapRow(pickerList(), row);
    }

    /** A finger tap on a row of a list (the pickers listen to touches, not clicks). */
    static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
