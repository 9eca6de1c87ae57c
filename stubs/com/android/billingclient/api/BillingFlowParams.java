// Stand-in for Google Play Billing Library 4.x (not the real SDK): the product to buy. The stand-in
// never opens a purchase screen, so it does not keep the product.
package com.android.billingclient.api;

public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Builder() {}

        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
