/*
 * Base activity that other screens extend for shared helpers: a blocking progress dialog, a
 * one-button alert and hiding the soft keyboard. It also closes itself when the action bar home
 * item is pressed. Only one progress dialog is held in ffProgressDialog, because showing a new one
 * first dismisses the old one.
 */
package com.velnotra.comicconfulfillment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class FulfillmentActivity extends AppCompatActivity {
    private AlertDialog ffAlertDialog;
    private ProgressDialog ffProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled here, by finishing the activity; every other item goes
        // to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    protected void showProgressDialog(String title, String message) {
        // Dismisses any progress dialog still showing, so repeated calls do not stack dialogs or
        // lose the reference to the earlier one.
        hideProgressDialog();
        this.ffProgressDialog = new ProgressDialog(this);
        this.ffProgressDialog.setTitle(title);
        this.ffProgressDialog.setMessage(message);
        // Being non-cancelable, the dialog cannot be dismissed with the back key and stays until
        // hideProgressDialog runs.
        this.ffProgressDialog.setCancelable(false);
        this.ffProgressDialog.setIndeterminate(true);
        this.ffProgressDialog.show();
    }

    protected void showAlertDialog(String title, String message) {
        // The OK listener does nothing, so the button simply closes the dialog. The built dialog
        // is not stored in ffAlertDialog.
        AlertDialog.Builder alt = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alt.setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    protected void hideAlertDialog() {
        // Unlike hideProgressDialog there is no null check here, so ffAlertDialog must be set
        // before this is called.
        this.ffAlertDialog.dismiss();
        this.ffAlertDialog = null;
    }

    protected void hideProgressDialog() {
        if (this.ffProgressDialog != null) {
            this.ffProgressDialog.dismiss();
            this.ffProgressDialog = null;
        }
    }

    protected void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (v == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
