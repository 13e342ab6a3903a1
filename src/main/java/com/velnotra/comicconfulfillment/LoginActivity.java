/*
 * Signs a user in and hands the events returned by the server to the event picker. onCreate
 * restores saved credentials and logs in at once when "remember me" is on and both values exist.
 * Otherwise the login button saves or clears the credentials and then calls tryLogin. tryLogin
 * checks for a network, shows a progress dialog and posts the credentials through Retrofit. A
 * non-empty reply becomes Event objects in the EventStore singleton and EventSelectionActivity
 * starts; an empty body or a failed call shows an alert instead.
 */
package com.velnotra.comicconfulfillment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.velnotra.comicconfulfillment.api.GrowTixAPI;
import com.velnotra.comicconfulfillment.model.Event;
import com.velnotra.comicconfulfillment.store.EventStore;
import com.velnotra.comicconfulfillment.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Call;
import retrofit.Callback;
import retrofit.GsonConverterFactory;
import retrofit.Response;
import retrofit.Retrofit;

public class LoginActivity extends FulfillmentActivity {
    public static final String PREFS_NAME = "GrowTixPreferences";
    private static final String PREF_PASSWORD = "PASSWORD";
    private static final String PREF_REMEMBER = "REMEMBER";
    private static final String PREF_USERNAME = "USERNAME";
    public static final int SELECT_EVENT_REQUEST_CODE = 5000;
    private ArrayList<Event> eventList;
    public ListView eventListView;
    private EditText passwordField;
    private Switch rememberMeField;
    private SharedPreferences settings;
    private EditText usernameField;

    public boolean isNetworkAvailable(Context context) {
        // Any active network counts as available; whether it is actually connected is not checked.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.eventList = new ArrayList<>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        this.usernameField = (EditText) findViewById(R.id.login_username);
        this.passwordField = (EditText) findViewById(R.id.login_password);
        this.rememberMeField = (Switch) findViewById(R.id.rememberMe);
        this.settings = PreferenceManager.getDefaultSharedPreferences(this);
        String username = this.settings.getString(PREF_USERNAME, null);
        String password = this.settings.getString(PREF_PASSWORD, null);
        // The flag defaults to true when it was never saved, so on a first run the switch starts
        // on.
        boolean rememberMe = this.settings.getBoolean(PREF_REMEMBER, true);
        if (rememberMe) {
            this.rememberMeField.setChecked(true);
        } else {
            this.rememberMeField.setChecked(false);
        }
        // Auto-login needs both stored strings and the flag. The fields are filled first because
        // tryLogin reads its credentials from them.
        if (username != null && password != null && rememberMe) {
            this.usernameField.setText(username);
            this.passwordField.setText(password);
            tryLogin();
        }
        findViewById(R.id.login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String enteredUsername = LoginActivity.this.usernameField.getText().toString();
                String enteredPassword = LoginActivity.this.passwordField.getText().toString();
                // Each key is written in its own edit and committed synchronously before the login
                // starts. Unchecking removes the stored username and password but saves the flag
                // as false, so the next launch shows the switch off and skips auto-login.
                if (LoginActivity.this.rememberMeField.isChecked()) {
                    LoginActivity.this.settings.edit().putString(LoginActivity.PREF_USERNAME, enteredUsername).commit();
                    LoginActivity.this.settings.edit().putString(LoginActivity.PREF_PASSWORD, enteredPassword).commit();
                    LoginActivity.this.settings.edit().putBoolean(LoginActivity.PREF_REMEMBER, true).commit();
                } else {
                    LoginActivity.this.settings.edit().remove(LoginActivity.PREF_USERNAME).commit();
                    LoginActivity.this.settings.edit().remove(LoginActivity.PREF_PASSWORD).commit();
                    LoginActivity.this.settings.edit().putBoolean(LoginActivity.PREF_REMEMBER, false).commit();
                }
                LoginActivity.this.tryLogin();
            }
        });
    }

    public void tryLogin() {
        hideKeyboard();
        // Without a network no request is made and no progress dialog is shown, so only the alert
        // appears.
        if (!isNetworkAvailable(this)) {
            showAlertDialog("No Internet Connection", "Please check your network and try again.");
            return;
        }
        showLoadingDialog();
        // A new Retrofit instance and service are built on every attempt. They use
        // Constants.BASE_URL, and Gson parses the JSON reply into a map.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(Constants.BASE_URL).addConverterFactory(GsonConverterFactory.create());
        final Retrofit retrofit = builder.build();
        // The fields are read here, so an automatic login sends the restored text and a manual one
        // sends what was typed.
        HashMap<String, String> params = new HashMap<String, String>() {
            {
                put("email_address", LoginActivity.this.usernameField.getText().toString());
                put("password", LoginActivity.this.passwordField.getText().toString());
            }
        };
        final Context thisContext = this;
        GrowTixAPI.GatherInterface gatherService = retrofit.create(GrowTixAPI.GatherInterface.class);
        Call<Map<String, Object>> call = gatherService.authenticateUser(params);
        call.enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Response<Map<String, Object>> response, Retrofit retrofit2) {
                // The progress dialog is dismissed first here and in onFailure, so it never stays
                // up once the call ends.
                LoginActivity.this.hideProgressDialog();
                Log.i("RESPONSE", String.valueOf(response.body()));
                // An empty JSON object parses to an empty map whose toString is "{}". That case
                // and a null body both fall through to the "Login Failed" alert.
                if (response.body() != null && !"{}".equals(response.body().toString())) {
                    // The list is cleared rather than replaced, so the same object an earlier
                    // login gave to EventStore is emptied and refilled.
                    LoginActivity.this.eventList.clear();
                    // "Event" holds a list of JSON objects; each one is passed whole to the Event
                    // constructor, and server order is kept.
                    List<Map<String, Object>> eventData = (List) response.body().get("Event");
                    for (int i = 0; i < eventData.size(); i++) {
                        Map<String, Object> event = eventData.get(i);
                        Event e = new Event(event);
                        LoginActivity.this.eventList.add(e);
                    }
                    EventStore store = EventStore.getInstance(thisContext.getApplicationContext());
                    store.events = LoginActivity.this.eventList;
                    Intent eventSelectionIntent = new Intent(thisContext, EventSelectionActivity.class);
                    LoginActivity.this.startActivity(eventSelectionIntent);
                    return;
                }
                LoginActivity.this.showAlertDialog("Login Failed", "Please check your credentials and try again.");
            }

            @Override
            public void onFailure(Throwable t) {
                // Errors raised by the call end here, with the same credentials message as a
                // rejected login.
                LoginActivity.this.hideProgressDialog();
                LoginActivity.this.showAlertDialog("Login Failure", "Please check your credentials and try again.");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showLoadingDialog() {
        showProgressDialog("Attempting to log in", "Please Wait...");
    }
}
