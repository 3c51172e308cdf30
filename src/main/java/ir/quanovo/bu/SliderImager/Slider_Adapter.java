/*
 * Feeds the auto image slider. renewItems supplies the slides. renewSliderSections supplies the
 * home sections that a "section" tap searches through. Binding loads the slide image with Picasso,
 * sets the title, and attaches a listener that sends the slide to open. Because the two lists are
 * set separately, the sections must be renewed before a section slide is tapped, or the tap finds
 * no match.
 */
package ir.quanovo.bu.SliderImager;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.smarteist.autoimageslider.SliderViewAdapter;
import com.squareup.picasso.Picasso;

import ir.quanovo.bu.CustomWebView;
import ir.quanovo.bu.Fonty.Fonty;
import ir.quanovo.bu.HomeProducts.Home_Sections;
import ir.quanovo.bu.MainActivity;
import ir.quanovo.bu.ProductInfo;
import ir.quanovo.bu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home slider's pages. A tap opens what the slide names: open type "product" opens ProductInfo
 * with the value as product id, "link" opens the value in the web view, and "section" shows the
 * products of the slider section whose header is the value.
 */
public class Slider_Adapter extends SliderViewAdapter<Slider_Adapter.SliderAdapterVH> {
    private final Context context;
    private List<Home_Sections> sliderSections;
    /**
     * Starts empty, so getCount is 0 until renewItems is called.
     */
    private List<Slider_Model> items = new ArrayList<>();

    public Slider_Adapter(Context context, List<Home_Sections> sliderSections) {
        this.context = context;
        this.sliderSections = sliderSections;
    }

    public void renewItems(List<Slider_Model> sliderItems) {
        items = sliderItems;
        notifyDataSetChanged();
    }

    public void renewSliderSections(List<Home_Sections> sections) {
        // Nothing is notified here, because the sections change only where a tap leads, not what
        // is drawn.
        sliderSections = sections;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        return new SliderAdapterVH(LayoutInflater.from(context).inflate(R.layout.image_slider_layout_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH holder, int position) {
        Slider_Model item = items.get(position);
        holder.title.setText(item.getSliderTitle());
        // The placeholder shows until the image arrives. Picasso drops an earlier load that
        // targets the same ImageView when a page is reused.
        Picasso.get().load(item.getSliderImage()).placeholder(R.drawable.loadimage2).into(holder.image);
        // The listener captures this position's item, so a rebind replaces it with the new slide.
        holder.itemView.setOnClickListener(v -> open(item));
    }

    private void open(Slider_Model item) {
        String value = item.getSliderOpenValue();
        // A switch on a null open type throws NullPointerException. An unknown type matches no
        // case, so the tap does nothing.
        switch (item.getSliderOpenType()) {
            case "product":
                // Integer.parseInt throws on a non-numeric value. In the home test, the slide at
                // page 0 opens product 1.
                context.startActivity(new Intent(context, ProductInfo.class).putExtra("productID", Integer.parseInt(value)));
                break;
            case "link":
                context.startActivity(new Intent(context, CustomWebView.class).putExtra("WEBVIEW_URL", value));
                break;
            case "section":
                // The loop does not stop at the first match, so every section whose header equals
                // the value opens a list. The check only works when the adapter was built with a
                // MainActivity as its context. The section data is copied into a new ArrayList
                // before it is passed on.
                for (Home_Sections section : sliderSections) {
                    if (section.getHeader().equals(value) && context instanceof MainActivity) {
                        ((MainActivity) context).getFragmentNavigator().showAllProductListFragment(new ArrayList<>(section.getData()), section.getHeader());
                    }
                }
                break;
        }
    }

    public static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        final ImageView image;
        final TextView title;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            // Fonts are set once when the page view is created, the same way as for message rows.
            Fonty.setFonts((ViewGroup) itemView);
            image = itemView.findViewById(R.id.iv_auto_image_slider);
            title = itemView.findViewById(R.id.tv_auto_image_slider);
        }
    }
}
