/*
 * Keeps the process-wide company settings and order list behind a lazily created singleton. The
 * constructor seeds the company data with the preset defaults, while orders stays null until
 * setOrders is called.
 */
package com.velnotra.comicconfulfillment.store;

import com.velnotra.comicconfulfillment.model.CompanyData;
import com.velnotra.comicconfulfillment.model.Order;

import java.util.List;

public class FulfillmentDataStore {
    private static FulfillmentDataStore instance;

    private CompanyData companyData;
    private List<Order> orders;

    public static FulfillmentDataStore getInstance() {
        if (instance == null) {
            instance = new FulfillmentDataStore();
        }
        return instance;
    }

    private FulfillmentDataStore() {
        companyData = CompanyData.getDefaultCompanyData();
    }

    public CompanyData getCompanyData() {
        return companyData;
    }

    public void setCompanyData(CompanyData companyData) {
        this.companyData = companyData;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    /**
     * Replaces the shared instance that later getInstance calls return. Passing null makes the
     * next getInstance call build a fresh one with default company data and no orders.
     */
    public static void setInstance(FulfillmentDataStore instance) {
        FulfillmentDataStore.instance = instance;
    }
}
