// Stand-in for Google Play Billing Library 4.x (not the real SDK): the listener interface; BillingClient calls it on the main looper.
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchaseHistoryRecordList);
}
