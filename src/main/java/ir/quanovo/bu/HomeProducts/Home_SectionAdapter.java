/*
 * Shows home-page sections as vertical rows, each with a header and a horizontal strip of
 * products. The constructor splits the incoming sections by forSlider. Sections whose value equals
 * 1 go to sliderSections, which is exposed through getSliderSections; the rest feed this adapter's
 * rows. Each row shows at most its first ten products. When a section has more than ten, a button
 * passes the full list and the header to MainActivity's fragment navigator.
 */
package ir.quanovo.bu.HomeProducts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.quanovo.bu.Fonty.Fonty;
import ir.quanovo.bu.MainActivity;
import ir.quanovo.bu.R;

import java.util.ArrayList;
import java.util.List;

public class Home_SectionAdapter extends RecyclerView.Adapter<Home_SectionAdapter.ViewHolder> {

    /**
     * Both lists are filled once by the constructor; the caller's list is not kept, so later
     * changes to it do not reach this adapter.
     */
    private List<Home_Sections> sections = new ArrayList<>();
    private List<Home_Sections> sliderSections = new ArrayList<>();
    private Context context;

    public Home_SectionAdapter(List<Home_Sections> sections, Context context) {
        this.context = context;

        for (Home_Sections section : sections) {
            // Only exactly 1 counts as slider; values such as 0 or 2 become regular rows.
            if (section.getForSlider() == 1) {
                sliderSections.add(section);
            } else {
                this.sections.add(section);
            }
        }
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<Home_Sections> getSliderSections() {
        return sliderSections;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_items_section, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Home_Sections section = sections.get(position);

        holder.headerText.setText(section.getHeader());

        // Above ten items, only a subList view of indexes 0 to 9 is shown. For example, 25
        // products show ten and make the button visible, while exactly 10 show all of them with no
        // button.
        List<Home_Products> subProducts = section.getData().size() > 10 ? section.getData().subList(0, 10) : section.getData();
        // A new adapter is made on every bind, so a strip's scroll position is not kept when its
        // row is recycled.
        Home_ProductAdapter productAdapter = new Home_ProductAdapter(subProducts, context);

        // With reverseLayout set to true, the first product sits at the end edge of the strip
        // instead of the start.
        holder.productRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true));
        holder.productRecyclerView.setAdapter(productAdapter);

        // The full list is copied into a new ArrayList, so the opened fragment gets its own list
        // rather than the section's.
        if (section.getData().size() > 10) {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener(v -> {
                // Show the full product list in a new Fragment
                if (context instanceof MainActivity) {
                    ((MainActivity) context).getFragmentNavigator().showAllProductListFragment(new ArrayList<>(section.getData()), section.getHeader());
                }
            });
        } else {
            // Hidden explicitly, because a recycled row may still show the button from a larger
            // section.
            holder.moreButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView headerText;
        public RecyclerView productRecyclerView;
        public Button moreButton;

        public ViewHolder(View itemView) {
            super(itemView);

            headerText = itemView.findViewById(R.id.sectionHeader);
            productRecyclerView = itemView.findViewById(R.id.productRecyclerView);
            moreButton = itemView.findViewById(R.id.moreButton);
            Fonty.setFonts((ViewGroup) itemView);
        }
    }
}
