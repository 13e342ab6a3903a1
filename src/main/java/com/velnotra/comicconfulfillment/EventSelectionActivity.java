/*
 * Lists the events that a login placed in the EventStore singleton. When a row is tapped, the
 * matching event is recorded in the ActiveEventStore singleton and MainActivity is opened. The
 * activity is itself the list's click listener.
 */
package com.velnotra.comicconfulfillment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velnotra.comicconfulfillment.listadapters.EventListAdapter;
import com.velnotra.comicconfulfillment.model.Event;
import com.velnotra.comicconfulfillment.store.ActiveEventStore;
import com.velnotra.comicconfulfillment.store.EventStore;

import java.util.ArrayList;

public class EventSelectionActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private ArrayList<Event> events;
    public ListView eventListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_selection);
        // The adapter and the click handler share this one list object, so a tapped position
        // indexes the event that row shows.
        this.events = EventStore.getInstance(getApplicationContext()).events;
        this.eventListView = (ListView) findViewById(R.id.eventListView);
        EventListAdapter eventListAdapter = new EventListAdapter(this, this.events);
        this.eventListView.setAdapter(eventListAdapter);
        this.eventListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActiveEventStore store = ActiveEventStore.getInstance(getApplicationContext());
        // The choice is written before startActivity, so it is already in the store when
        // MainActivity is launched.
        store.event = this.events.get(position);
        startActivity(new Intent(this, MainActivity.class));
    }
}
