/*
 * Covers MainActivity for an event with a master pin (101) and one without (102). With a pin, the
 * mode button asks for it, shows an error and asks again after a wrong one, and only then offers
 * the mode choice, whose buttons set Constants.CHECK_IN_MODE and the button label. The second test
 * also checks that the lookup buttons open their screens with the right input type, the camera
 * permission message after a denial, and that the select-event button finishes the screen.
 */
package com.velnotra.comicconfulfillment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velnotra.comicconfulfillment.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerTestBase {

    /**
     * The looper is idled after the click so the dialog's listener, and any dialog it opens, run
     * before the next assertion.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theMasterPinGuardsTheCheckInModeChoice() throws Exception {
        // The first event, whose master pin LoginActivityTest reads as 1234.
        pickEvent("101");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Button mode = (Button) main.findViewById(R.id.modeButton);
        assertEquals("Summer Con", ((TextView) main.findViewById(R.id.eventNameLabel)).getText().toString());
        // The label before any choice is made.
        assertEquals("Mode: Everything", mode.getText().toString());

        mode.performClick();
        AlertDialog pin = alert();
        assertEquals("Must enter pin to change", shadowOf(pin).getTitle());
        ((EditText) shadowOf(pin).getView()).setText("0000");
        // A wrong pin shows an "Incorrect pin" message instead of the choice.
        click(pin, AlertDialog.BUTTON_POSITIVE);
        AlertDialog incorrect = alert();
        assertEquals("Incorrect pin", shadowOf(incorrect).getMessage());

        // Closing that message brings the pin prompt back, so alert() below is a new pin dialog.
        click(incorrect, AlertDialog.BUTTON_POSITIVE);
        pin = alert();
        ((EditText) shadowOf(pin).getView()).setText("1234");
        click(pin, AlertDialog.BUTTON_POSITIVE);
        AlertDialog choice = alert();
        assertEquals("Which check in mode would you like?", shadowOf(choice).getMessage());
        // The negative button picks Admission, stored as "1".
        click(choice, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("1", Constants.CHECK_IN_MODE);
        assertEquals("Mode: Admission", mode.getText().toString());
    }

    @Test
    public void withNoPinTheChoiceOpensAtOnceAndTheButtonsOpenTheirScreens() throws Exception {
        // Event 102 has no master pin, so the mode button goes straight to the choice.
        pickEvent("102");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.modeButton).performClick();
        // The neutral button picks Products, stored as "2".
        click(alert(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("2", Constants.CHECK_IN_MODE);
        assertEquals("Mode: Products", ((Button) main.findViewById(R.id.modeButton)).getText().toString());

        main.findViewById(R.id.lastNameLookup).performClick();
        // The mask keeps only the input class, so variation flags on the last-name field do not
        // affect the check; the confirmation field must be exactly TYPE_CLASS_NUMBER.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) next(main, OrderLookupActivity.class).findViewById(R.id.lookupText)).getInputType() & InputType.TYPE_MASK_CLASS);
        main.findViewById(R.id.confirmationLookup).performClick();
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) next(main, OrderLookupActivity.class).findViewById(R.id.lookupText)).getInputType());
        main.findViewById(R.id.scanLookup).performClick();
        // Before any permission result the scan button opens OrderScanActivity.
        assertEquals(OrderScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A result with empty arrays must not throw; the denied camera result after it makes the
        // next scan click show the settings message.
        main.onRequestPermissionsResult(200, new String[0], new int[0]);
        main.onRequestPermissionsResult(200, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        main.findViewById(R.id.scanLookup).performClick();
        assertEquals("You need to enable camera permissions in App Settings", shadowOf(alert()).getMessage());

        main.findViewById(R.id.selectNewEvent).performClick();
        // The select-event button finishes this screen.
        assertTrue(main.isFinishing());
    }
}
