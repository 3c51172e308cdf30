/*
 * Runs a product search against the server and shows the results in a two-column grid. The
 * keyboard's search action and the retry button both call performSearch, which switches to the
 * loading state, posts the query as the search form field, and maps the first response element's
 * data array into Home_Products. Statement is the one place that toggles the loading,
 * no-connection and not-found layouts, driven by a numeric code chosen in each callback branch.
 * onResume closes the keyboard when the screen comes back.
 */
package ir.quanovo.bu.MainFragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.quanovo.bu.Api.sApi;
import ir.quanovo.bu.Fonty.Fonty;
import ir.quanovo.bu.HomeProducts.Home_ProductAdapter;
import ir.quanovo.bu.HomeProducts.Home_Products;
import ir.quanovo.bu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    private EditText searchEditText;
    private RecyclerView searchRecyclerView;
    private Home_ProductAdapter productAdapter;
    /**
     * Shared with productAdapter from construction; cleared at the start of every successful
     * response.
     */
    private List<Home_Products> productList;


    private LinearLayout loadingLayout, notconnectionLayout, notfoundLayout;
    private Button retryButton;
    private TextView notconnectionText, searchforText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Fonty.setFonts(getActivity());

        searchEditText = view.findViewById(R.id.searchEditText);
        searchRecyclerView = view.findViewById(R.id.searchRecyclerView);
        // The not-found state uses the layout whose id is emptyCartLayout.
        notfoundLayout = view.findViewById(R.id.emptyCartLayout);

        loadingLayout = view.findViewById(R.id.loadingLayout);
        notconnectionLayout = view.findViewById(R.id.notconnectionLayout);
        notconnectionText = view.findViewById(R.id.notconnectionText);
        searchforText = view.findViewById(R.id.searchforText);
        retryButton = view.findViewById(R.id.RetryButton);

        productList = new ArrayList<>();
        productAdapter = new Home_ProductAdapter(productList, getActivity());

        searchRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        searchRecyclerView.setAdapter(productAdapter);

        // Only IME_ACTION_SEARCH is consumed; returning false for other actions leaves them to the
        // default handling.
        searchEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String query = searchEditText.getText().toString().trim();
                // The query is trimmed first, so a field of only spaces counts as empty and shows
                // a toast instead of searching.
                if (!query.isEmpty()) {
                    performSearch(query);
                } else {
                    Toast.makeText(getActivity(), "لطفا نام محصول را بنویسید !", Toast.LENGTH_SHORT).show();
                }
                // The keyboard is hidden in both branches, whether or not a search started.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry re-reads the current field text instead of keeping the last query, and
                // unlike the editor action it does not check for an empty string.
                String query = searchEditText.getText().toString().trim();
                performSearch(query);
            }
        });
    }

    private void performSearch(String query) {
        // Code 2 shows the loading layout and hides the other two before the request is sent.
        Statement(2, "NULLER");
        Map<String, String> params = new HashMap<>();
        params.put("search", query);

        sApi.postForm(getActivity(), sApi.P_SEARCH, params, new sApi.ApiCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray response) {
                try {
                    // The list is cleared before the size checks, but the adapter is only given
                    // the list in the branch that found items.
                    productList.clear();

                    // An empty outer array and an empty data array both lead to code 3, the
                    // not-found state; only the first outer element is ever read.
                    if (response.length() > 0) {
                        JSONObject jsonObject = response.getJSONObject(0);
                        JSONArray dataArray = jsonObject.getJSONArray("data");

                        if (dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject item = dataArray.getJSONObject(i);
                                Home_Products newProduct = new Home_Products(
                                        item.getInt("_ProductId"),
                                        item.getString("_ProductName"),
                                        item.getString("_ProductImage"),
                                        item.getString("_ProductCategory"),
                                        item.getString("_ProductCategorysub"),
                                        item.getString("_ProductPrice"),
                                        item.getString("_ProductHascheki"),
                                        item.getString("_ProductPricecheki")
                                );
                                productList.add(newProduct);
                            }

                            // After the adapter gets the new list, the grid scrolls back to the
                            // first item, so a new search does not open partway down the previous
                            // results.
                            productAdapter.updateProducts(productList, true);
                            searchRecyclerView.scrollToPosition(0);
                            productAdapter.notifyDataSetChanged();
                            Statement(200, "NULLER");
                        } else {
                            Statement(3, "NULLER");
                        }
                    } else {
                        Statement(3, "NULLER");
                    }
                } catch (Exception e) {
                    // Any exception while reading items, such as a missing key, shows the
                    // no-connection state with code 1, the same as a request error.
                    Statement(1, "NULLER");
                }
            }

            @Override
            public void onError(String error) {
                Statement(1, "NULLER");
            }
        });


    }

    /**
     * Code 1 shows the no-connection layout, 2 the loading layout, 3 the not-found layout with the
     * query, and 200 hides all three; any other code changes nothing. No code changes
     * searchRecyclerView's visibility.
     */
    public void Statement(int Code, String Information) {
        if (Code == 1) {
            notfoundLayout.setVisibility(View.GONE);
            notconnectionLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        } else if (Code == 2) {
            notfoundLayout.setVisibility(View.GONE);
            notconnectionLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        } else if (Code == 3) {
            // The text is read from the field when this state is shown, so it reflects any edits
            // made while the request was in flight.
            searchforText.setText("برای جستجو : " + searchEditText.getText().toString().trim());
            notfoundLayout.setVisibility(View.VISIBLE);
            notconnectionLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        } else if (Code == 200) {
            notfoundLayout.setVisibility(View.GONE);
            notconnectionLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing focus and hiding the keyboard with the root view's window token closes any
        // keyboard left open when the fragment resumes.
        searchEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }
}
