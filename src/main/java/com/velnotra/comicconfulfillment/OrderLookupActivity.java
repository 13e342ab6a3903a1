/*
 * Searches the active event's orders by last name or confirmation number and lists the matches.
 * performSearch builds a GET URL from Constants.BASE_URL, the event id, the shared
 * Constants.CHECK_IN_MODE and the encoded query, then sends it through the shared
 * JSONNetworkLoader. JSONLoaded turns the reply, either a list of records or a single record, into
 * Order objects with their OrderProducts, stores them in FulfillmentDataStore, and rebuilds one
 * row per order in the same order. Tapping a row opens OrderDetailActivity with the row's
 * position, which indexes that same stored list.
 */
package com.velnotra.comicconfulfillment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kr4.kr4lib.adapters.ListRowAdapter;
import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.kr4lib.listrows.TextRow;
import com.kr4.simplenetworking.JSONNetworkLoader;
import com.kr4.simplenetworking.listener.JSONNetworkListener;
import com.velnotra.comicconfulfillment.listrows.OrderListRow;
import com.velnotra.comicconfulfillment.model.Order;
import com.velnotra.comicconfulfillment.model.OrderProduct;
import com.velnotra.comicconfulfillment.store.ActiveEventStore;
import com.velnotra.comicconfulfillment.store.FulfillmentDataStore;
import com.velnotra.comicconfulfillment.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderLookupActivity extends FulfillmentActivity implements AdapterView.OnItemClickListener,
        JSONNetworkListener {

    private static final String TAG="OrderLookup";

    /**
     * Values for the LOOKUP_TYPE extra. Any value other than LOOKUP_TYPE_LAST_NAME is treated as a
     * confirmation lookup.
     */
    public static int LOOKUP_TYPE_LAST_NAME=0;
    public static int LOOKUP_TYPE_CONFIRMATION=1;

    private Button orderButton;
    private EditText searchText;
    private ListRowAdapter listAdapter;
    private ListView orderListView;

    public static final String LOOKUP_TYPE="LOOKUP_TYPE";
    private int lookupType;

    public static final String SEARCH_QUERY="SEARCH_QUERY";
    /**
     * The last query. onCreate copies it back from saved state into the search field.
     */
    private String searchQuery;

    private static final String REQUEST_ID_LOOKUP_ORDER="REQUEST_ID_LOOKUP_ORDER";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_lookup);

        orderListView=(ListView)findViewById(R.id.orderList);
        searchText=(EditText)findViewById(R.id.lookupText);
        orderButton=(Button)findViewById(R.id.lookupButton);

        // Only a recreated screen has saved state, so a fresh launch starts with an empty field.
        if(savedInstanceState!=null){
            searchQuery=savedInstanceState.getString(SEARCH_QUERY);
            searchText.setText(searchQuery);
        }

        lookupType=getIntent().getIntExtra(LOOKUP_TYPE, LOOKUP_TYPE_LAST_NAME);
        if(lookupType==LOOKUP_TYPE_LAST_NAME){
            searchText.setHint("Enter a last name");
        }else{
            searchText.setHint("Enter confirmation #");
            // Confirmation lookups switch to a number keyboard that accepts digits.
            searchText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        listAdapter=new ListRowAdapter(this);
        orderListView.setAdapter(listAdapter);
        orderListView.setOnItemClickListener(this);

        setClickListeners();
    }

    private void setClickListeners(){
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search. Returning false for other
                // actions leaves them to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        orderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch();
            }
        });

    }

    @Override
    public void onPause(){
        super.onPause();
        JSONNetworkLoader.getInstance().unregisterListener(this);
        hideProgressDialog();
    }

    @Override
    public void onResume(){
        super.onResume();
        // A non-null return from registering brings back the loading dialog that onPause hid.
        if(JSONNetworkLoader.getInstance().registerListener(this)!=null){
            showLoadingDialog();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // The field text is saved rather than searchQuery, so edits not yet searched survive
        // recreation.
        outState.putString(SEARCH_QUERY, searchText.getText().toString());
    }

    private void showLoadingDialog(){
        showProgressDialog("Looking up orders", "Please Wait...");
    }

    private void performSearch(){
        hideKeyboard();
        searchQuery=searchText.getText().toString();
        // Whitespace-only input counts as empty and shows the "Please enter your search" dialog
        // instead of sending a request.
        if(searchQuery!=null && searchQuery.trim().length()>0){
            showLoadingDialog();
            // /mobile/authenticate_select_tickets/event_id/check_in_mode/query
            String host = Constants.BASE_URL + "mobile/authenticate_select_tickets/"
                    + ActiveEventStore.getInstance(this).event.event_id  + "/"
                    + Constants.CHECK_IN_MODE
                    + "/" + Uri.encode(searchQuery.trim());
            JSONNetworkLoader.getInstance().executeGet(TAG, REQUEST_ID_LOOKUP_ORDER, host);
        }else{
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Sorry");
            builder.setMessage("Please enter your search")
                    .setCancelable(true)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });

            builder.create().show();
        }
    }

    private void setupListRows(){
        List<ListRow> rows=new ArrayList<ListRow>();
        final List<Order> orders = FulfillmentDataStore.getInstance().getOrders();
        // Missing or empty results produce one "No Results Found" row. onItemClick ignores taps on
        // it because the order list is then empty.
        if(orders!=null && orders.size()>0){
            for(Order order : orders){
                rows.add(new OrderListRow(order));
            }
        }else{
            rows.add(new TextRow("No Results Found"));
        }
        listAdapter.setRows(rows);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final List<Order> orders = FulfillmentDataStore.getInstance().getOrders();
        // The row position doubles as the index into the stored list, which works because
        // setupListRows adds one row per order in list order.
        if (orders != null && orders.size() > position) {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra(OrderDetailActivity.ORDER_INDEX, position);
            startActivity(intent);
        }
    }

    @Override
    public void JSONLoaded(final String requestID, final Object jsonObject) {
        hideProgressDialog();
        Log.i(TAG, "Json Loaded: "+jsonObject);

        // A List reply is read as many records, and anything else is cast to a single record map.
        if (jsonObject instanceof List) {
            processListResult(jsonObject);
        } else {
            processMapResult(jsonObject);
        }
        setupListRows();
    }

    private void processListResult(final Object jsonObject) {
        final List<Order> orders = new ArrayList<Order>();
        List<Map<String, Object>> jsonOrders = null;
        if (jsonObject instanceof List) {
            jsonOrders = (List<Map<String, Object>>) jsonObject;
            if(jsonOrders!=null && jsonOrders.size()>0){
                for(Map<String, Object> map : jsonOrders){
                    addOrderRecordToOrderList(orders, map);
                }
            }
        }
        // The new list replaces the stored one even when empty, so orders from an earlier search
        // do not linger.
        FulfillmentDataStore.getInstance().setOrders(orders);
    }

    private void processMapResult(final Object jsonObject) {
        final List<Order> orders = new ArrayList<Order>();
        Map<String, Object> jsonOrdersAndProducts = (Map<String, Object>) jsonObject;
        addOrderRecordToOrderList(orders, jsonOrdersAndProducts);
        FulfillmentDataStore.getInstance().setOrders(orders);
    }

    /**
     * Each record is a map holding an "Order" map and an "OrderProduct" list of maps. A missing or
     * empty product list gives the order an empty list, not null.
     */
    private void addOrderRecordToOrderList(final List<Order> orders, Map<String, Object> map) {
        Map<String, Object> jsonOrder = (Map<String, Object>) map.get("Order");
        List<Map<String, Object>> jsonProducts = (List<Map<String, Object>>) map.get("OrderProduct");
        Order order=new Order(jsonOrder);
        List<OrderProduct> products=new ArrayList<OrderProduct>();
        if(jsonProducts!=null && jsonProducts.size()>0){
            for(Map<String, Object> prod : jsonProducts){
                products.add(new OrderProduct(prod));
            }
        }
        order.setOrderProducts(products);
        orders.add(order);
    }

    @Override
    public void JSONError(final String requestID, final String errorMessage) {
        hideProgressDialog();
        Log.i(TAG, "Json Error: " + errorMessage);
        // On error the progress dialog is hidden and the rows from the previous search stay as
        // they were.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Error");
        builder.setMessage("Unable to execute your search, please try again later")
                .setCancelable(true)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });

        builder.create().show();
    }

    @Override
    public String getContainerTag() {
        return TAG;
    }
}
