/*
 * Shows the home screen for the active event from ActiveEventStore, with its name and logo, and
 * sends staff to order lookup by last name or confirmation number, to camera scanning, or back to
 * the previous screen. The check-in mode lives in the shared static Constants.CHECK_IN_MODE, which
 * this screen displays and changes and which the lookup screen reads when it builds requests.
 * Changing the mode goes through showModeSelection, reached directly or through showPinDialog when
 * the event has a master pin. A wrong pin leads to showIncorrectPinDialog, which can loop back to
 * the pin prompt.
 */
package com.velnotra.comicconfulfillment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnotra.comicconfulfillment.model.Event;
import com.velnotra.comicconfulfillment.store.ActiveEventStore;
import com.velnotra.comicconfulfillment.utils.Constants;
import com.squareup.picasso.Picasso;

public class MainActivity extends AppCompatActivity {
    /**
     * Read from the store once in onCreate. Its name is shown at once and its master_pin is read
     * on every mode click, so the store must already hold a non-null event.
     */
    private Event event;

    private TextView eventLabel;
    private ImageView eventLogo;
    private Button modeSelection;

    /**
     * Starts true, so the scan button opens the scanner before any permission answer arrives and
     * on API levels at or below LOLLIPOP_MR1, where no request is made.
     */
    private Boolean cameraPermissions = true;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 200, the one passed in onCreate, is handled. An empty grantResults
        // counts as denied.
        switch (requestCode) {
            case 200:
                cameraPermissions = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ActiveEventStore eventStore = ActiveEventStore.getInstance(getApplicationContext());
        event = eventStore.event;

        eventLabel = (TextView) findViewById(R.id.eventNameLabel);
        eventLogo = (ImageView) findViewById(R.id.imageView1);
        modeSelection = (Button) findViewById(R.id.modeButton);

        eventLabel.setText(event.name);

        // With no image path the view is cleared. Otherwise the path is appended to
        // Constants.BASE_IMAGE_URL, so a path "logo.png" loads BASE_IMAGE_URL + "logo.png".
        if (event.image_url == null) {
            // Cancelling any pending Picasso load keeps a late result from replacing the cleared
            // image.
            Picasso.with(this).cancelRequest(eventLogo);
            eventLogo.setImageResource(android.R.color.transparent);
        } else {
            eventLogo.setImageResource(android.R.color.transparent);
            Picasso.with(this).load(Constants.BASE_IMAGE_URL + event.image_url).into(eventLogo);
        }

        final Context context = this;
        findViewById(R.id.lastNameLookup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderLookupActivity.class);
                intent.putExtra(OrderLookupActivity.LOOKUP_TYPE, OrderLookupActivity.LOOKUP_TYPE_LAST_NAME);
                startActivity(intent);
            }
        });
        findViewById(R.id.confirmationLookup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OrderLookupActivity.class);
                intent.putExtra(OrderLookupActivity.LOOKUP_TYPE, OrderLookupActivity.LOOKUP_TYPE_CONFIRMATION);
                startActivity(intent);
            }
        });

        // The label mirrors the codes written by showModeSelection: "1" is Admission and "2" is
        // Products. Any other value, including the "3" that Everything writes, shows Everything.
        if (Constants.CHECK_IN_MODE.equals("1")) {
            modeSelection.setText("Mode: Admission");
        } else if (Constants.CHECK_IN_MODE.equals("2")) {
            modeSelection.setText("Mode: Products");
        } else {
            modeSelection.setText("Mode: Everything");
        }

        modeSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MAINACTIVITY", "Mode Selection");
                // A null master_pin means the event has no pin, so the mode chooser opens straight
                // away.
                if (event.master_pin != null) {
                    showPinDialog();
                } else {
                    showModeSelection();
                }
            }
        });
        // Runtime permission requests exist from API 23 on. Older versions grant CAMERA at
        // install, so cameraPermissions keeps its initial true.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 200);
        }

        findViewById(R.id.scanLookup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permission was denied, only an informational dialog is shown, and its OK
                // button just closes it.
                if (cameraPermissions) {
                    Intent intent = new Intent(context, OrderScanActivity.class);
                    startActivity(intent);
                } else {
                    // MUST ENABLE PERMISSIONS DIALOG
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle("Sorry");
                    builder.setMessage("You need to enable camera permissions in App Settings")
                            .setCancelable(true)
                            .setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });

                    builder.create().show();


                }
            }
        });
        findViewById(R.id.selectNewEvent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * showPinDialog() : shows the dialog to ask for the
     * pin to verify being able to modify the check in mode
     */
    private void showPinDialog() {
        // Each call builds a fresh dialog and EditText, so a retry from showIncorrectPinDialog
        // starts with an empty field.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Must enter pin to change");

        // Set up the input
        final EditText input = new EditText(this);
        // Specify the type of input expected;
        input.setHint("Enter Pin");
        // The password variation masks the typed pin, and TYPE_CLASS_TEXT allows letters as well
        // as digits.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(input);

        // Set up the buttons
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String pin = input.getText().toString();
                // The match is exact and case-sensitive, with no trimming, so a typed trailing
                // space fails.
                if (pin != null && pin.equals(event.master_pin)) {
                    showModeSelection();
                } else {
                    showIncorrectPinDialog();
                }
                dialog.cancel();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Cancel closes the dialog without changing the mode. Try again reopens the pin prompt, so
     * attempts can repeat without limit.
     */
    private void showIncorrectPinDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Incorrect pin")
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("Try again", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPinDialog();
            }
        });
        builder.create().show();
    }

    /**
     * Admission, Products and Everything sit on the negative, neutral and positive buttons and
     * write "1", "2" and "3" to Constants.CHECK_IN_MODE. Each also updates the label to match the
     * check in onCreate, and the next order lookup sends the new value in its URL.
     */
    private void showModeSelection() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Which check in mode would you like?")
                .setNegativeButton("Admission", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Constants.CHECK_IN_MODE = "1";
                        modeSelection.setText("Mode: Admission");
                    }
                }).setNeutralButton("Products", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Constants.CHECK_IN_MODE = "2";
                modeSelection.setText("Mode: Products");
            }
        }).setPositiveButton("Everything", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Constants.CHECK_IN_MODE = "3";
                modeSelection.setText("Mode: Everything");
            }

        });
        builder.create().show();
    }

}
