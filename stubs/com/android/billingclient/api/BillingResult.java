// Stand-in for Google Play Billing Library 4.x (not the real SDK): a response code; the stand-in gives no debug message.
package com.android.billingclient.api;

public final class BillingResult {
    private int responseCode;

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return "";
    }

    public static final class Builder {
        private final BillingResult result = new BillingResult();

        private Builder() {}

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }
}
