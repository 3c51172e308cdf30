/*
 * Turns a list of Purchase records into RecyclerView rows. onCreateViewHolder inflates one row
 * layout, and the holder looks up its views once. onBindViewHolder then fills those views from the
 * record at each position. Each row shows the invoice number, date and formatted total. Its state
 * string sets the progress level, which status icon is shown, and the status label's text and
 * color. The row's button opens CustomWebView with an invoice URL built from the invoice number.
 */
package ir.quanovo.bu.AllPurchases;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.quanovo.bu.Api.sApi;
import ir.quanovo.bu.CustomWebView;
import ir.quanovo.bu.Fonty.Fonty;
import ir.quanovo.bu.R;

import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.PurchaseViewHolder> {
    private List<Purchase> purchaseList;
    private Context context;

    /**
     * Keeps the caller's list by reference, so later changes to it appear once the caller notifies
     * the adapter.
     */
    public PurchaseAdapter(List<Purchase> purchaseList, Context context) {
        this.purchaseList = purchaseList;
        this.context = context;
    }

    @NonNull
    @Override
    public PurchaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_purchase, parent, false);
        return new PurchaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseViewHolder holder, int position) {
        Purchase purchase = purchaseList.get(position);

        // States are matched by exact string. For example, "2" sets progress to 100, shows the
        // first icon, hides the progress row and uses the green label.
        if (purchase.getState().equals("0")) {
            holder.progress.setProgress(20);

            // Both icons are hidden explicitly because rows are recycled, and an earlier binding
            // may have left one visible.
            holder.stateImg.setVisibility(View.GONE);
            holder.stateImg1.setVisibility(View.GONE);

            holder.progressLayout.setVisibility(View.VISIBLE);

            holder.stateText.setText("وضعیت سفارش");
            holder.stateText.setTextColor(Color.parseColor("#888888"));
        } else if (purchase.getState().equals("1")) {
            holder.progress.setProgress(50);

            holder.stateImg.setVisibility(View.GONE);
            holder.stateImg1.setVisibility(View.GONE);

            holder.progressLayout.setVisibility(View.VISIBLE);

            holder.stateText.setText("وضعیت سفارش");
            holder.stateText.setTextColor(Color.parseColor("#888888"));
        } else if (purchase.getState().equals("2")) {
            holder.progress.setProgress(100);

            holder.stateImg.setVisibility(View.VISIBLE);
            holder.stateImg1.setVisibility(View.GONE);

            holder.progressLayout.setVisibility(View.GONE);

            holder.stateText.setText("تحویل داده شد");
            holder.stateText.setTextColor(Color.parseColor("#00695C"));
        } else if (purchase.getState().equals("-200")) {
            holder.stateText.setText("سفارش رد شد");
            holder.stateText.setTextColor(Color.parseColor("#E53935"));

            holder.stateImg.setVisibility(View.GONE);
            holder.stateImg1.setVisibility(View.VISIBLE);

            holder.progressLayout.setVisibility(View.GONE);
        }

        holder.factorInvoiceNumber.setText("شماره فاکتور : " + purchase.getInvoiceNumber());

        holder.factorDate.setText("تاریخ ثبت سفارش : " + purchase.getDate());
        // The int total is passed to sApi.formatNumber as a decimal string, so 150000 goes in as
        // "150000", and the currency word is appended after it.
        holder.factorAllPrice.setText("مجموع قیمت سفارش : " + sApi.formatNumber(String.valueOf(purchase.getTotalPrice())) + " تومان");

        // Each bind sets a new listener that replaces the one from the row's previous item, so a
        // click always uses the purchase bound here.
        holder.factorSeeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CustomWebView.class);
                // The invoice page is keyed by the invoice number.
                // No new-task flag is set, so the context needs to be able to start activities
                // directly.
                intent.putExtra("WEBVIEW_URL", "https://shop.example/api/invoice/show/invoice.php?factor=" + purchase.getInvoiceNumber());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the list size on every call, so the count follows the caller's list.
        return purchaseList.size();
    }

    /**
     * Caches the row's child views so each bind reuses them instead of searching the view tree
     * again.
     */
    public static class PurchaseViewHolder extends RecyclerView.ViewHolder {
        TextView factorInvoiceNumber;
        TextView factorDate;
        TextView factorAllPrice;
        Button factorSeeButton;

        TextView stateText;
        ProgressBar progress;
        LinearLayout progressLayout;

        ImageView stateImg;
        ImageView stateImg1;

        public PurchaseViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fonts are applied once per inflated row; the cast requires the row layout's root to
            // be a ViewGroup.
            Fonty.setFonts((ViewGroup) itemView);

            factorInvoiceNumber = itemView.findViewById(R.id.factorInvoiceNumber);
            factorDate = itemView.findViewById(R.id.factorDate);
            factorAllPrice = itemView.findViewById(R.id.factorAllprice);
            factorSeeButton = itemView.findViewById(R.id.factorSeeButton);

            stateText = itemView.findViewById(R.id.stateText);
            progress = itemView.findViewById(R.id.progressBar);
            progressLayout = itemView.findViewById(R.id.progressLayout);
            stateImg = itemView.findViewById(R.id.stateImg);
            stateImg1 = itemView.findViewById(R.id.stateImg1);
        }
    }
}
