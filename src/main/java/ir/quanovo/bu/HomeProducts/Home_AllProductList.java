/*
 * Shows a titled two-column grid of products. newInstance puts the product list and header into
 * the argument bundle, and onCreate reads them back into fields. onCreateView then inflates the
 * layout, applies fonts, sets the header text and hands the list to a Home_ProductAdapter.
 * updateData later swaps in a new list and header; it must be called only after onCreateView,
 * because it uses productRecyclerView without a null check.
 */
package ir.quanovo.bu.HomeProducts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.quanovo.bu.Fonty.Fonty;
import ir.quanovo.bu.R;

import java.util.ArrayList;
import java.util.List;

public class Home_AllProductList extends Fragment {

    /**
     * Shared by newInstance and onCreate; if the two sides used different keys, the fields would
     * be read back as null.
     */
    private static final String ARG_PRODUCTS = "products";
    private static final String ARG_HEADER = "header";
    private RecyclerView productRecyclerView;
    private TextView headerTextView;
    private Home_ProductAdapter productAdapter;
    private List<Home_Products> products;
    private String header;

    /**
     * Arguments go through setArguments rather than a constructor so the framework can rebuild the
     * fragment with them later; the list must be Parcelable to fit putParcelableArrayList.
     */
    public static Home_AllProductList newInstance(ArrayList<Home_Products> products, String header) {
        Home_AllProductList fragment = new Home_AllProductList();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PRODUCTS, products);
        args.putString(ARG_HEADER, header);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, products and header both stay null.
        if (getArguments() != null) {
            products = getArguments().getParcelableArrayList(ARG_PRODUCTS);
            header = getArguments().getString(ARG_HEADER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homelistproduct, container, false);
        Fonty.setFonts((ViewGroup) view);
        headerTextView = view.findViewById(R.id.sectionHeader);
        productRecyclerView = view.findViewById(R.id.productRecyclerView);

        // Set the header
        if (headerTextView != null) {
            headerTextView.setText(header);
        }

        // Set up product adapter
        if (productRecyclerView != null) {
            // Two columns: for example, 5 products fill three rows, and the last row holds one
            // item.
            productRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            // The adapter keeps this same list object rather than a copy, so the adapter's
            // updateProducts writes into the fragment's products list as well.
            productAdapter = new Home_ProductAdapter(products, getContext());
            productRecyclerView.setAdapter(productAdapter);
        }

        return view;
    }

    public void updateData(ArrayList<Home_Products> newProducts, String newHeader) {
        // After this assignment the field no longer points at the list the adapter holds; the
        // adapter only gets the new contents through updateProducts below.
        this.products = newProducts;
        this.header = newHeader;

        // Scroll to the top of the RecyclerView after updating the data
        productRecyclerView.scrollToPosition(0);

        // Update the header TextView
        if (headerTextView != null) {
            headerTextView.setText(this.header);
        }

        // Update the product adapter
        if (productAdapter != null) {
            // The adapter clears its own list before it copies, so it is handed a copy: the list
            // passed here may be the one it holds.
            productAdapter.updateProducts(new ArrayList<>(this.products), false);
        }
    }
}
