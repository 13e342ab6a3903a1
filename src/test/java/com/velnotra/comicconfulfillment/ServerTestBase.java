package com.velnotra.comicconfulfillment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnotra.comicconfulfillment.model.Event;
import com.velnotra.comicconfulfillment.store.ActiveEventStore;
import com.velnotra.comicconfulfillment.store.FulfillmentDataStore;
import com.velnotra.comicconfulfillment.utils.Constants;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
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

    /**
     * Runs the main thread's work until the condition holds, as the app's looper would, with
     * Robolectric's clock keeping pace, so that delayed messages (Picasso's among them) come due.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 400 && !met; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /** The latest alert dialog once one other than a progress dialog shows; then forgets it. */
    public static AlertDialog alert() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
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

    /** Opens the lookup from MainActivity's button and searches for the query. */
    public static OrderLookupActivity lookUp(int button, String query) throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(button).performClick();
        OrderLookupActivity lookup = next(main, OrderLookupActivity.class);
        ((EditText) lookup.findViewById(R.id.lookupText)).setText(query);
        lookup.findViewById(R.id.lookupButton).performClick();
        return lookup;
    }

    /** The list's rows once it holds at least one, laid out. */
    public static ListView rows(Activity activity, int listId) throws InterruptedException {
        ListView list = (ListView) activity.findViewById(listId);
        waitFor(() -> list.getAdapter().getCount() > 0);
        shadowOf(list).populateItems();
        return list;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
