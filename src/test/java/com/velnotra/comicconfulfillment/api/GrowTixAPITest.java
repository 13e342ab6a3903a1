/*
 * Checks that GrowTixAPI's Retrofit client, pointed at the local ticketing server by
 * ServerTestBase, reads an event's data and its style settings through synchronous execute()
 * calls.
 */
package com.velnotra.comicconfulfillment.api;

import static org.junit.Assert.assertEquals;

import com.velnotra.comicconfulfillment.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GrowTixAPITest extends ServerTestBase {
    @Test
    public void eventDataAndStyleComeFromTheServer() throws Exception {
        GrowTixAPI.GatherInterface gather = new GrowTixAPI().retrofit.create(GrowTixAPI.GatherInterface.class);
        assertEquals("Summer Con", gather.getEventData("101").execute().body().get("name"));
        assertEquals("#1565C0", gather.getEventStyle("102").execute().body().get("primary_color"));
    }
}
