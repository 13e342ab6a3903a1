/*
 * Shows one OrderProduct as a list row. The row shows its name and status line, colours it by
 * check-in state, and overrides the look for refunded, cancelled or upgraded products. Views are
 * reused through a ViewHolder kept in the view tag, so every bind first sets all changeable
 * fields. The product name is the sort key, and getProduct returns the bound product.
 */
package com.velnotra.comicconfulfillment.listrows;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kr4.kr4lib.listrows.ListRow;
import com.velnotra.comicconfulfillment.R;
import com.velnotra.comicconfulfillment.model.OrderProduct;

public class ProductListRow implements ListRow {

    private OrderProduct product;
    private CompoundButton.OnCheckedChangeListener checkChangedListener;

    public ProductListRow(OrderProduct product, CompoundButton.OnCheckedChangeListener checkChangedListener) {
        this.product = product;
        this.checkChangedListener = checkChangedListener;
    }

    @Override
    public View getView(Activity activity, int position, View convertView, ViewGroup parent) {

        // Only a view tagged with this class's ViewHolder is reused. Any other convertView is
        // replaced by a fresh inflation.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {

            convertView = activity.getLayoutInflater().inflate(R.layout.listrow_product, null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.productName = ((TextView) convertView.findViewById(R.id.productName));
            viewHolder.productStatus = ((TextView) convertView.findViewById(R.id.productStatus));
            viewHolder.productUpgradeLine = ((TextView) convertView.findViewById(R.id
                    .productUpgradeLine));
            viewHolder.redeemedImage = ((ImageView) convertView.findViewById(R.id.redeemedImage));
            viewHolder.redeemedBar = convertView.findViewById(R.id.redeemedBar);
            viewHolder.statusLineOne = ((TextView) convertView.findViewById(R.id.statusLineOne));
            viewHolder.statusLineTwo = ((TextView) convertView.findViewById(R.id.statusLineTwo));
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // This is set on every bind, so it also undoes the name swap that an upgraded product made
        // on a recycled view.
        viewHolder.productName.setText(product.getProductName());
        viewHolder.productStatus.setText(product.getStatusLine());

        // The checkbox image and bar colour follow check-in state. The state branches below may
        // then hide the image or change the background.
        if (product.isCheckedIn()) {
            viewHolder.redeemedImage.setImageResource(R.drawable.checkbox_checked);
            viewHolder.redeemedBar.setBackgroundResource(R.color.product_redeemed);
        }
        else {
            viewHolder.redeemedImage.setImageResource(R.drawable.checkbox_unchecked);
            viewHolder.redeemedBar.setBackgroundResource(R.color.product_not_redeemed);
        }

        // Background, status lines, redeemed mark and upgrade line are reset before the state
        // branches, because views are recycled. Without the reset, a row keeps the previous
        // product's refund text, colour, hidden mark or upgrade line.
        convertView.setBackgroundResource(R.color.product_background);
        viewHolder.redeemedImage.setVisibility(View.VISIBLE);
        viewHolder.statusLineOne.setText("");
        viewHolder.statusLineTwo.setText("");
        viewHolder.productUpgradeLine.setVisibility(View.GONE);

        // The branches are checked in order, so refunded wins over cancelled, and cancelled wins
        // over upgraded. A product that is both refunded and upgraded shows only the refund text
        // and refund background.
        if (product.isRefunded()) {
            viewHolder.statusLineOne.setText("REFUNDED!!");
            viewHolder.statusLineTwo.setText(product.getRefundDate());
            viewHolder.redeemedImage.setVisibility(View.GONE);
            convertView.setBackgroundResource(R.color.product_background_refunded);
        } else if (product.isCancelled()) {
            viewHolder.redeemedImage.setVisibility(View.GONE);
            viewHolder.statusLineOne.setText("CANCELLED!!");
            convertView.setBackgroundResource(R.color.product_background_cancelled);
        } else if (product.isUpgraded()) {
            // For an upgraded product, the main name becomes the upgrade name and the original
            // name moves to the upgrade line.
            viewHolder.productName.setText(product.getUpgradeName());
            viewHolder.statusLineOne.setText("UPGRADED");
            viewHolder.productUpgradeLine.setVisibility(View.VISIBLE);
            viewHolder.productUpgradeLine.setText("Upgraded From: " + product.getProductName());
            convertView.setBackgroundResource(R.color.product_background_upgraded);
        }

        return convertView;
    }

    @Override
    public String getSortName() {
        // Sorts by the original product name even when the row displays the upgrade name.
        return product.getProductName();
    }

    final class ViewHolder {
        TextView productName;
        TextView productStatus;
        ImageView redeemedImage;
        View redeemedBar;
        TextView statusLineOne;
        TextView statusLineTwo;
        TextView productUpgradeLine;
    }

    public OrderProduct getProduct() {
        // Returns the same OrderProduct instance that was passed to the constructor.
        return product;
    }
}
