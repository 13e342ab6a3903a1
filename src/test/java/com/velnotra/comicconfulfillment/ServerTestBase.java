package com.velnotra.comicconfulfillment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.velnotra.comicconfulfillment.model.Event;
import com.velnotra.comicconfulfillment.store.ActiveEventStore;
import com.velnotra.comicconfulfillment.store.FulfillmentDataStore;
import com.velnotra.comicconfulfillment.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import ticketing.TicketingServer;

/** Starts the ticketing server's stand-in and points the app at it, as the start does. */
public abstract class ServerTestBase {
    protected TicketingServer server;

    @Before
    public void startServer() throws Exception {
        server = new TicketingServer();
        Constants.BASE_URL = server.url();
        Constants.BASE_IMAGE_URL = server.url();
        Constants.CHECK_IN_MODE = "3";
        FulfillmentDataStore.setInstance(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main thread's work until the condition holds, as the app's looper would. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 400 && !met; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /** The latest alert dialog once one other than a progress dialog shows; then forgets it. */
    public static ShadowAlertDialog alert() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog alert = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        ShadowAlertDialog.reset();
        return alert;
    }

    /** Hands the activity that this one started to Android's part: creates and shows it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + intent, intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Makes the stand-in's event with this id the active one, as picking it does. */
    public void pickEvent(String eventId) {
        ActiveEventStore.getInstance(RuntimeEnvironment.getApplication()).event = new Event(server.event(eventId));
    }
}
