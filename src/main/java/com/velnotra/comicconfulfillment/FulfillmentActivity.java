package com.velnotra.comicconfulfillment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
        if (item.getItemId() != 16908332) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    protected void showProgressDialog(String title, String message) {
        hideProgressDialog();
        this.ffProgressDialog = new ProgressDialog(this);
        this.ffProgressDialog.setTitle(title);
        this.ffProgressDialog.setMessage(message);
        this.ffProgressDialog.setCancelable(false);
        this.ffProgressDialog.setIndeterminate(true);
        this.ffProgressDialog.show();
    }

    protected void showAlertDialog(String title, String message) {
        AlertDialog.Builder alt = new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alt.setIcon(17301543).show();
    }

    protected void hideAlertDialog() {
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
        InputMethodManager inputManager = (InputMethodManager) getSystemService("input_method");
        View v = getCurrentFocus();
        if (v == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 2);
    }
}
