/*
 * Robolectric tests for the home screen, run with user 1001 signed in against Device's shop
 * server. Each test launches MainActivity itself, so it can first edit the shop data or stop the
 * shop. It then waits for the home fragment's loading layout to hide. The checks cover section
 * rows and their 10-card limit, card texts and prices, the full list opened with the more button,
 * failure and retry, and slider paging and taps. The tall screen qualifier keeps rows laid out, so
 * their holders can be looked up.
 */
package ir.quanovo.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import apphost.Device;

import com.google.gson.JsonArray;
import com.smarteist.autoimageslider.SliderView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Home sections and the slider, signed in as user 1001. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class HomeTest {
    private Device device;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        // Signing in before each launch lets tests change the shop data in between.
        device.signIn("1001");
    }

    @After
    public void tearDown() {
        device.shop.stop();
    }

    private View home() throws Exception {
        main = device.launch();
        // The home fragment is found by the tag FragmentNavigator gives it, not by a view id.
        View home = main.getSupportFragmentManager().findFragmentByTag(FragmentNavigator.TAG_HOME_FRAGMENT).getView();
        View loading = home.findViewById(R.id.loadingLayout);
        device.waitFor(() -> loading.getVisibility() == View.GONE);
        return home;
    }

    private static RecyclerView row(View home, int section) {
        RecyclerView sections = home.findViewById(R.id.sectionRecyclerView);
        // Each section row holds its own horizontal product list. This returns that inner
        // RecyclerView.
        return sections.findViewHolderForAdapterPosition(section).itemView.findViewById(R.id.productRecyclerView);
    }

    @Test
    public void sectionsShowAtMostTenCardsAndMoreOpensTheFullListOnTheHomeStack() throws Exception {
        View home = home();
        RecyclerView sections = home.findViewById(R.id.sectionRecyclerView);
        // The home reply has three sections, but the slider section feeds the slider and is not
        // shown as a row.
        assertEquals("the slider section is not a row", 2, sections.getAdapter().getItemCount());
        View first = sections.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("پرفروش‌ترین‌ها", ((TextView) first.findViewById(R.id.sectionHeader)).getText().toString());
        // The first section holds 12 products, but its row shows only 10. Because there are more,
        // the more button is shown.
        assertEquals(10, row(home, 0).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, first.findViewById(R.id.moreButton).getVisibility());
        assertEquals(4, row(home, 1).getAdapter().getItemCount());
        // The second section has only 4 products, so it needs no more button.
        assertEquals(View.GONE, sections.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.moreButton).getVisibility());

        View cardView = row(home, 0).findViewHolderForAdapterPosition(1).itemView;
        // Picasso loads images asynchronously, so the test waits for the drawable before reading
        // the card.
        device.waitFor(() -> ((ImageView) cardView.findViewById(R.id.productImage)).getDrawable() != null);
        List<String> card = Device.texts(cardView);
        // The cheque price 11,000 is the main price. The cash price 12,000 is shown beside it. The
        // 8% comes from (12000 − 11000) × 100 / 12000 = 8.33, rounded.
        assertEquals(List.of("برنج ایرانی", "11,000 تومان", "12,000", "8%", "تخفیف نقدی"), card);
        List<String> cashOnly = Device.texts(row(home, 1).findViewHolderForAdapterPosition(1).itemView);
        // A cash-only product shows one price and a cash-only tag in place of a discount.
        assertEquals(List.of("کره", "22,000 تومان", "فقط نقدی"), cashOnly);

        first.findViewById(R.id.moreButton).performClick();
        View list = main.getSupportFragmentManager().findFragmentByTag(FragmentNavigator.TAG_ALL_PRODUCT_LIST_FRAGMENT).getView();
        RecyclerView grid = list.findViewById(R.id.productRecyclerView);
        // The full list shows all 12 products in a two-column grid.
        assertEquals(12, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("پرفروش‌ترین‌ها", ((TextView) list.findViewById(R.id.sectionHeader)).getText().toString());
        // The list was pushed onto the home stack, so Back returns to home.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(FragmentNavigator.TAG_HOME_FRAGMENT).isVisible());
    }

    @Test
    public void aCardOpensItsProductPage() throws Exception {
        View home = home();
        row(home, 0).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductInfo.class.getName(), intent.getComponent().getClassName());
        // The card at position 1 of the first section is product 2.
        assertEquals(2, intent.getIntExtra("productID", 0));
    }

    @Test
    public void failedHomeShowsRetryAndRetryLoads() throws Exception {
        // The shop is stopped before launch, so the first home request fails.
        device.shop.stop();
        main = device.launch();
        View home = main.getSupportFragmentManager().findFragmentByTag(FragmentNavigator.TAG_HOME_FRAGMENT).getView();
        View noConnection = home.findViewById(R.id.notconnectionLayout);
        device.waitFor(() -> noConnection.getVisibility() == View.VISIBLE);
        device.shop.start(device.port);
        home.findViewById(R.id.RetryButton).performClick();
        RecyclerView sections = home.findViewById(R.id.sectionRecyclerView);
        device.waitFor(() -> home.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        // A successful retry hides the no-connection layout again.
        assertEquals(View.GONE, noConnection.getVisibility());
        assertEquals(2, sections.getAdapter().getItemCount());
    }

    @Test
    public void unreadableSectionFailsIntoRetry() throws Exception {
        // Without its price field, product 1 cannot be read. The whole home load then fails into
        // the retry layout instead of showing part of the screen.
        device.shop.data().getAsJsonArray("products").get(0).getAsJsonObject().remove("_ProductPrice");
        View home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.notconnectionLayout).getVisibility());
    }

    @Test
    public void slidesShowCycleAndOpenWhatTheyName() throws Exception {
        View home = home();
        SliderView slider = home.findViewById(R.id.imageSlider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        assertEquals(List.of("روغن آفتابگردان"), Device.texts(slider));
        // The slider advances on its own, so the test waits until it reaches page 1.
        device.waitFor(() -> slider.getCurrentPagePosition() == 1);
        assertEquals(List.of("پیشنهاد ویژه"), Device.texts(slider));

        // Page 1 is a section slide. Tapping it opens the full list of the slider section it
        // names, which has 3 products.
        slider.getChildAt(0).performClick();
        View list = main.getSupportFragmentManager().findFragmentByTag(FragmentNavigator.TAG_ALL_PRODUCT_LIST_FRAGMENT).getView();
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.productRecyclerView)).getAdapter().getItemCount());
        assertEquals("پیشنهاد ویژه", ((TextView) list.findViewById(R.id.sectionHeader)).getText().toString());

        slider.setCurrentPagePosition(0);
        slider.getChildAt(0).performClick();
        // Page 0 is a product slide that opens product 1.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("productID", 0));
        slider.setCurrentPagePosition(2);
        // Page 2 is a link slide that opens the web view.
        slider.getChildAt(0).performClick();
        assertEquals("https://shop.example/about", shadowOf(main).getNextStartedActivity().getStringExtra("WEBVIEW_URL"));
    }

    @Test
    public void noSlidesHideTheSlider() throws Exception {
        // An empty slides array is valid data. It hides the slider and does not count as a
        // failure.
        device.shop.data().add("slides", new JsonArray());
        View home = home();
        assertEquals(View.GONE, home.findViewById(R.id.imageSlider).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.notconnectionLayout).getVisibility());
    }
}
