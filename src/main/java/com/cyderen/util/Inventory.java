package com.cyderen.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchases that the user owns, as the billing service reported them.
 */
public class Inventory {
    List<Purchase> mPurchases = new ArrayList<Purchase>();

    public List<Purchase> getAllPurchases() {
        // Returns a copy, so callers cannot change the inventory's own list.
        return new ArrayList<Purchase>(mPurchases);
    }

    void addPurchase(Purchase p) {
        mPurchases.add(p);
    }
}
