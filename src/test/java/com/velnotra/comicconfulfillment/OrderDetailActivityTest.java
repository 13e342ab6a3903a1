/*
 * Opens order details the way a user would: event 101 is picked, a confirmation number is looked
 * up and the first result clicked. The tests check the header fields and product rows; that
 * clicking a product turns its checked_in on the server between 1 and 0 and the row follows; how
 * refunded, cancelled and upgraded products and a missing authorization code are shown; and that a
 * stopped server or no network gives the check-in error toast.
 */
package com.velnotra.comicconfulfillment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest extends ServerTestBase {
    /**
     * Runs before each test, so every test works on event 101.
     */
    @Before
    public void pickSummerCon() {
        pickEvent("101");
    }

    private OrderDetailActivity open(String confirmation) throws Exception {
        OrderLookupActivity lookup = lookUp(R.id.confirmationLookup, confirmation);
        // A confirmation lookup lists one order, so row 0 is that order.
        shadowOf(rows(lookup, R.id.orderList)).performItemClick(0);
        return next(lookup, OrderDetailActivity.class);
    }

    /**
     * Returns the resource id the redeemed image's drawable was made from, so rows are checked
     * against checkbox_checked and checkbox_unchecked without comparing bitmaps.
     */
    private static int mark(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.redeemedImage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aClickOnAProductFlipsItsCheckInOnTheServer() throws Exception {
        OrderDetailActivity detail = open("5001");
        View screen = detail.findViewById(android.R.id.content);
        assertEquals("Ann Smith", text(screen, R.id.customerNameText));
        assertEquals("2026-07-01 10:15:00", text(screen, R.id.orderDateText));
        assertEquals("AUTH-5001", text(screen, R.id.authCodeText));
        ListView list = rows(detail, R.id.productList);
        // Order 5001 has two products: the first not redeemed, the second redeemed.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Status: Not Redeemed", text(list.getChildAt(0), R.id.productStatus));
        assertEquals(R.drawable.checkbox_unchecked, mark(list.getChildAt(0)));
        assertEquals("Status: Redeemed", text(list.getChildAt(1), R.id.productStatus));
        assertEquals(R.drawable.checkbox_checked, mark(list.getChildAt(1)));

        shadowOf(list).performItemClick(0);
        // The server's own record of product P5001A must reach "1", which happens off the main
        // thread, so the test waits for it.
        waitFor(() -> "1".equals(server.product("101", "P5001A").get("checked_in")));
        // The rows are laid out again so they show the changed state.
        shadowOf(list).populateItems();
        assertEquals("Status: Redeemed", text(list.getChildAt(0), R.id.productStatus));
        assertEquals(R.drawable.checkbox_checked, mark(list.getChildAt(0)));

        // A second click on the same product sets it back to "0".
        shadowOf(list).performItemClick(0);
        waitFor(() -> "0".equals(server.product("101", "P5001A").get("checked_in")));
        shadowOf(list).populateItems();
        assertEquals("Status: Not Redeemed", text(list.getChildAt(0), R.id.productStatus));
    }

    @Test
    public void refundedCancelledAndUpgradedProductsAndAMissingAuthorizationCode() throws Exception {
        // Order 5002 lists a refunded product first and a cancelled one second.
        ListView list = rows(open("5002"), R.id.productList);
        assertEquals("REFUNDED!!", text(list.getChildAt(0), R.id.statusLineOne));
        // A refunded row's second status line holds the refund date.
        assertEquals("2026-07-05", text(list.getChildAt(0), R.id.statusLineTwo));
        assertEquals("CANCELLED!!", text(list.getChildAt(1), R.id.statusLineOne));
        // The refunded row's view, reused for an ordinary product, shows its mark again.
        ListView ordinary = rows(open("5001"), R.id.productList);
        // Passing the refunded row as convertView means its hidden redeemed image must be made
        // visible again for an ordinary product.
        View reused = ordinary.getAdapter().getView(0, list.getChildAt(0), ordinary);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.redeemedImage).getVisibility());

        OrderDetailActivity detail = open("5003");
        // Order 5003 has no authorization code, so the placeholder text is shown.
        assertEquals("<Unavailable>", text(detail.findViewById(android.R.id.content), R.id.authCodeText));
        View upgraded = rows(detail, R.id.productList).getChildAt(0);
        assertEquals("VIP 3-Day Admission", text(upgraded, R.id.productName));
        assertEquals("UPGRADED", text(upgraded, R.id.statusLineOne));
        // An upgraded product shows its new name, "UPGRADED" and the product it was upgraded from.
        assertEquals("Upgraded From: Saturday Admission", text(upgraded, R.id.productUpgradeLine));
    }

    @Test
    public void aRefusedCheckInOrNoNetworkShowsTheToast() throws Exception {
        OrderDetailActivity detail = open("5001");
        ListView list = rows(detail, R.id.productList);
        // Stopped after the detail loaded, so only the check-in request fails.
        server.stop();
        shadowOf(list).performItemClick(0);
        waitFor(() -> "Checkin Error -- Check your connection".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(list).populateItems();
        // The failed click leaves the row as it was.
        assertEquals("Status: Not Redeemed", text(list.getChildAt(0), R.id.productStatus));

        // Clears the recorded toasts, so the assertion below sees only a toast raised after this
        // point.
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(list).performItemClick(1);
        // With no active network the toast is asserted at once, with no waiting.
        assertEquals("Checkin Error -- Check your connection", ShadowToast.getTextOfLatestToast());
    }
}
