/*
 * Holds one purchase record as plain mutable fields, set and read only through getters and
 * setters, with no validation, so any string field stays null until it is set.
 */
package ir.quanovo.bu.AllPurchases;

public class Purchase {
    private String _InvoiceNumber;
    private String _PurchaseWay;

    private String _Date;
    /**
     * A whole-number total that the adapter turns into a string and formats for display.
     */
    private int _TotalPrice;

    /**
     * Kept as a string code, which the adapter matches against the exact texts "0", "1", "2" and
     * "-200".
     */
    private String _State;

    public String getInvoiceNumber() {
        return _InvoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this._InvoiceNumber = invoiceNumber;
    }

    public String getPurchaseWay() {
        return _PurchaseWay;
    }

    public void setPurchaseWay(String purchaseWay) {
        this._PurchaseWay = purchaseWay;
    }

    public String getDate() {
        return _Date;
    }

    public void setDate(String date) {
        _Date = date;
    }

    public int getTotalPrice() {
        return _TotalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        _TotalPrice = totalPrice;
    }

    public String getState() {
        return _State;
    }

    public void setState(String state) {
        this._State = state;
    }
}
