/*
 * Keeps the cart as one JSON string in a private SharedPreferences file, written and read whole
 * with Gson. Each read builds a new list, so the totals reflect the last saved cart, not any list
 * held in memory. Callers therefore save before reading the totals.
 */
package ir.quanovo.bu.CartManageri;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CartManager {
    private static final String PREF_NAME = "CartPrefs";
    private static final String KEY_CART_ITEMS = "cart_items";
    private SharedPreferences prefs;
    private Gson gson;

    public CartManager(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        gson = new Gson();
    }

    public void saveCart(List<CartItem> cartItems) {
        String json = gson.toJson(cartItems);
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a getCart right after this sees the new cart.
        prefs.edit().putString(KEY_CART_ITEMS, json).apply();
    }

    public void clearCart() {
        prefs.edit().remove(KEY_CART_ITEMS).apply();
    }

    public List<CartItem> getCart() {
        String json = prefs.getString(KEY_CART_ITEMS, null);
        // With no stored key, for example after clearCart, the result is a new empty list.
        if (json == null) return new ArrayList<>();
        Type type = new TypeToken<List<CartItem>>() {}.getType();
        return gson.fromJson(json, type);
    }

    public int getTotalPriceCash() {
        int total = 0;
        for (CartItem item : getCart()) {
            // Items that allow cheki add their totalPrice; all other items add their
            // totalPriceCheki.
            total += item.isHasCheki() ? item.getTotalPrice() : item.getTotalPriceCheki();
        }
        return total;
    }

    public int getTotalPriceCheki() {
        int total = 0;
        for (CartItem item : getCart()) {
            // For example, an item that allows cheki with a priceCheki of 120 and a quantity of 2
            // adds 240. Items that don't allow cheki add totalPrice plus totalPriceCheki.
            total += item.isHasCheki() ? (item.getPriceCheki()*item.getQuantity()) : (item.getTotalPrice()+item.getTotalPriceCheki());
        }
        return total;
    }
}
