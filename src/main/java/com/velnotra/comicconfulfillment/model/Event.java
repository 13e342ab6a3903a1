/*
 * Builds a serializable event from one decoded map of server data, reading its name, id, logo and
 * master PIN, and prints it as "name: id".
 */
package com.velnotra.comicconfulfillment.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class Event implements Serializable {
    public String name;
    public String event_id;
    public String image_url;
    public String master_pin;

    public Event(Map<String, Object> data) {
        name = (String)data.get("name");
        event_id = (String)data.get("id");
        image_url = (String)data.get("logo");
        // Expects app_settings to be a list with at least one map. If the key is missing or the
        // list is empty, this throws. master_pin stays null when the first entry has no PIN.
        ArrayList<Map<String, Object>> settings = (ArrayList<Map<String, Object>>)data.get("app_settings");
        String masterPin = (String)settings.get(0).get("master_pin");
        if (masterPin != null) {
            master_pin = masterPin;
        }
    }

    @Override
    public String toString() {
        return name + ": " + event_id;
    }
}
