/*
 * Drives OrderScanActivity against ServerTestBase's local ticketing server, with event 101 active,
 * through three inputs: a QR code decoded by ScanQRActivity from a synthetic camera frame, a
 * scanner result handed back directly, and NFC tag intents. On start the activity launches the
 * scanner, so each test first takes that request intent and later returns a result against it with
 * receiveResult. Lookups answer asynchronously, so tests wait for an alert or the next started
 * activity before asserting.
 */
package com.velnotra.comicconfulfillment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velnotra.comicconfulfillment.store.FulfillmentDataStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OrderScanActivityTest extends ServerTestBase {
    @Before
    public void pickSummerCon() {
        // Event 101 is the one GrowTixAPITest reads back as Summer Con.
        pickEvent("101");
    }

    /** A camera preview frame (NV21) that shows a QR code of the text. */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        // The code is square and as tall as the preview, so it sits at the left of the luma plane
        // and columns at or past size.height stay white.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 is a full-size luma plane followed by interleaved chroma at quarter resolution, 1.5
        // bytes per pixel: a 640x480 preview takes 307200 luma plus 153600 chroma bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, leaving a grey-scale picture; the loop below then overwrites only
        // the luma bytes.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and all else 255.
                frame[y * size.width + x] = (byte) (x < size.height && code.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    private static void scanned(OrderScanActivity scan, Intent request, String text) {
        // Bypasses the camera by returning the text under the QR extra, as a successful scan
        // would.
        shadowOf(scan).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("QR", text));
    }

    @Test
    public void aScannedQRCodeOpensItsOrder() throws Exception {
        OrderScanActivity scan = Robolectric.setupActivity(OrderScanActivity.class);
        Intent request = shadowOf(scan).getNextStartedActivity();
        ScanQRActivity scanner = Robolectric.buildActivity(ScanQRActivity.class, request).setup().get();
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        // An all-zero frame holds no code, so the scanner must stay open.
        shadowOf(scanner.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertTrue(!scanner.isFinishing());
        shadowOf(scanner.camera).invokePreviewCallback(frame("5001", size));
        assertTrue(scanner.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());

        // Passes the scanner's own result code and intent back to the scan screen that made the
        // request.
        shadowOf(scan).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        next(scan, OrderDetailActivity.class);
        assertEquals("Ann", FulfillmentDataStore.getInstance().getOrders().get(0).getFirstName());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void aListAnswerAFailedRequestAndBackFromTheScanner() throws Exception {
        OrderScanActivity scan = Robolectric.setupActivity(OrderScanActivity.class);
        Intent request = shadowOf(scan).getNextStartedActivity();
        // A surname, which the server answers with a list of orders rather than one, gets a rescan
        // prompt.
        scanned(scan, request, "Smith");
        assertEquals("Unable to lookup your order, please scan again", shadowOf(alert()).getMessage());

        // With the server down, the lookup reports the order as not found and opens nothing.
        server.stop();
        scanned(scan, request, "5001");
        assertEquals("The order was not found", shadowOf(alert()).getMessage());
        assertNull(shadowOf(scan).getNextStartedActivity());

        OrderScanActivity again = Robolectric.setupActivity(OrderScanActivity.class);
        request = shadowOf(again).getNextStartedActivity();
        // Backing out of the scanner without a code must finish the scan screen too.
        ActivityController<ScanQRActivity> scanner = Robolectric.buildActivity(ScanQRActivity.class, request).setup();
        scanner.get().onBackPressed();
        shadowOf(again).receiveResult(request, shadowOf(scanner.get()).getResultCode(), shadowOf(scanner.get()).getResultIntent());
        assertTrue(again.isFinishing());
    }

    @Test
    public void anNFCTagOpensItsOrderAndASecondTagWithinTwoSecondsIsIgnored() throws Exception {
        // Declares NFC hardware so that an NFC adapter exists for the activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ActivityController<OrderScanActivity> scan = Robolectric.buildActivity(OrderScanActivity.class).setup();
        // Discards the scanner request started on create, so later checks see only what a tag
        // starts.
        shadowOf(scan.get()).getNextStartedActivity();
        // After resume the activity has turned on NFC foreground dispatch for itself.
        assertSame(scan.get(), shadowOf(NfcAdapter.getDefaultAdapter(scan.get())).getEnabledActivity());

        scan.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x04, (byte) 0xA1, 0x3C}));
        // This tag arrives within two seconds of the first, so it must start nothing.
        scan.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_ID, new byte[]{0x0D, 0x0C, 0x0B, 0x0A}));
        waitFor(() -> shadowOf(scan.get()).peekNextStartedActivity() != null);
        next(scan.get(), OrderDetailActivity.class);
        assertEquals("Ann", FulfillmentDataStore.getInstance().getOrders().get(0).getFirstName());
        // Gives any lookup of the second tag time to finish and reach the main looper before
        // checking that nothing else started.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(scan.get()).getNextStartedActivity());

        scan.pause();
        assertSame(scan.get(), shadowOf(NfcAdapter.getDefaultAdapter(scan.get())).getDisabledActivity());
    }
}
