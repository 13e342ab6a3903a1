/*
 * Offers one lazily created, process-wide list of events that callers reach through getInstance.
 * Only the first call's Context is kept.
 */
package com.velnotra.comicconfulfillment.store;

import android.content.Context;

import com.velnotra.comicconfulfillment.model.Event;

import java.util.ArrayList;

public class EventStore {
    private static EventStore instance;
    private Context context;

    public ArrayList<Event> events;

    public static EventStore getInstance(Context context) {
        if (instance == null) {
            instance = new EventStore(context);
        }
        return instance;
    }

    private EventStore(Context context) {
        this.context = context;
        loadDataFromDisk(context);
    }

    /**
     * Despite its name, this reads nothing. It only sets events to a new empty list, so every new
     * process starts with no events.
     */
    private void loadDataFromDisk(Context context) {
        events = new ArrayList<Event>();
    }
}
