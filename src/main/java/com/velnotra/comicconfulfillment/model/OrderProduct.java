/*
 * Turns one decoded order-line map, with its nested Product map and an optional
 * OrderProductUpgrade map, into a serializable ticket record. The constructor copies the strings
 * and normalises the check-in flag and the lookup count. A trimmed status code drives the
 * refunded, upgraded and cancelled checks. Being upgraded switches the key used for redemption to
 * the upgrade's key.
 */
package com.velnotra.comicconfulfillment.model;

import java.io.Serializable;
import java.util.Map;

public class OrderProduct implements Serializable {
    private String id;
    private String nameOnTicket;
    private String status;
    private String refundDate;
    private String productKey;
    private boolean checkedIn;
    private String checkedInTime;
    private int lookupCount;
    private String productID;
    private String orderID;
    private String productName;
    private String productPrice;
    private String upgradeName;
    private String upgradeProductKey;

    /**
     * Each field is read by a cast, so any value that is not a String, such as a number, throws
     * ClassCastException and stops the whole construction.
     */
    public OrderProduct(Map<String, Object> prodData) {
        id = (String)prodData.get("id");
        nameOnTicket = (String)prodData.get("name_on_ticket");
        status = (String)prodData.get("status");
        refundDate = (String)prodData.get("refund_date");
        productKey = (String)prodData.get("key");
        // The server may send checked_in as a Boolean or as a String, and only "1" counts as true
        // for a String. A missing value or any other type leaves checkedIn false.
        Object obj = prodData.get("checked_in");
        if (obj instanceof Boolean) {
            boolean bVal = false;
            if (obj == null) {
                bVal = false;
            } else {
                bVal = (Boolean) obj;
            }
            checkedIn = bVal;
        } else if (obj instanceof String) {
            checkedIn = ((String)obj).equals("1");
        }
        checkedInTime = (String)prodData.get("checked_in_time");
        // A missing lookup_count gives 0. A non-numeric string throws NumberFormatException from
        // parseInt.
        String count = (String)prodData.get("lookup_count");
        lookupCount = count == null ? 0 : Integer.parseInt(count);
        productID = (String)prodData.get("product_id");
        orderID = (String)prodData.get("order_id");
        // The nested Product map is required: if it is absent, prod is null and the next line
        // throws.
        Map<String, Object> prod = (Map<String, Object>)prodData.get("Product");
        productName = (String)prod.get("name");
        productPrice = (String)prod.get("priceeach");
        // This block runs only when the upgrade entry is a Map. The key is stored before the
        // nested Product is read, so if a later step fails, upgradeProductKey is kept and the name
        // falls back to the placeholder.
        obj = prodData.get("OrderProductUpgrade");
        if (obj instanceof Map) {
            try {
                Map<String, Object> prodUpgrade = (Map<String, Object>)obj;
                upgradeProductKey = (String)prodUpgrade.get("key");
                Map<String, Object> upgrade = (Map<String, Object>)prodUpgrade.get("Product");
                upgradeName = (String)upgrade.get("name");
            } catch (Exception e) {
                upgradeName = "<Not Specified>";
            }
        }
    }

    /**
     * For example, with status " 3 " and an upgrade key present, the upgrade key is returned. With
     * any other status, the product's own key is returned, even if upgrade data was parsed.
     */
    public String getRedemptionProductKey() {
        String ret = productKey;
        if (isUpgraded()) {
            ret = upgradeProductKey;
        }
        return ret;
    }

    /**
     * The status is trimmed before it is compared, so " 2" still counts. A null status always
     * gives false here and in the two checks below.
     */
    public boolean isRefunded() {
        boolean ret = false;
        if (status != null) {
            ret = status.trim().equals("2");
        }
        return ret;
    }

    public boolean isUpgraded() {
        boolean ret = false;
        if (status != null) {
            ret = status.trim().equals("3");
        }
        return ret;
    }

    public boolean isCancelled() {
        boolean ret = false;
        if (status != null) {
            ret = status.trim().equals("4");
        }
        return ret;
    }

    /**
     * The text depends only on checkedIn. Refunded, upgraded or cancelled status has no effect on
     * this line.
     */
    public CharSequence getStatusLine() {
        String ret = "";
        if (!checkedIn) {
            ret = "Status: Not Redeemed";
        } else {
            ret = "Status: Redeemed";
        }

        return ret;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameOnTicket() {
        return nameOnTicket;
    }

    public void setNameOnTicket(String name_on_ticket) {
        this.nameOnTicket = name_on_ticket;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRefundDate() {
        return refundDate;
    }

    public void setRefundDate(String refundDate) {
        this.refundDate = refundDate;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public boolean isCheckedIn() {
        return checkedIn;
    }

    public void setCheckedIn(boolean checkedIn) {
        this.checkedIn = checkedIn;
    }

    public String getCheckedInTime() {
        return checkedInTime;
    }

    public void setCheckedInTime(String checkedInTime) {
        this.checkedInTime = checkedInTime;
    }

    public int getLookupCount() {
        return lookupCount;
    }

    public void setLookupCount(int lookupCount) {
        this.lookupCount = lookupCount;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getUpgradeName() {
        return upgradeName;
    }

    public void setUpgradeName(String upgradeName) {
        this.upgradeName = upgradeName;
    }
}
