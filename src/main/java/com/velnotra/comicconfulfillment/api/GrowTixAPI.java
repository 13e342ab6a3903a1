/*
 * Builds a Retrofit instance with Gson conversion against Constants.BASE_URL. Also declares the
 * endpoint interface for event data, event styling and user authentication, where each call
 * returns the JSON object as a map keyed by field name.
 */
package com.velnotra.comicconfulfillment.api;

import com.velnotra.comicconfulfillment.utils.Constants;

import java.util.HashMap;
import java.util.Map;

import retrofit.Call;
import retrofit.GsonConverterFactory;
import retrofit.Retrofit;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Builds a Retrofit client with Gson conversion against the server at Constants.BASE_URL.
 */
public class GrowTixAPI {
    Retrofit retrofit;

    public GrowTixAPI() {

        retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();



    }

    public interface GatherInterface {
        /**
         * The event_id argument is substituted into the {event_id} path segment.
         */
        @GET("/mobileApp/newApp/{event_id}")
        Call<Map<String, Object>> getEventData(@Path("event_id") String event_id);

        @GET("/consumer_app/get_app_data/{event_id}")
        Call<Map<String, Object>> getEventStyle(@Path("event_id") String event_id);

        /**
         * Gson serialises the HashMap as a flat JSON object of string fields for the POST body.
         */
        @POST("/mobile/authenticate_new")
        Call<Map<String, Object>> authenticateUser(@Body HashMap<String, String> data);

    }
}
