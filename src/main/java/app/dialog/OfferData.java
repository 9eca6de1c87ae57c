/*
 * Plain holder of an offer's sku string, integer type and enabled flag.
 */
package app.dialog;

public class OfferData {
    public String sku;
    public int type;
    public boolean enabled;
}
