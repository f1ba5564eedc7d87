package com.obbedex.app.models;

import java.io.Serializable;

/**
 * A saved payment card as the payment_modes reply lists it. Serializable: the list travels in a
 * Bundle. The brand is always one of the names the card rows have an icon for.
 */
public class Card implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final String[] BRANDS = {
            "American Express", "Diners Club", "Discover", "JCB", "MasterCard", "Visa", "UnionPay", "Unknown"
    };

    private String id;
    private String last4;
    private boolean isDefault;
    private String brand;

    public Card(String id, String last4, boolean isDefault, String brand) {
        this.id = id;
        this.last4 = last4;
        this.isDefault = isDefault;
        this.brand = normalizeBrand(brand, last4);
    }

    /**
     * Maps the brand to its exact name, ignoring case, spaces and dashes ("mastercard", "AMEX"...);
     * anything else is "Unknown". The cash entry (brand "" with last4 "Cash") keeps its empty brand.
     */
    private static String normalizeBrand(String brand, String last4) {
        if ((brand == null || brand.length() == 0) && "Cash".equals(last4)) {
            return "";
        }
        if (brand == null) {
            return "Unknown";
        }
        String key = brand.replaceAll("[\\s_-]", "").toLowerCase();
        for (String name : BRANDS) {
            if (name.replace(" ", "").toLowerCase().equals(key)) {
                return name;
            }
        }
        if (key.equals("amex")) {
            return "American Express";
        }
        if (key.equals("diners")) {
            return "Diners Club";
        }
        return "Unknown";
    }

    public String getId() {
        return id;
    }

    public String getLast4() {
        return last4;
    }

    public boolean is_default() {
        return isDefault;
    }

    public String getBrand() {
        return brand;
    }
}
