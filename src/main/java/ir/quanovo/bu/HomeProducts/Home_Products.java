/*
 * A product record, passed by value, that carries an id, a name, an image reference, category
 * fields, prices and a cheki flag. It implements Parcelable so that lists of products can travel
 * inside a Bundle. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order. Prices and the flag stay strings; the adapters format and compare them.
 */
package ir.quanovo.bu.HomeProducts;

import android.os.Parcel;
import android.os.Parcelable;

public class Home_Products implements Parcelable {
    private int _ProductId;
    private String _ProductName;
    private String _ProductImage;
    private String _ProductCategory;
    private String _ProductCategorysub;
    private String _ProductPrice;
    private String _ProductHascheki;
    private String _ProductPricecheki;


    public Home_Products(int _ProductId, String _ProductName, String _ProductImage, String _ProductCategory, String _ProductCategorysub, String _ProductPrice, String _ProductHascheki, String _ProductPricecheki) {
        this._ProductId = _ProductId;
        this._ProductName = _ProductName;
        this._ProductImage = _ProductImage;
        this._ProductCategory = _ProductCategory;
        this._ProductCategorysub = _ProductCategorysub;
        this._ProductPrice = _ProductPrice;
        this._ProductHascheki = _ProductHascheki;
        this._ProductPricecheki = _ProductPricecheki;
    }


    /**
     * Parcel readers such as getParcelableArrayList use CREATOR to rebuild items; it calls the
     * Parcel constructor.
     */
    public static final Creator<Home_Products> CREATOR = new Creator<Home_Products>() {
        @Override
        public Home_Products createFromParcel(Parcel in) {
            return new Home_Products(in);
        }

        @Override
        public Home_Products[] newArray(int size) {
            // A negative size is clamped to 0, so creating the array never throws
            // NegativeArraySizeException.
            return new Home_Products[Math.max(size, 0)];
        }
    };

    public int get_ProductId() {
        return _ProductId;
    }

    public String get_ProductName() {
        return _ProductName;
    }

    public String get_ProductImage() {
        return _ProductImage;
    }

    public String get_ProductCategory() {
        return _ProductCategory;
    }

    public String get_ProductCategorysub() {
        return _ProductCategorysub;
    }

    public String get_ProductPrice() {
        return _ProductPrice;
    }

    public String get_ProductHascheki() {
        return _ProductHascheki;
    }

    public String get_ProductPricecheki() {
        return _ProductPricecheki;
    }

    // Parcelable methods

    // Constructor to create an object from a Parcel
    protected Home_Products(Parcel in) {
        // Must mirror writeToParcel exactly: the int id first, then seven strings. Swapping two
        // reads would silently exchange fields, for example the name and the image.
        _ProductId = in.readInt();
        _ProductName = in.readString();
        _ProductImage = in.readString();
        _ProductCategory = in.readString();
        _ProductCategorysub = in.readString();
        _ProductPrice = in.readString();
        _ProductHascheki = in.readString();
        _ProductPricecheki = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString returns null for it, so null fields survive the
        // round trip.
        dest.writeInt(_ProductId);
        dest.writeString(_ProductName);
        dest.writeString(_ProductImage);
        dest.writeString(_ProductCategory);
        dest.writeString(_ProductCategorysub);
        dest.writeString(_ProductPrice);
        dest.writeString(_ProductHascheki);
        dest.writeString(_ProductPricecheki);
    }
}
