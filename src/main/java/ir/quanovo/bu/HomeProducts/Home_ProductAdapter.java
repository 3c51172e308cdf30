/*
 * Binds products to clickable cards in a RecyclerView. Each card shows a name and an image. If the
 * product's flag is "1", it shows two prices and a discount percentage; otherwise it shows a
 * single price. Tapping a card opens ProductInfo with the product id. The adapter keeps the list
 * it is given by reference, and updateProducts replaces that list's contents in place and then
 * redraws every item.
 */
package ir.quanovo.bu.HomeProducts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import ir.quanovo.bu.Api.sApi;
import ir.quanovo.bu.Fonty.Fonty;
import ir.quanovo.bu.ProductInfo;
import ir.quanovo.bu.R;

import java.util.List;

public class Home_ProductAdapter extends RecyclerView.Adapter<Home_ProductAdapter.ViewHolder> {

    /**
     * Not copied: clearing or adding here also changes the caller's list.
     */
    private List<Home_Products> products;
    private Context context;

    public Home_ProductAdapter(List<Home_Products> products, Context context) {
        this.products = products;

        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_items_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // The listener is set again on every bind because holders are recycled; it captures this
        // position's product, so a tap opens the item currently shown.
        Home_Products product = products.get(position);
        holder.productClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProductInfo.class);
                // The id is passed as an int extra under the key "productID".
                intent.putExtra("productID", product.get_ProductId());
                context.startActivity(intent);
            }
        });

        holder.nameText.setText(product.get_ProductName());

        // Calling equals on the literal keeps a null flag from throwing; any value other than
        // exactly "1", including null, takes the else branch.
        if ("1".equals(product.get_ProductHascheki())) {
            // In this branch the main price line shows the cheki price in red, and offPriceText
            // shows the regular price beside it.
            holder.priceText.setText(sApi.formatNumber(product.get_ProductPricecheki()) + " \u062a\u0648\u0645\u0627\u0646");
            holder.priceText.setTextColor(Color.parseColor("#F44336"));
            // Show and calculate the offer
            holder.offPriceText.setText(sApi.formatNumber(product.get_ProductPrice()));
            holder.offPriceText.setVisibility(View.VISIBLE);
            holder.TakhfifNaghdi.setText("\u062a\u062e\u0641\u06cc\u0641 \u0646\u0642\u062f\u06cc");
            holder.ChekiParent.setVisibility(View.VISIBLE);
            holder.offerText.setVisibility(View.VISIBLE);
            // The percentage string comes from sApi, which is given the regular price first and
            // the cheki price second, both as raw strings.
            holder.offerText.setText(sApi.calculateDiscountPercentage(product.get_ProductPrice(), product.get_ProductPricecheki()));
        } else {
            // Hide offer-related UI elements
            holder.offPriceText.setVisibility(View.GONE);
            // Every view that the if-branch changes is set again here, because a recycled holder
            // may still show the previous item's offer views and colours.
            holder.ChekiParent.setVisibility(View.GONE);
            holder.offerText.setVisibility(View.GONE);
            holder.TakhfifNaghdi.setText("\u0641\u0642\u0637 \u0646\u0642\u062f\u06cc");
            holder.priceText.setTextColor(Color.parseColor("#888888"));
            holder.priceText.setText(sApi.formatNumber(product.get_ProductPrice()) + " \u062a\u0648\u0645\u0627\u0646");
        }

        // Picasso loads the image in the background; a new load into the same ImageView replaces
        // the earlier request, so a recycled row does not end up with an old image.
        Picasso.get().load(product.get_ProductImage()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Looks up each child view once per inflated row and applies fonts once, rather than on every
     * bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView nameText;
        public TextView priceText;
        public TextView offPriceText;
        public LinearLayout ChekiParent;
        public TextView offerText;
        public TextView TakhfifNaghdi;
        public CardView productClick;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.productImage);
            nameText = itemView.findViewById(R.id.productName);
            priceText = itemView.findViewById(R.id.productPrice);
            offPriceText = itemView.findViewById(R.id.productOffPrice);
            ChekiParent = itemView.findViewById(R.id.ChekiParent);
            offerText = itemView.findViewById(R.id.discountPercentage);
            TakhfifNaghdi = itemView.findViewById(R.id.TakhfifNaghdi);
            productClick = itemView.findViewById(R.id.productClick);
            Fonty.setFonts((ViewGroup) itemView);
        }
    }

    /**
     * Does nothing while isLoading is true. Otherwise the held list is cleared before newProducts
     * is added; if both are the same list, clear empties it and nothing is added.
     * notifyDataSetChanged then rebinds every visible card.
     */
    public void updateProducts(List<Home_Products> newProducts, boolean isLoading) {
        if (!isLoading) {
            products.clear();
            products.addAll(newProducts);
            notifyDataSetChanged();
        }
    }

}
