/*
 * Checks the event selection screen against events placed straight in the EventStore: both event
 * names appear in order, the second row's logo loads as a bitmap, and clicking that row makes its
 * event the active one and opens MainActivity showing that event's name.
 */
package com.velnotra.comicconfulfillment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnotra.comicconfulfillment.model.Event;
import com.velnotra.comicconfulfillment.store.ActiveEventStore;
import com.velnotra.comicconfulfillment.store.EventStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EventSelectionActivityTest extends ServerTestBase {
    @Test
    public void listsTheEventsWithTheirLogosAndAClickOpensTheEventHome() throws Exception {
        // Set directly on the store from the server data for ids 101 and 102, so no login runs.
        EventStore.getInstance(RuntimeEnvironment.getApplication()).events = new ArrayList<>(Arrays.asList(
                new Event(server.event("101")), new Event(server.event("102"))));
        EventSelectionActivity activity = Robolectric.setupActivity(EventSelectionActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.eventListView);
        // Lays out the list's rows; without it getChildAt has no children to return.
        shadowOf(list).populateItems();
        assertEquals("Summer Con", ((TextView) list.getChildAt(0).findViewById(R.id.eventName)).getText().toString());
        assertEquals("Winter Expo", ((TextView) list.getChildAt(1).findViewById(R.id.eventName)).getText().toString());
        ImageView logo = list.getChildAt(1).findViewById(R.id.image);
        // The logo is not there when the row is drawn, so the test waits until the ImageView holds
        // a BitmapDrawable instead of asserting at once.
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);

        // Index 1 is the second event, so id 102 must become the active event.
        shadowOf(list).performItemClick(1);
        assertEquals("102", ActiveEventStore.getInstance(activity).event.event_id);
        // The screen opened by the click must show the chosen event's name.
        MainActivity main = next(activity, MainActivity.class);
        assertEquals("Winter Expo", ((TextView) main.findViewById(R.id.eventNameLabel)).getText().toString());
    }
}
