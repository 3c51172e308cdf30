/*
 * Holds one cart line: the quantity, the unit price in cash and by cheque, the two line totals,
 * and whether the product may be bought by cheque. Only the quantity and the two totals can
 * change. The setters do not recompute anything, so code that changes the quantity must also set
 * both totals. In the cart test, 3 units at 12,000 cash and 11,000 cheque give totals of 36,000
 * and 33,000.
 */
package ir.quanovo.bu.CartManageri;

/**
 * One cart line. CartManager stores it with Gson, and the purchase request sends it as it is, so
 * the field names are what the server reads.
 */
public class CartItem {
    private String productId;
    private String productName;
    private int quantity;
    private int priceCheki;
    private int totalPriceCheki;
    private int totalPrice;
    private boolean hasCheki;
    private int price;

    /**
     * Argument order matters: several ints sit side by side, and swapping two of them still
     * compiles.
     */
    public CartItem(String productId, String productName, int quantity, int priceCheki, int totalPriceCheki, int totalPrice, boolean hasCheki, int price) {
        this.productId = productId;
        this.productName = productName;
        this.quantity = quantity;
        this.priceCheki = priceCheki;
        this.totalPriceCheki = totalPriceCheki;
        this.totalPrice = totalPrice;
        this.hasCheki = hasCheki;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Changes only the count. totalPrice and totalPriceCheki keep their old values until they are
     * set separately.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getPriceCheki() {
        return priceCheki;
    }

    public int getTotalPriceCheki() {
        return totalPriceCheki;
    }

    public void setTotalPriceCheki(int totalPriceCheki) {
        this.totalPriceCheki = totalPriceCheki;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * Gson reads and writes the field hasCheki, not this getter. A false value is what stops the
     * cart test's cheque payment.
     */
    public boolean isHasCheki() {
        return hasCheki;
    }

    public int getPrice() {
        return price;
    }
}
