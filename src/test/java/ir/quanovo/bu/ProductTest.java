/*
 * Drives the product page end to end under Robolectric. Each test starts from a signed-in main
 * screen, waits for the home list to load, taps a card in the first section and waits for the
 * product page's loading layout to hide. The shared page field is the screen under test, and it is
 * replaced when a test opens another product by intent. Quantity is read and written through the
 * editTextNumber field, and the cart is read back through a fresh CartManager on the page, so
 * assertions see what the add button stored.
 */
package ir.quanovo.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apphost.Device;

import ir.quanovo.bu.CartManageri.CartItem;
import ir.quanovo.bu.CartManageri.CartManager;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The product page, opened from a home card, signed in as user 1001. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
    /**
     * Built fresh for each test; its shop is the server the screens load from, and its port is
     * reused to restart that server after a test stops it.
     */
    private Device device;
    /**
     * Kept so tests can read the cart badge on the main screen and start further product pages
     * from it.
     */
    private MainActivity main;
    /**
     * Set in setUp and reassigned when a test opens a second product page, so the text and
     * setQuantity helpers always act on the latest page.
     */
    private ProductInfo page;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        main = device.launchSignedIn("1001");
        // The home fragment is found by its navigator tag, and its view must exist before the wait
        // below can poll it.
        View home = main.getSupportFragmentManager().findFragmentByTag(FragmentNavigator.TAG_HOME_FRAGMENT).getView();
        // Rows are bound only after loading ends, so the view holders read next would be null
        // without this wait.
        device.waitFor(() -> home.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        RecyclerView sections = home.findViewById(R.id.sectionRecyclerView);
        // Adapter position 1 of the first section's row is the card whose product the rest of the
        // file expects; changing that position or the shop's seed data changes every value
        // asserted below.
        RecyclerView row = sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.productRecyclerView);
        row.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The click starts the product screen; device.next() hands it back, typed as ProductInfo
        // by the field.
        page = device.next();
        device.waitFor(() -> page.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
    }

    @After
    public void tearDown() {
        device.shop.stop();
    }

    /**
     * Casts, so the id must name a TextView on the current page.
     */
    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Sets the quantity field directly rather than through plus and minus, so tests can feed
     * empty, zero-led or oversized text.
     */
    private void setQuantity(String text) {
        ((TextView) page.findViewById(R.id.editTextNumber)).setText(text);
    }

    @Test
    public void pageShowsTheProduct() {
        assertEquals("برنج ایرانی", text(R.id.productName));
        assertEquals("11,000 تومان", text(R.id.productPrice));
        assertEquals("12,000 تومان", text(R.id.productOffPrice));
        // The ChekiParent row must be visible for this product.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ChekiParent).getVisibility());
        assertEquals("گارانتی : ندارد", text(R.id.productGaranty));
        assertEquals("تعداد در کارتن : 18 عدد", text(R.id.productInbox));
        assertEquals("توضیحات تکمیلی : برنج ایرانی با کیفیت عالی", text(R.id.productDescription));
        // Close finishes the page rather than opening another screen.
        page.findViewById(R.id.closeButton).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void plusAndMinusKeepTheQuantityWithinOneTo999() {
        // The quantity starts at 1: one plus gives 2, then two minus presses go 2 to 1 and stay at
        // 1 with a toast.
        page.findViewById(R.id.plusProduct).performClick();
        assertEquals("2", text(R.id.editTextNumber));
        page.findViewById(R.id.minusProduct).performClick();
        page.findViewById(R.id.minusProduct).performClick();
        assertEquals("1", text(R.id.editTextNumber));
        assertEquals("حداقل مقدار ۱ است", ShadowToast.getTextOfLatestToast());
        // At 999 a plus press leaves 999 and shows a toast, so 999 is the largest allowed value.
        setQuantity("999");
        page.findViewById(R.id.plusProduct).performClick();
        assertEquals("999", text(R.id.editTextNumber));
        assertEquals("حداکثر مقدار ۹۹۹ است", ShadowToast.getTextOfLatestToast());
        // With the field empty, minus leaves it at 1 instead of showing an input error.
        setQuantity("");
        page.findViewById(R.id.minusProduct).performClick();
        assertEquals("1", text(R.id.editTextNumber));
    }

    @Test
    public void typedQuantityIsCheckedBeforeAdding() {
        // Each row is a typed quantity and the toast expected after tapping add: empty, zero, a
        // leading zero, and eleven digits, which exceeds the largest int (2,147,483,647).
        String[][] cases = {
                {"", "لطفاً یک عدد وارد کنید"},
                {"0", "عدد نباید صفر باشد"},
                {"05", "عدد نباید با صفر شروع شود"},
                {"99999999999", "لطفاً یک عدد معتبر وارد کنید"},
        };
        for (String[] c : cases) {
            setQuantity(c[0]);
            page.findViewById(R.id.addToCart).performClick();
            // The typed input is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected values may reach the cart.
        assertTrue(new CartManager(page).getCart().isEmpty());
        // The same zero check runs when the keyboard's done action fires, not only on the add
        // button.
        setQuantity("0");
        ((TextView) page.findViewById(R.id.editTextNumber)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        assertEquals("عدد نباید صفر باشد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addToCartSavesTheItemUpdatesTheBadgeAndShowsTheCartHelpOnce() throws Exception {
        // 3 × 11,000 gives the 33000 cheki total and 3 × 12,000 the 36000 total, matching the two
        // prices the page shows.
        setQuantity("3");
        page.findViewById(R.id.addToCart).performClick();
        List<CartItem> cart = new CartManager(page).getCart();
        assertEquals(1, cart.size());
        assertEquals(33000, cart.get(0).getTotalPriceCheki());
        assertEquals(36000, cart.get(0).getTotalPrice());
        // The badge on the main screen counts cart items, one here despite a quantity of 3.
        assertEquals("1", ((TextView) main.findViewById(R.id.cart_count)).getText().toString());
        assertTrue(page.isFinishing());
        // Adding finishes the page and starts another activity; that intent is passed to
        // device.deliver so the main screen handles it and shows the cart help text.
        Intent back = shadowOf(page).getNextStartedActivity();
        device.deliver(back);
        assertTrue(Device.texts(main.getWindow().getDecorView()).contains("از طریق سبد خرید میتوانید سفارشات خود را ثبت و پیگیری کنید."));

        // Product 2 is the product behind the tapped card, since adding it merges into the single
        // existing cart item.
        page = device.start(new Intent(main, ProductInfo.class).putExtra("productID", 2));
        device.waitFor(() -> page.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        page.findViewById(R.id.addToCart).performClick();
        // Adding an item already in the cart shows a dialog and adds the page's default quantity
        // of 1 to the stored one: 3 + 1 = 4, and 4 × 11,000 = 44000.
        assertTrue(Device.dialogTexts().contains("این محصول در سبد خرید شما موجود است !"));
        cart = new CartManager(page).getCart();
        assertEquals(1, cart.size());
        assertEquals(4, cart.get(0).getQuantity());
        assertEquals(44000, cart.get(0).getTotalPriceCheki());
    }

    @Test
    public void failedLoadShowsRetry() throws Exception {
        // With the shop stopped before the page opens, the load fails and the no-connection layout
        // appears.
        device.shop.stop();
        page = device.start(new Intent(main, ProductInfo.class).putExtra("productID", 2));
        View noConnection = page.findViewById(R.id.notconnectionLayout);
        device.waitFor(() -> noConnection.getVisibility() == View.VISIBLE);
        // Add must store nothing while the product never loaded.
        page.findViewById(R.id.addToCart).performClick();
        assertTrue(new CartManager(page).getCart().isEmpty());
        // Restarted on the same port, so the retry reaches the server again.
        device.shop.start(device.port);
        page.findViewById(R.id.RetryButton).performClick();
        // Both layouts must be gone before the name is read, because the retry shows loading again
        // before the reply arrives.
        device.waitFor(() -> noConnection.getVisibility() == View.GONE && page.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        assertEquals("برنج ایرانی", text(R.id.productName));
    }
}
