/*
 * Holds one product record as the server sent it, with every field kept as a string, including the
 * prices and the flag fields. The class does no validation or conversion; ProductInfo parses the
 * prices to int when adding to the cart and compares the flags against "1" itself.
 */
package ir.quanovo.bu;

public class ProductInfo_Model
{
    private String productId;
    private String productName;
    private String productDescription;
    private String productImage;
    private String productCategory;
    private String productCategorySub;
    private String productPrice;
    private String hascheki;
    private String productPricecheki;
    private String hasGaranty;
    private String productGaranty;
    private String productInbox;

    /**
     * All twelve arguments are strings and positional, so swapping two would still compile;
     * ProductInfo passes them in the order it reads the JSON keys.
     */
    public ProductInfo_Model(String productId, String productName, String productDescription, String productImage, String productCategory, String productCategorySub, String productPrice, String hascheki, String productPricecheki, String hasGaranty, String productGaranty, String productInbox)
    {
        this.productId = productId;
        this.productName = productName;
        this.productDescription = productDescription;
        this.productImage = productImage;
        this.productCategory = productCategory;
        this.productCategorySub = productCategorySub;
        this.productPrice = productPrice;
        this.hascheki = hascheki;
        this.productPricecheki = productPricecheki;
        this.hasGaranty = hasGaranty;
        this.productGaranty = productGaranty;
        this.productInbox = productInbox;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public String getProductImage() {
        return productImage;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public String getProductCategorySub() {
        return productCategorySub;
    }

    public String getProductPrice() {
        return productPrice;
    }

    /**
     * Despite the is prefix this returns the raw flag string, not a boolean; callers test it with
     * "1".equals, so null or any other text means no.
     */
    public String isHascheki() {
        return hascheki;
    }

    public String getProductPricecheki() {
        return productPricecheki;
    }

    /**
     * Returns the raw flag string as well; ProductInfo shows the warranty months only when it
     * equals "1".
     */
    public String isHasGaranty() {
        return hasGaranty;
    }

    public String getProductGaranty() {
        return productGaranty;
    }

    public String getProductInbox() {
        return productInbox;
    }
}
