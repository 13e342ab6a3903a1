/*
 * Keeps one process-wide holder for the currently chosen Event, created lazily on first use. The
 * Context passed on the first call is the one stored, and later calls ignore their argument. Any
 * code that reaches the singleton can read or replace the public event field.
 */
package com.velnotra.comicconfulfillment.store;

import android.content.Context;

import com.velnotra.comicconfulfillment.model.Event;

public class ActiveEventStore {
    private static ActiveEventStore instance;
    private Context context;

    public Event event;

    public static ActiveEventStore getInstance(Context context) {
        if (instance == null) {
            instance = new ActiveEventStore(context);
        }
        return instance;
    }

    private ActiveEventStore(Context context) {
        this.context = context;
    }
}
