/*
 * Checks the order search for event 101: a last-name search lists each matching order with name,
 * date and one product per line, and a clicked row opens its detail; the check-in mode narrows the
 * products; a confirmation number gives its one order; no match, a blank query and a stopped
 * server each show their message. The last test pauses the screen while a search runs and checks
 * the result appears only after resume.
 */
package com.velnotra.comicconfulfillment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velnotra.comicconfulfillment.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderLookupActivityTest extends ServerTestBase {
    @Before
    public void pickSummerCon() {
        pickEvent("101");
    }

    @Test
    public void lastNameShowsEachOrderOfTheEventAndARowOpensItsDetail() throws Exception {
        // The upper-case query matches both rows, whatever case the stored names use.
        OrderLookupActivity lookup = lookUp(R.id.lastNameLookup, "SMITH");
        ListView list = rows(lookup, R.id.orderList);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Ann Smith", text(list.getChildAt(0), R.id.orderName));
        assertEquals("Ordered: 2026-07-01 10:15:00", text(list.getChildAt(0), R.id.orderDate));
        // Products are joined with newlines, as Order.getProductListAsString builds them.
        assertEquals("3-Day Admission\nEvent T-Shirt", text(list.getChildAt(0), R.id.orderProducts));
        assertEquals("Bob smith", text(list.getChildAt(1), R.id.orderName));

        // Row 1 opens the second order's detail, not the first.
        shadowOf(list).performItemClick(1);
        OrderDetailActivity detail = next(lookup, OrderDetailActivity.class);
        assertEquals("Bob smith", text(detail.findViewById(android.R.id.content), R.id.customerNameText));

        // A name with a space reaches the server whole.
        assertEquals("Cara Van Dyke", text(rows(lookUp(R.id.lastNameLookup, "van dyke"), R.id.orderList).getChildAt(0), R.id.orderName));
    }

    @Test
    public void theCheckInModeReachesTheRequest() throws Exception {
        // Mode "1" is Admission, which leaves only the admission product in the first order's
        // list.
        Constants.CHECK_IN_MODE = "1";
        ListView list = rows(lookUp(R.id.lastNameLookup, "smith"), R.id.orderList);
        assertEquals("3-Day Admission", text(list.getChildAt(0), R.id.orderProducts));
    }

    @Test
    public void confirmationNumberShowsItsOneOrder() throws Exception {
        ListView list = rows(lookUp(R.id.confirmationLookup, "5003"), R.id.orderList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Cara Van Dyke", text(list.getChildAt(0), R.id.orderName));
    }

    @Test
    public void noMatchAnEmptySearchAndAServerThatIsGone() throws Exception {
        OrderLookupActivity lookup = lookUp(R.id.lastNameLookup, "nobody");
        ListView list = rows(lookup, R.id.orderList);
        // No match shows a single text row, not an order row, so the child is a plain TextView.
        assertEquals("No Results Found", ((TextView) list.getChildAt(0)).getText().toString());

        EditText query = (EditText) lookup.findViewById(R.id.lookupText);
        // A query of spaces counts as empty.
        query.setText("   ");
        // The keyboard's search action starts a search just as the button does.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter your search", shadowOf(alert()).getMessage());

        server.stop();
        query.setText("Smith");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Unable to execute your search, please try again later", shadowOf(alert()).getMessage());
        // After the failure the previous "No Results Found" row is still shown.
        assertEquals("No Results Found", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void aResultDueWhileTheScreenIsPausedShowsWhenItResumes() throws Exception {
        // A controller is kept so the test can pause and resume the same activity.
        ActivityController<OrderLookupActivity> lookup = Robolectric.buildActivity(OrderLookupActivity.class).setup();
        ((EditText) lookup.get().findViewById(R.id.lookupText)).setText("Van Dyke");
        lookup.get().findViewById(R.id.lookupButton).performClick();
        // After a pause and resume with the search still running, the progress dialog is showing
        // again.
        lookup.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());

        lookup.pause();
        // The sleep gives the request time to finish and the idle runs what it posted; with the
        // screen paused the list must stay empty.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) lookup.get().findViewById(R.id.orderList);
        assertEquals(0, list.getAdapter().getCount());
        // On resume the result fills the list and the progress dialog closes.
        lookup.resume();
        assertEquals("Cara Van Dyke", text(rows(lookup.get(), R.id.orderList).getChildAt(0), R.id.orderName));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
