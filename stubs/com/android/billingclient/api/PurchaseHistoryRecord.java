// Stand-in for Google Play Billing Library 4.x (not the real SDK): a past purchase. The billing
// stand-in's history is always empty, so no instance is ever made here.
package com.android.billingclient.api;

import java.util.ArrayList;

public abstract class PurchaseHistoryRecord {
    public abstract ArrayList<String> getSkus();

    public abstract String getPurchaseToken();
}
