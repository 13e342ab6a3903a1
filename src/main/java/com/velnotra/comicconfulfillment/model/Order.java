/*
 * Builds a Serializable order from one map of parsed JSON: the constructor reads the customer
 * name, creation time and key, and the products are attached afterwards through setOrderProducts.
 * getProductListAsString turns those products into display text.
 */
package com.velnotra.comicconfulfillment.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Order implements Serializable {
    private String firstName;
    private String lastName;
    private String created;
    private String key;
    /**
     * Null until setOrderProducts is called; the constructor never fills it.
     */
    private List<OrderProduct> orderProducts;

    /**
     * Every value is cast directly, like OrderProduct, so a field of an unexpected type throws
     * ClassCastException.
     */
    public Order(Map<String, Object> orderData) {
        // A missing key gives null rather than an error, because casting null always succeeds.
        firstName = (String)orderData.get("first_name");
        lastName = (String)orderData.get("last_name");
        created = (String)orderData.get("created");
        key = (String)orderData.get("key");
    }

    /**
     * One product name per line.
     */
    public String getProductListAsString() {
        StringBuilder ret = new StringBuilder();
        // A null product list gives an empty string.
        if (orderProducts != null) {
            for (OrderProduct orderProduct : orderProducts) {
                // A newline only goes between names, never leading or trailing: products named A
                // and B give "A\nB".
                if (ret.length() > 0) {
                    ret.append("\n");
                }
                ret.append(orderProduct.getProductName());
            }
        }
        return ret.toString();
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCreated() {
        return created;
    }

    public String getKey() {
        return key;
    }

    public List<OrderProduct> getOrderProducts() {
        return orderProducts;
    }

    public void setOrderProducts(List<OrderProduct> orderProducts) {
        this.orderProducts = orderProducts;
    }
}
