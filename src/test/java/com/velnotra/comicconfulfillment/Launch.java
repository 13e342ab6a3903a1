/*
 * Starts the app from its launcher entry on this host and follows it screen by screen: each
 * started activity is built and given time for delayed work, and the intent it starts becomes the
 * next screen, until one starts nothing. It then prints the final activity's name and title and
 * its view tree, one line per view with id and text.
 */
package com.velnotra.comicconfulfillment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnotra.comicconfulfillment.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ticketing.TicketingServer;

/**
 * The start on this host: `mvn -B test -Dtest=Launch`. Robolectric plays Android's part: it
 * launches the manifest's launcher activity, lets the splash's 3 s pass, hands each activity
 * started on to Android's part, and prints the screen reached. The app talks to the ticketing
 * server's stand-in (stubs/).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        TicketingServer server = new TicketingServer();
        // Both base URLs point at the local server, so every request and image load stays on this
        // host.
        Constants.BASE_URL = server.url();
        Constants.BASE_IMAGE_URL = server.url();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<Activity> controller = null;
        while (intent != null) {
            // The previous screen is paused and stopped before the next one is built, as Android
            // does when one activity replaces another.
            if (controller != null) {
                controller.pause().stop();
            }
            // The class named in the intent is loaded by reflection; setup takes it through
            // create, start and resume.
            controller = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            System.out.println("Started " + intent.getComponent().getShortClassName());
            // 3.5 s is more than the splash's 3 s; the idle then runs everything queued on the
            // main looper.
            Thread.sleep(3500);
            shadowOf(Looper.getMainLooper()).idle();
            // get rather than peek consumes the intent, so the next pass cannot see it again; null
            // ends the loop.
            intent = shadowOf(controller.get()).getNextStartedActivity();
        }
        System.out.println("Screen reached: " + controller.get().getClass().getSimpleName() + " (" + controller.get().getTitle() + ")");
        // Starts at android.R.id.content, the app's own layout, leaving out the window decor.
        print(controller.get().getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        server.stop();
    }

    private static void print(View view, String indent) {
        // The resource entry name after "#", or nothing for a view without an id.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        // Any TextView subclass, such as Button or EditText, also shows its text in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Depth first, each level indented two more spaces than its parent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
