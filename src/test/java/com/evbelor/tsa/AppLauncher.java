/*
 * Walks through the app screen by screen under Robolectric with native graphics, up to five
 * screens. start begins at SplashActivity; after each screen settles, it shows that screen and
 * builds whichever activity the screen started. settle lets the main looper run callbacks posted
 * from other threads. show prints the screen's title and texts and saves a picture of it, and
 * printTexts walks the view tree to find the texts.
 */
package com.evbelor.tsa;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host runs it: the stand-in, then the
 * manifest's LAUNCHER activity, granting location when asked, following the screens it opens.
 * Each screen's title and visible texts are printed and a PNG of it goes to target/screens/.
 * Run: mvn -q test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Backend.ensureRunning();
        Application application = RuntimeEnvironment.getApplication();
        // Granted before the first activity exists, so any permission check already finds it
        // granted.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        for (int screen = 1; activity != null && screen <= 5; screen++) {
            settle();
            show(screen, activity);
            // Takes the earliest started intent not yet taken; null ends the walk.
            Intent next = shadowOf(application).getNextStartedActivity();
            // The intent must name an explicit component; it is passed on so the new screen
            // receives its extras.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms of looper time and 50 ms of real sleep: 2 s of posted work, and
        // about 1 s for other threads to answer.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void show(int screen, Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + screen + ": " + name + " \"" + activity.getTitle() + "\"");
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The decor view must already have a nonzero size, because createBitmap rejects a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Named by screen number and class, e.g. 1-SplashActivity.png; a rerun overwrites it.
        File file = new File(dir, screen + "-" + name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("   picture: " + file);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
