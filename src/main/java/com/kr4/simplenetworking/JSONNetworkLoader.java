/*
 * A single shared instance keeps three maps keyed by container tag: the registered listener, the
 * id of the request under way, and a finished result not yet handed out. executeGet records the
 * id, loads on a new thread, and posts the result back to the main thread, where it is stored and
 * delivered if a listener is present; otherwise registerListener posts the delivery later. The
 * background thread only builds a Result and never touches the maps.
 */
package com.kr4.simplenetworking;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.kr4.simplenetworking.listener.JSONNetworkListener;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs GET requests off the main thread and hands the parsed JSON (maps, lists and strings) to the
 * listener registered under the request's container tag, on the main thread. A result that
 * arrives while no listener is registered for its tag is kept until one registers.
 */
public class JSONNetworkLoader {
    /**
     * Created lazily by getInstance; every caller shares the maps below through it.
     */
    private static JSONNetworkLoader instance;

    /**
     * One listener per tag: registering a second listener under a tag replaces the first.
     */
    private final Map<String, JSONNetworkListener> listeners = new HashMap<String, JSONNetworkListener>();
    /**
     * Only the latest id per tag: a second executeGet under the same tag overwrites the first id,
     * and whichever result arrives first removes the entry.
     */
    private final Map<String, String> requestsUnderWay = new HashMap<String, String>();
    /**
     * At most one waiting result per tag; a newer result replaces one that no listener has taken
     * yet.
     */
    private final Map<String, Result> undelivered = new HashMap<String, Result>();

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized JSONNetworkLoader getInstance() {
        if (instance == null) {
            instance = new JSONNetworkLoader();
        }
        return instance;
    }

    /**
     * Returns the id of a request still under way for the listener's tag, else null.
     */
    public String registerListener(JSONNetworkListener listener) {
        final String containerTag = listener.getContainerTag();
        listeners.put(containerTag, listener);
        if (undelivered.containsKey(containerTag)) {
            // Delivery is posted rather than done here, so the listener receives the result on the
            // main thread after registerListener has returned.
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // deliver checks both maps again, so nothing happens if the listener
                    // unregistered or the result was taken before this runs.
                    deliver(containerTag);
                }
            });
        }
        // Null when no request is pending for the tag, including once its result has arrived.
        return requestsUnderWay.get(containerTag);
    }

    public void unregisterListener(JSONNetworkListener listener) {
        // Compared by identity, so an old listener unregistering after a new one took its tag does
        // not remove the new one.
        if (listeners.get(listener.getContainerTag()) == listener) {
            listeners.remove(listener.getContainerTag());
        }
    }

    public void executeGet(final String containerTag, final String requestID, final String url) {
        // Recorded before the thread starts, so a listener registering right after this call
        // already sees the id.
        requestsUnderWay.put(containerTag, requestID);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread; load turns exceptions into an errorMessage, so
                // the post below still happens when the request fails.
                final Result result = load(requestID, url);
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Done on the main thread in this order: the id is cleared, the result
                        // stored, then handed over if a listener is registered.
                        requestsUnderWay.remove(containerTag);
                        undelivered.put(containerTag, result);
                        deliver(containerTag);
                    }
                });
            }
        }).start();
    }

    private void deliver(String containerTag) {
        JSONNetworkListener listener = listeners.get(containerTag);
        // With no listener the result stays in undelivered until registerListener posts a
        // delivery.
        if (listener == null || !undelivered.containsKey(containerTag)) {
            return;
        }
        // Removed before the listener is called, so each result is handed out once.
        Result result = undelivered.remove(containerTag);
        // An error wins even when jsonObject was parsed, as in the trailing-data case below.
        if (result.errorMessage != null) {
            listener.JSONError(result.requestID, result.errorMessage);
        } else {
            listener.JSONLoaded(result.requestID, result.jsonObject);
        }
    }

    private static Result load(String requestID, String url) {
        Result result = new Result(requestID);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            // Any status outside 2xx, e.g. 404, becomes "HTTP 404" and the body is never read.
            if (status < 200 || status > 299) {
                result.errorMessage = "HTTP " + status;
                return result;
            }
            // A strict reader, so a body that isn't a JSON object or array is an error.
            JsonReader reader = new JsonReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            // Gson's Object adapter yields maps, lists, strings, booleans, null, and numbers as
            // Double.
            result.jsonObject = new Gson().getAdapter(Object.class).read(reader);
            // Anything after the first value, such as a second object, makes the result an error
            // although jsonObject is already set.
            if (reader.peek() != JsonToken.END_DOCUMENT) {
                result.errorMessage = "Not JSON";
            }
        } catch (Exception e) {
            // The message is the exception's class name and text, e.g. for a refused connection or
            // malformed JSON.
            result.errorMessage = e.toString();
        } finally {
            // Runs on the early HTTP-status return too, whenever a connection was opened.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private static void postToMainThread(Runnable runnable) {
        // A new Handler bound to the main looper each time, so this can be called from any thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * A non-null errorMessage marks failure and jsonObject is then ignored; requestID lets the
     * listener tell its requests apart.
     */
    private static class Result {
        final String requestID;
        Object jsonObject;
        String errorMessage;

        Result(String requestID) {
            this.requestID = requestID;
        }
    }
}
