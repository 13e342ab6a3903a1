/*
 * Drives LoginActivity through its form, with logIn filling email, password and the remember
 * switch and clicking the button. One test checks that good credentials fill the EventStore and,
 * when remembered, log the next start in with no input; one that an unticked switch keeps nothing
 * and the next start stays on the login screen; one that a wrong password, a server answering 404,
 * stopped servers and no network each give their own alert.
 */
package com.velnotra.comicconfulfillment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Switch;

import com.sun.net.httpserver.HttpServer;
import com.velnotra.comicconfulfillment.store.EventStore;
import com.velnotra.comicconfulfillment.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ServerTestBase {

    private LoginActivity logIn(String email, String password, boolean remember) {
        // setupActivity brings the activity to resumed, so the views exist before they are filled.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.login_username)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((Switch) login.findViewById(R.id.rememberMe)).setChecked(remember);
        // The click starts the login; the tests then read the next started activity or the alert
        // that follows.
        login.findViewById(R.id.login_button).performClick();
        return login;
    }

    @Test
    public void rightCredentialsOpenTheEventListAndAreRememberedForTheNextStart() throws Exception {
        // remember is true, so the credentials are kept for the second start below.
        LoginActivity login = logIn("staff@example.com", "letmein", true);
        // peek leaves the started intent in place, so next below can still find it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        EventSelectionActivity events = next(login, EventSelectionActivity.class);
        // The events keep the server's order, each printed as name and id.
        assertEquals("[Summer Con: 101, Winter Expo: 102]", EventStore.getInstance(events).events.toString());
        // Only the first event has a master pin; the second's is null, which the no-pin case in
        // MainActivityTest relies on.
        assertEquals("1234", EventStore.getInstance(events).events.get(0).master_pin);
        assertNull(EventStore.getInstance(events).events.get(1).master_pin);

        // The next start logs in by itself with the kept credentials.
        EventStore.getInstance(events).events.clear();
        // The store was emptied just before, so a size of 2 can only come from the automatic
        // login.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(2, EventStore.getInstance(again).events.size());
    }

    @Test
    public void untickedRememberMeClearsTheCredentials() throws Exception {
        LoginActivity login = logIn("staff@example.com", "letmein", false);
        // get consumes the started intent, since this test does not follow it.
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The default of true makes the REMEMBER check fail unless false was actually stored.
        assertNull(settings.getString("USERNAME", null));
        assertFalse(settings.getBoolean("REMEMBER", true));
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertFalse(((Switch) again.findViewById(R.id.rememberMe)).isChecked());
        // With nothing remembered, the second start opens no other activity.
        assertNull(shadowOf(again).peekNextStartedActivity());
    }

    @Test
    public void wrongPasswordFailsAndSoDoesAServerOrNetworkThatIsGone() throws Exception {
        LoginActivity login = logIn("staff@example.com", "wrong", false);
        // A wrong password is refused with the "Login Failed" title.
        assertEquals("Login Failed", shadowOf(alert()).getTitle());
        assertNull(shadowOf(login).peekNextStartedActivity());

        // A server with nothing at the path answers 404, with no body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.start();
        // Every login from here on uses this address, which is never set back.
        Constants.BASE_URL = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        logIn("staff@example.com", "letmein", false);
        // A 404 gives the same title as a wrong password.
        assertEquals("Login Failed", shadowOf(alert()).getTitle());
        empty.stop(0);

        // Both servers are now stopped, so this login cannot connect and gets a different title.
        server.stop();
        logIn("staff@example.com", "letmein", false);
        assertEquals("Login Failure", shadowOf(alert()).getTitle());

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the app report no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        logIn("staff@example.com", "letmein", false);
        assertEquals("No Internet Connection", shadowOf(alert()).getTitle());
    }
}
