/*
 * Builds the home screen from two independent server requests: one fills the auto-cycling image
 * slider, the other fills a vertical list of product sections. Each request's callback sets its
 * own loaded flag and may set the shared hasError flag. updateUIVisibility reads those three flags
 * to choose between the loading layout, the no-connection layout, or neither. The loading layout
 * stays up until both requests have finished, in whichever order they return. The retry button
 * resets all three flags and fires both requests again.
 */
package ir.quanovo.bu.MainFragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import ir.quanovo.bu.Api.sApi;
import ir.quanovo.bu.Fonty.Fonty;
import ir.quanovo.bu.HomeProducts.Home_Products;
import ir.quanovo.bu.HomeProducts.Home_SectionAdapter;
import ir.quanovo.bu.HomeProducts.Home_Sections;
import ir.quanovo.bu.R;
import ir.quanovo.bu.SliderImager.Slider_Adapter;
import ir.quanovo.bu.SliderImager.Slider_Model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    private RecyclerView sectionRecyclerView;
    private SliderView sliderView;
    /**
     * Filled by fetchData and handed to each Home_SectionAdapter; cleared at the start of every
     * successful list response.
     */
    private List<Home_Sections> sections = new ArrayList<>();
    private Home_SectionAdapter sectionAdapter;
    private Slider_Adapter adapter;
    private LinearLayout loadingLayout, notconnectionLayout;
    private Button retryButton;
    private TextView notconnectionText;
    /**
     * Set true by the slider callback on every outcome (empty, parsed or failed), so it records
     * that the request finished, not that it succeeded.
     */
    private boolean isSliderLoaded = false;
    private boolean isListLoaded = false;
    /**
     * Shared by both requests and only reset by retry, so a failed slider request also stops
     * updateUI from attaching a list that parsed correctly.
     */
    private boolean hasError = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Fonty.setFonts(getActivity());

        sectionRecyclerView = view.findViewById(R.id.sectionRecyclerView);
        sectionRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        loadingLayout = view.findViewById(R.id.loadingLayout);
        notconnectionLayout = view.findViewById(R.id.notconnectionLayout);
        notconnectionText = view.findViewById(R.id.notconnectionText);
        retryButton = view.findViewById(R.id.RetryButton);
        // The flags are reset before updateUIVisibility so the loading layout shows again while
        // both requests repeat; sliderView is only read on click, after it is assigned below.
        retryButton.setOnClickListener(v -> {
            hasError = false;
            isSliderLoaded = false;
            isListLoaded = false;
            sliderView.setVisibility(View.VISIBLE);
            updateUIVisibility();
            fetchImagesFromJson();
            fetchData();
        });

        sliderView = view.findViewById(R.id.imageSlider);
        // The section adapter is built from the still-empty list so the slider adapter has a
        // source at creation; updateUI later renews both once the list arrives.
        sectionAdapter = new Home_SectionAdapter(sections, getContext());
        adapter = new Slider_Adapter(getContext(), sectionAdapter.getSliderSections());
        sliderView.setSliderAdapter(adapter);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(2);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(5);
        sliderView.setAutoCycle(true);
        sliderView.startAutoCycle();

        // Both loaded flags are false here, so this first call shows the loading layout before
        // either request starts.
        updateUIVisibility();
        fetchImagesFromJson();
        fetchData();
    }

    private void fetchData() {
        sApi.postArray(getContext(), sApi.P_HOME, new JSONArray(), new sApi.ApiCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray response) {
                try {
                    // Clearing first makes a retry replace rather than append; if parsing fails
                    // midway, the list keeps the sections read so far but they are not displayed.
                    sections.clear();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        // Any missing key or wrong type throws JSONException and ends the whole
                        // parse, so one malformed product drops every section.
                        String header = jsonObject.getString("header");
                        int forSlider = jsonObject.getInt("for_slider");
                        JSONArray dataArray = jsonObject.getJSONArray("data");

                        List<Home_Products> productList = new ArrayList<>();
                        for (int j = 0; j < dataArray.length(); j++) {
                            JSONObject productObject = dataArray.getJSONObject(j);
                            int productId = productObject.getInt("_ProductId");
                            String productName = productObject.getString("_ProductName");
                            String productImage = productObject.getString("_ProductImage");
                            String productCategory = productObject.getString("_ProductCategory");
                            String productCategorysub = productObject.getString("_ProductCategorysub");
                            String productPrice = productObject.getString("_ProductPrice");
                            String productHascheki = productObject.getString("_ProductHascheki");
                            String productPricecheki = productObject.getString("_ProductPricecheki");

                            productList.add(new Home_Products(productId, productName, productImage, productCategory, productCategorysub, productPrice, productHascheki, productPricecheki));
                        }

                        sections.add(new Home_Sections(header, productList, forSlider));
                    }
                    // updateUI is used here instead of updateUIVisibility because the adapters
                    // must be rebuilt with the new sections.
                    isListLoaded = true;
                    updateUI();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure is handled like a network failure: the list counts as
                    // finished and the no-connection layout appears once the slider is also done.
                    hasError = true;
                    isListLoaded = true;
                    updateUIVisibility();
                }
            }

            @Override
            public void onError(String error) {
                hasError = true;
                isListLoaded = true;
                updateUIVisibility();
            }
        });
    }

    private void updateUI() {
        // All three conditions must hold; an empty array, or an error from either request, leaves
        // the previous adapter in place.
        if (!sections.isEmpty() && isListLoaded && !hasError) {
            // A fresh adapter is built instead of notifying the old one, and the slider adapter is
            // then renewed with getSliderSections from this new adapter.
            sectionAdapter = new Home_SectionAdapter(sections, getContext());
            sectionRecyclerView.setAdapter(sectionAdapter);
            adapter.renewSliderSections(sectionAdapter.getSliderSections());
        }
        updateUIVisibility();
    }

    private void fetchImagesFromJson() {
        sApi.postArray(getContext(), sApi.P_HOMESLIDER, new JSONArray(), new sApi.ApiCallback<JSONArray>() {
            @Override
            public void onSuccess(JSONArray response) {
                List<Slider_Model> sliderItems = new ArrayList<>();
                try {
                    // An empty response is not an error: the slider is hidden and counts as
                    // loaded, so the page can finish loading without it.
                    if (response.length() == 0) {
                        sliderView.setVisibility(View.GONE);
                        isSliderLoaded = true;
                        updateUIVisibility();
                        return;
                    }

                    // Only the first element's data array is read; any further elements in the
                    // response are ignored.
                    JSONObject jsonObject = response.getJSONObject(0);
                    JSONArray dataArray = jsonObject.getJSONArray("data");

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject item = dataArray.getJSONObject(i);
                        Slider_Model sliderItem = new Slider_Model();
                        sliderItem.setSliderImage(item.getString("_SliderImage"));
                        sliderItem.setSliderTitle(item.getString("_SliderTitle"));
                        sliderItem.setSliderOpenType(item.getString("_SliderOpenType"));
                        sliderItem.setSliderOpenValue(item.getString("_SliderOpenValue"));
                        sliderItems.add(sliderItem);
                    }
                    adapter.renewItems(sliderItems);
                    sliderView.setVisibility(View.VISIBLE);
                    isSliderLoaded = true;
                    updateUIVisibility();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hasError = true;
                    isSliderLoaded = true;
                    // The slider is made visible again, undoing a hide from an earlier empty
                    // response, while hasError makes updateUIVisibility show the no-connection
                    // layout.
                    showSlider();
                    updateUIVisibility();
                }
            }

            @Override
            public void onError(String error) {
                hasError = true;
                isSliderLoaded = true;
                showSlider();
                updateUIVisibility();
            }
        });
    }

    private void showSlider() {
        sliderView.setVisibility(View.VISIBLE);
    }

    /**
     * Until both flags are true the loading layout wins even if hasError is already set; for
     * example, a fast slider failure with the list still pending keeps the loading layout until
     * the list callback also returns.
     */
    private void updateUIVisibility() {
        if (isSliderLoaded && isListLoaded) {
            if (hasError) {
                loadingLayout.setVisibility(View.GONE);
                notconnectionLayout.setVisibility(View.VISIBLE);
            } else {
                loadingLayout.setVisibility(View.GONE);
                notconnectionLayout.setVisibility(View.GONE);
            }
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            notconnectionLayout.setVisibility(View.GONE);
        }
    }
}
