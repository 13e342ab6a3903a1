/*
 * Adapts a list of Event objects to rows showing the event name and an image that Picasso loads
 * from BASE_IMAGE_URL plus the event's image_url. Inflated rows are reused through convertView.
 */
package com.velnotra.comicconfulfillment.listadapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotra.comicconfulfillment.R;
import com.velnotra.comicconfulfillment.model.Event;
import com.velnotra.comicconfulfillment.utils.Constants;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EventListAdapter extends ArrayAdapter<Event> {

    public EventListAdapter(Context context, ArrayList<Event> events) {
        // Resource 0 is passed because getView inflates item_event_info itself.
        super(context, 0, events);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Event event = getItem(position);

        if (convertView == null)
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_event_info, parent, false);

        TextView eventName = (TextView) convertView.findViewById(R.id.eventName);
        TextView eventDate = (TextView) convertView.findViewById(R.id.event_date);
        ImageView image = (ImageView) convertView.findViewById(R.id.image);

        eventName.setText(event.name);
        // The date field is always blanked, so a recycled row never shows text from another event.
        eventDate.setText("");

        // On a recycled row, an image request from a previous event may still be pending.
        // Cancelling it keeps that image from arriving later in this row.
        if (event.image_url == null) {
            // clear image view and cancel pending image loads
            Picasso.with(getContext()).cancelRequest(image);
            image.setImageResource(android.R.color.transparent);
        }
        else {
            // The image is cleared before loading, so the previous event's picture does not show
            // while the new one downloads.
            image.setImageResource(android.R.color.transparent);
            // image_url is treated as relative to BASE_IMAGE_URL.
            Picasso.with(getContext()).load(Constants.BASE_IMAGE_URL + event.image_url)
                    .into(image);
        }

        return convertView;
    }
}
