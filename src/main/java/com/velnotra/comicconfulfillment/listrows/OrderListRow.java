/*
 * Shows one Order as a list row with the customer name, order date and product summary, and
 * supplies a "Last, First" sort key. Views are reused through a ViewHolder stored in the view tag.
 */
package com.velnotra.comicconfulfillment.listrows;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kr4.kr4lib.listrows.ListRow;
import com.velnotra.comicconfulfillment.R;
import com.velnotra.comicconfulfillment.model.Order;

public class OrderListRow implements ListRow {

    private Order order;

    public OrderListRow(Order order) {
        this.order = order;
    }

    @Override
    public View getView(Activity activity, int position, View convertView, ViewGroup parent) {

        // A recycled view is only reused when its tag is this class's ViewHolder. Views from other
        // row types are replaced by a fresh inflation.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder))
        {
            convertView = activity.getLayoutInflater().inflate(R.layout.listrow_order, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.orderName = ((TextView) convertView.findViewById(R.id.orderName));
            viewHolder.orderDate = ((TextView) convertView.findViewById(R.id.orderDate));
            viewHolder.orderProducts = ((TextView) convertView.findViewById(R.id.orderProducts));
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Displays the name as "First Last", while the sort key uses "Last, First".
        viewHolder.orderName.setText(order.getFirstName() + " " + order.getLastName());
        viewHolder.orderDate.setText("Ordered: " + order.getCreated());
        viewHolder.orderProducts.setText(order.getProductListAsString());

        return convertView;
    }

    @Override
    public String getSortName() {
        // For example, first name Ann and last name Lee give the sort key "Lee, Ann".
        return order.getLastName() + ", " + order.getFirstName();
    }

    final class ViewHolder {
        TextView orderName;
        TextView orderDate;
        TextView orderProducts;
    }
}
