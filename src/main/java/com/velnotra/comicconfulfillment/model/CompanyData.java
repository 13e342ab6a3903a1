/*
 * Holds one company's display identity and its charge and tax settings as plain mutable fields,
 * each with a getter and a setter that take any value without checks. getDefaultCompanyData builds
 * a preset instance, and FulfillmentDataStore uses it to seed its shared company data until
 * setCompanyData replaces it.
 */
package com.velnotra.comicconfulfillment.model;

public class CompanyData {
    private String id;
    private String name;
    private String slug;
    private int chargesShown;
    private int chargesDefaultOverride;
    private double chargesAmountOverride;
    private int chargesExtraCC;
    private boolean chargeTax;
    private double taxRate;

    /**
     * Returns a new instance on each call, so a caller may change it without touching another
     * caller's copy. Fields not set here keep Java defaults: chargesDefaultOverride is 0 and
     * taxRate is 0.0, so chargeTax is true while the rate stays zero. The int literal 1 widens to
     * 1.0 for chargesAmountOverride.
     */
    public static CompanyData getDefaultCompanyData() {
        CompanyData cd = new CompanyData();
        cd.id = "77";
        cd.name = "Example Expo";
        cd.slug = "example_expo";
        cd.chargesShown = 1;
        cd.chargesAmountOverride = 1;
        cd.chargesExtraCC = 1;
        cd.chargeTax = true;
        return cd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public int getChargesShown() {
        return chargesShown;
    }

    public void setChargesShown(int chargesShown) {
        this.chargesShown = chargesShown;
    }

    public int getChargesDefaultOverride() {
        return chargesDefaultOverride;
    }

    public void setChargesDefaultOverride(int chargesDefaultOverride) {
        this.chargesDefaultOverride = chargesDefaultOverride;
    }

    public double getChargesAmountOverride() {
        return chargesAmountOverride;
    }

    public void setChargesAmountOverride(double chargesAmountOverride) {
        this.chargesAmountOverride = chargesAmountOverride;
    }

    public int getChargesExtraCC() {
        return chargesExtraCC;
    }

    public void setChargesExtraCC(int chargesExtraCC) {
        this.chargesExtraCC = chargesExtraCC;
    }

    public boolean isChargeTax() {
        return chargeTax;
    }

    public void setChargeTax(boolean chargeTax) {
        this.chargeTax = chargeTax;
    }

    public double getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(double taxRate) {
        this.taxRate = taxRate;
    }
}
