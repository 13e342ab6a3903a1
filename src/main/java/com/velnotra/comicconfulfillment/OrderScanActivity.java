/*
 * Finds one order from a scanned key and opens its details. On create it starts ScanQRActivity for
 * a result, and while in the foreground it also accepts NFC tag IDs through foreground dispatch.
 * Either key goes into a GET request for the active event, sent through the JSONNetworkLoader
 * singleton, which answers through JSONLoaded or JSONError. A map response becomes a single Order
 * with its products, stored in FulfillmentDataStore, before OrderDetailActivity opens at index 0.
 * Listener registration and NFC dispatch are switched on in onResume and off in onPause, so
 * responses and tags are only handled while this activity is in the foreground.
 */
package com.velnotra.comicconfulfillment;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.util.Log;

import com.kr4.simplenetworking.JSONNetworkLoader;
import com.kr4.simplenetworking.listener.JSONNetworkListener;
import com.velnotra.comicconfulfillment.model.Order;
import com.velnotra.comicconfulfillment.model.OrderProduct;
import com.velnotra.comicconfulfillment.store.ActiveEventStore;
import com.velnotra.comicconfulfillment.store.FulfillmentDataStore;
import com.velnotra.comicconfulfillment.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderScanActivity extends FulfillmentActivity implements JSONNetworkListener {

    /**
     * Serves as the log tag, the container tag returned by getContainerTag, and the first argument
     * to executeGet.
     */
    private static final String TAG = "OrderScan";
    private static final int REQUEST_CODE_QR = 9001;
    private static final String REQUEST_ID_LOOKUP_ORDER = "REQUEST_ID_LOOKUP_ORDER";
    /**
     * Debounce window in milliseconds for NFC scans. Reads of the same tag within this time of the
     * last accepted one are dropped.
     */
    private static final long SCAN_DELAY = 2000;

    /**
     * Starts at 0, so the first tag scan always passes the debounce check.
     */
    private long lastScanTime;

    /**
     * Technology list passed to enableForegroundDispatch, used to match ACTION_TECH_DISCOVERED
     * intents.
     */
    private String[][] techList = new String[][] { new String[] {
            NfcA.class.getName(),
            NfcB.class.getName(),
            NfcF.class.getName(),
            NfcV.class.getName(),
            IsoDep.class.getName(),
            MifareClassic.class.getName(),
            MifareUltralight.class.getName(), Ndef.class.getName()
    } };

    public boolean isNetworkAvailable(Context c){
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // Only checks that an active network entry exists.
        return activeNetworkInfo != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_scan);

        Intent intent = new Intent(this, ScanQRActivity.class);
        startActivityForResult(intent, REQUEST_CODE_QR);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onPause hides the progress dialog on every pause, so it is shown again when
        // registerListener returns non-null.
        if (JSONNetworkLoader.getInstance().registerListener(this) != null)
            showLoadingDialog();

        setupNFC();
    }

    private void showLoadingDialog() {
        showProgressDialog("Looking up order", "Please wait...");
    }

    @Override
    protected void onPause() {
        super.onPause();

        hideProgressDialog();

        JSONNetworkLoader.getInstance().unregisterListener(this);

        disconnectNFC();
    }

    private void setupNFC() {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // A device without NFC gets no foreground dispatch, but the QR path still works.
        if (nfcAdapter == null)
            return;
        // FLAG_ACTIVITY_SINGLE_TOP makes the tag reach this same instance through onNewIntent
        // instead of starting a new activity.
        PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter tech = new IntentFilter();
        tech.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
        tech.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
        tech.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
        nfcAdapter.enableForegroundDispatch(this, intent, new IntentFilter[] { tech }, techList);
    }

    private void disconnectNFC() {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null)
            nfcAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        // Only ACTION_TAG_DISCOVERED triggers a lookup. NDEF and TECH intents are ignored.
        if (action.equals(NfcAdapter.ACTION_TAG_DISCOVERED))
            handleNFCTag(intent);
    }

    private void handleNFCTag(Intent intent) {
        byte[] nfcId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        // The ID is reversed in place before hex encoding. For example, bytes 04 A1 become A1 04
        // and then the string "A104".
        reverseEndianness(nfcId);
        String rfid = byteArrayToHexString(nfcId);
        Log.d("NFC", "Tag Scanned: " + rfid);

        // ignore repeated scans within the delay window
        if ((lastScanTime + SCAN_DELAY) < System.currentTimeMillis()) {
            lastScanTime = System.currentTimeMillis();
            lookupOrder(rfid);
        }
    }

    private void lookupOrder(String rfid) {
        // Without a network the alert is shown, no request is sent, and the activity stays open.
        if (!isNetworkAvailable(this))
            showAlertDialog("No Internet Connection", "Please check your network and try again.");
        else
        {
            showLoadingDialog();
            // Builds a URL of the form BASE_URL + "mobile/authenticate_select_tickets/" + event_id
            // + "/" + CHECK_IN_MODE + "/" + key. QR and NFC keys share it, and the active event
            // must already be set in ActiveEventStore.
            String requestURL = Constants.BASE_URL + "mobile/authenticate_select_tickets/" + ActiveEventStore.getInstance(this).event.event_id + "/" + Constants.CHECK_IN_MODE + "/" + rfid;
            JSONNetworkLoader.getInstance().executeGet(TAG, REQUEST_ID_LOOKUP_ORDER, requestURL);
        }
    }

    @Override
    public void JSONLoaded(String requestId, Object jsonObject) {

        hideProgressDialog();

        Log.i(TAG, "Json Loaded: " + jsonObject);

        // Only a map response counts as a found order. Any other type, such as a list, falls
        // through to the "Sorry" dialog.
        if (jsonObject instanceof Map) {

            processMapResult(jsonObject);

            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra(OrderDetailActivity.ORDER_INDEX, 0);
            startActivity(intent);
            // Finishing here means Back from the detail screen does not return to this scan
            // screen.
            finish();
        } else {
            hideProgressDialog();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Sorry");
            builder.setMessage("Unable to lookup your order, please scan again")
                    .setCancelable(true)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    finish();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }


    }

    @Override
    public void JSONError(String requestId, String errorMessage) {
        hideProgressDialog();
        Log.i(TAG, "Json Error: " + errorMessage);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Sorry");
        builder.setMessage("The order was not found")
                .setCancelable(true)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @SuppressWarnings("unchecked")
    private void processMapResult(Object jsonResult) {

        ArrayList<Order> orderList = new ArrayList<>();

        Map<String, Object> orderRecord = (Map) jsonResult;
        addOrderRecordToOrderList(orderList, orderRecord);

        // Replaces the stored orders with a list holding exactly this one order, which is why the
        // detail screen is opened at index 0.
        FulfillmentDataStore.getInstance().setOrders(orderList);
    }

    private void addOrderRecordToOrderList(List<Order> orderList, Map<String, Object> orderRecord) {

        // Expects the record to hold the order fields under "Order" and its products under
        // "OrderProduct".
        Map orderMap = (Map) orderRecord.get("Order");
        List productList = (List) orderRecord.get("OrderProduct");

        Order order = new Order(orderMap);

        List<OrderProduct> thisOrdersProducts = new ArrayList<>();
        // A missing or empty "OrderProduct" entry leaves the order with an empty product list
        // rather than null.
        if (productList != null && productList.size() > 0) {
            List<Map> productListAsMaps = (List<Map>) productList;
            for (Map productAsMap : productListAsMaps)
                thisOrdersProducts.add(new OrderProduct(productAsMap));
        }

        order.setOrderProducts(thisOrdersProducts);

        orderList.add(order);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or no result data (for example when the scanner returns
        // nothing), closes this screen. resultCode itself is not consulted.
        if ((requestCode != REQUEST_CODE_QR) || (data == null))
        {
            finish();
            return;
        }

        // The scanner returns the decoded text under the "QR" extra, and that text is used as the
        // lookup key.
        String orderID = data.getStringExtra("QR");

        lookupOrder(orderID);
    }

    public static void reverseEndianness(byte[] bytes)
    {
        int left = 0;
        int right = bytes.length - 1;
        // Swaps from both ends toward the middle, in place. {1,2,3} becomes {3,2,1}, the middle
        // byte of an odd length stays put, and length 0 or 1 is left unchanged.
        while (left < right)
        {
            byte temp = bytes[left];
            bytes[left] = bytes[right];
            bytes[right] = temp;
            left++;
            right--;
        }
    }

    public static String byteArrayToHexString(byte[] b)
    {
        String result = "";
        String[] hexDigit = new String[16];

        hexDigit[0] = "0";
        hexDigit[1] = "1";
        hexDigit[2] = "2";
        hexDigit[3] = "3";
        hexDigit[4] = "4";
        hexDigit[5] = "5";
        hexDigit[6] = "6";
        hexDigit[7] = "7";
        hexDigit[8] = "8";
        hexDigit[9] = "9";
        hexDigit[10] = "A";
        hexDigit[11] = "B";
        hexDigit[12] = "C";
        hexDigit[13] = "D";
        hexDigit[14] = "E";
        hexDigit[15] = "F";



        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF turns a negative byte into 0–255. For example, -1 becomes 255,
            // which prints as "FF" rather than a sign-extended value.
            int n = b[i] & 0xFF;
            int d1 = n >> 4 & 0xF;
            int d2 = n & 0xF;

            // Emits two uppercase digits per byte, keeping leading zeros, so 0x0A gives "0A". An
            // empty array gives "".
            result = result + hexDigit[d1] + hexDigit[d2];
        }
        return result;
    }

    @Override
    public String getContainerTag() {
        return TAG;
    }

}
