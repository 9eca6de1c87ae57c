// Stand-in for Google Play Billing Library 4.x (not the real SDK). It connects and lists the
// requested products with prices from its own table, but never completes a purchase: every
// purchase flow answers USER_CANCELED, so the game stays unpaid. Callbacks go to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int DEVELOPER_ERROR = 5;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {}

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /** The stand-in's own price table; a product not listed costs the default price. */
    private static final Map<String, String> PRICES = new HashMap<>();
    private static final String DEFAULT_PRICE = "US$0.99";
    static {
        PRICES.put("sku_full_weapons", "US$4.99");
        PRICES.put("sku_bombs_60", "US$4.99");
        PRICES.put("sku_bombs_200", "US$14.99");
        PRICES.put("sku_lucky_tickets_100", "US$4.99");
        PRICES.put("sku_super_tickets_40", "US$4.99");
        PRICES.put("sku_summon_ticket_40", "US$4.99");
    }

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public void startConnection(final BillingClientStateListener listener) {
        main.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    /** Closes the client: callbacks not yet delivered are dropped. */
    public void endConnection() {
        main.removeCallbacksAndMessages(null);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> list = new ArrayList<>();
        try {
            for (String sku : params.getSkusList()) {
                String price = PRICES.containsKey(sku) ? PRICES.get(sku) : DEFAULT_PRICE;
                list.add(new SkuDetails(new JSONObject().put("productId", sku).put("price", price).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), list));
    }

    /** Accepts the request, then reports that the user cancelled: no purchase is ever made. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        main.post(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK),
                new ArrayList<PurchaseHistoryRecord>()));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        main.post(() -> listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED),
                params.getPurchaseToken()));
    }
}
