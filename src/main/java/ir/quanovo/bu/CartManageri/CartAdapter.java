/*
 * Binds each cart item to a row showing its name, quantity, unit price and line total, with a
 * delete button. The adapter works on the same list object that CartActivity holds. A delete
 * removes the item from that list, saves it through CartManager, and asks the hosting CartActivity
 * to refresh its totals and the cart count.
 */
package ir.quanovo.bu.CartManageri;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.quanovo.bu.Api.sApi;
import ir.quanovo.bu.Fonty.Fonty;
import ir.quanovo.bu.MainActivity;
import ir.quanovo.bu.R;

import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {
    private List<CartItem> cartItems;
    private CartManager cartManager;

    public CartAdapter(List<CartItem> cartItems, CartManager cartManager) {
        this.cartItems = cartItems;
        this.cartManager = cartManager;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cart_item_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CartItem item = cartItems.get(position);
        holder.productName.setText(item.getProductName());

        String quantity = String.valueOf(item.getQuantity());
        holder.quantity.setText((sApi.formatNumber(quantity)));

        String price = String.valueOf(item.getPrice());
        String pricecheki = String.valueOf(item.getPriceCheki());
        String totalprice = String.valueOf(item.getTotalPrice());
        String totalpricecheki = String.valueOf(item.getTotalPriceCheki());

        // By default the row shows only the cheki unit price and cheki total.
        holder.price.setText((sApi.formatNumber(pricecheki)));
        holder.totalPrice.setText((sApi.formatNumber(totalpricecheki)));

        // Items that allow cheki overwrite both fields, showing the cash and cheki figures on
        // separate lines.
        if (item.isHasCheki()) {
            holder.price.setText("نقد" + "\n" + (sApi.formatNumber(price)) + "\n\n" +"چک" + "\n" + (sApi.formatNumber(pricecheki)));
            holder.totalPrice.setText("نقد" +"\n" + (sApi.formatNumber(totalprice)) + "\n\n" +"چک" + "\n" +(sApi.formatNumber(totalpricecheki)));
        }

        // The row's position is read at the tap, so a second tap on a row already removed does
        // nothing.
        holder.deleteButton.setOnClickListener(v -> {
            int current = holder.getBindingAdapterPosition();
            if (current == RecyclerView.NO_POSITION) return;
            // Removes the item, saves, and only then refreshes the totals, because those totals
            // are read back from storage.
            cartItems.remove(current);
            cartManager.saveCart(cartItems);
            notifyItemRemoved(current);
            // Rebinds the rows from the removed position onward, so the rows that moved show the
            // right content.
            notifyItemRangeChanged(current, cartItems.size());
            ((CartActivity) v.getContext()).updateTotalPrices();
            MainActivity.UpdateCartCount(v.getContext());

        });
    }

    @Override
    public int getItemCount() {
        return cartItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView productName, quantity, price, totalPrice;
        Button deleteButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fonts are applied to the whole row before the individual views are looked up.
            Fonty.setFonts((ViewGroup) itemView);
            productName = itemView.findViewById(R.id.cartProductName);
            quantity = itemView.findViewById(R.id.cartQuantity);
            price = itemView.findViewById(R.id.cartPrice);
            totalPrice = itemView.findViewById(R.id.cartTotalPrice);
            deleteButton = itemView.findViewById(R.id.deleteButton);
        }
    }
}
