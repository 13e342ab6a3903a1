/*
 * Shows one order chosen by index from the shared FulfillmentDataStore list that the lookup screen
 * fills: customer name, date, authorization key, and a row per product. Tapping a row or toggling
 * its check box calls redeemProduct, which flips the product's checked-in flag locally and sends a
 * check-in or check-out GET through the shared JSONNetworkLoader. The loader answers through
 * JSONLoaded, which redraws the list, or JSONError, which undoes the flip using
 * productBeingRedeemed. The listener is registered in onResume and removed in onPause, so only a
 * visible screen gets results.
 */
package com.velnotra.comicconfulfillment;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kr4.kr4lib.adapters.ListRowAdapter;
import com.kr4.kr4lib.listrows.ListRow;
import com.kr4.kr4lib.listrows.TextRow;
import com.kr4.simplenetworking.JSONNetworkLoader;
import com.kr4.simplenetworking.listener.JSONNetworkListener;
import com.velnotra.comicconfulfillment.listrows.ProductListRow;
import com.velnotra.comicconfulfillment.model.Order;
import com.velnotra.comicconfulfillment.model.OrderProduct;
import com.velnotra.comicconfulfillment.store.ActiveEventStore;
import com.velnotra.comicconfulfillment.store.FulfillmentDataStore;
import com.velnotra.comicconfulfillment.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailActivity
        extends FulfillmentActivity
        implements CompoundButton.OnCheckedChangeListener, JSONNetworkListener, AdapterView.OnItemClickListener{
    private static final String TAG="OrderDetail";

    /**
     * Intent extra holding the order's position in FulfillmentDataStore's list. When the extra is
     * missing, position 0 is used.
     */
    public static final String ORDER_INDEX="ORDER_INDEX";
    private TextView customerName, orderDate, authorizationCode;

    private ListRowAdapter listAdapter;
    private ListView productList;

    private final static String REQUEST_ID_REDEEM_PRODUCT="REQUEST_ID_REDEEM_PRODUCT";

    private Order order;
    /**
     * The last product sent for toggling, kept so JSONError can revert its local flag. Each new
     * request replaces it.
     */
    private OrderProduct productBeingRedeemed;

    /**
     * Returns true whenever the system reports any active network, without checking that it is
     * connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        customerName=(TextView)findViewById(R.id.customerNameText);
        orderDate=(TextView)findViewById(R.id.orderDateText);
        authorizationCode=(TextView)findViewById(R.id.authCodeText);
        productList=(ListView)findViewById(R.id.productList);
        listAdapter =new ListRowAdapter(this);
        productList.setAdapter(listAdapter);

        productList.setItemsCanFocus(true);

        productList.setOnItemClickListener(this);

    }

    @Override
    public void onPause(){
        super.onPause();
        hideProgressDialog();
        JSONNetworkLoader.getInstance().unregisterListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();

        // With no stored order list there is nothing to show, so the screen closes before any
        // index lookup.
        if (FulfillmentDataStore.getInstance().getOrders() == null) {
            finish();
            return;
        }
        JSONNetworkLoader.getInstance().registerListener(this);
        final int orderIndex=getIntent().getIntExtra(ORDER_INDEX, 0);
        // The order is read again on every resume, so rows are rebuilt from the current store
        // contents.
        order= FulfillmentDataStore.getInstance().getOrders().get(orderIndex);
        setupOrderDetails();
        setupProductListRows();
    }

    private void setupOrderDetails(){
        customerName.setText(order.getFirstName() + " " + order.getLastName());
        orderDate.setText(order.getCreated());
        // A null, empty or all-whitespace key shows "<Unavailable>" instead.
        if(order.getKey()==null || order.getKey().trim().length()==0){
            authorizationCode.setText("<Unavailable>");
        }else{
            authorizationCode.setText(order.getKey());
        }
    }

    private void setupProductListRows(){
        List<ListRow> rows=new ArrayList<ListRow>();
        // An order whose product list is null or empty gets a single text row instead of product
        // rows.
        if(order.getOrderProducts()!=null && order.getOrderProducts().size()>0){
            for(OrderProduct orderProduct : order.getOrderProducts()){
                rows.add(new ProductListRow(orderProduct, this));
            }
        }
        else{
            rows.add(new TextRow("No products found"));
        }
        listAdapter.setRows(rows);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The button's Integer tag is taken as the product's index in the order's product list.
        // The adapter is then refreshed so the row shows the flipped state.
        final int index=(Integer)buttonView.getTag();
        redeemProduct(order.getOrderProducts().get(index));
        listAdapter.notifyDataSetChanged();
    }

    private void redeemProduct(OrderProduct orderProduct){
        if (!isNetworkAvailable(this)) {
            Toast.makeText(this, "Checkin Error -- Check your connection", Toast.LENGTH_LONG).show();
            return;
        }
        // The path segment is the target state: a product not yet checked in sends 1, and one
        // already checked in sends 0. For event 42, key "AB12" and an unchecked product, the URL
        // ends "mobile/checkin_ticket/42/AB12/1/".
        int checkIn = 1;
        if ( orderProduct.isCheckedIn() ) {
            checkIn = 0;
        }

        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // URL = /mobile/checkin_ticket/event_id/productKey/checkIn/
        String URL = Constants.BASE_URL + "mobile/checkin_ticket/" + ActiveEventStore.getInstance(this).event.event_id + "/";
        URL += orderProduct.getProductKey() + "/";
        URL += checkIn + "/";
        // The local state flips before the request is sent, so the list shows the new state right
        // away. An error flips it back.
        orderProduct.setCheckedIn(!orderProduct.isCheckedIn());
        productBeingRedeemed = orderProduct;
        JSONNetworkLoader.getInstance().executeGet(TAG, REQUEST_ID_REDEEM_PRODUCT, URL);
    }

    @Override
    public void JSONLoaded(final String requestID, final Object jsonObject) {
        hideProgressDialog();
        // On success the local flip already matches the request, so only a redraw is needed.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void JSONError(final String requestID, final String errorMessage) {
        hideProgressDialog();
        // Flipping again restores the state from before the request. Clearing the reference keeps
        // a second error from flipping it back.
        if (productBeingRedeemed != null) {
            productBeingRedeemed.setCheckedIn(!productBeingRedeemed.isCheckedIn());
            productBeingRedeemed = null;
            listAdapter.notifyDataSetChanged();
        }
        Toast.makeText(this, "Checkin Error -- Check your connection", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check stops clicks on the "No products found" row, which is the only row when
        // the product list is empty.
        if (order.getOrderProducts() != null && order.getOrderProducts().size() > position) {
            redeemProduct(order.getOrderProducts().get(position));
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getContainerTag() {
        return TAG;
    }
}
