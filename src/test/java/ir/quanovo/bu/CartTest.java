/*
 * Robolectric tests for the cart, payment and order tracking, run against the shop server that
 * Device provides. Each test signs in a user, adds products through real ProductInfo pages, and
 * opens CartActivity from main's cart icon. It then checks row texts, totals, dialogs and the
 * shop's stored data. Replies arrive asynchronously, so the helpers wait for loading layouts to
 * hide before reading anything. The tall screen qualifier keeps every list row laid out, so row()
 * finds a holder at each position.
 */
package ir.quanovo.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apphost.Device;

import ir.quanovo.bu.CartManageri.CartActivity;
import ir.quanovo.bu.CartManageri.CartManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The cart, ordering and order tracking, with products added through their pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CartTest {
    private Device device;
    private MainActivity main;

    /**
     * Runs even when a test fails, so the shop each test started is always stopped.
     */
    @After
    public void tearDown() {
        device.shop.stop();
    }

    private void start(String user) throws Exception {
        device = new Device();
        // The launched MainActivity is kept because the cart icon and the cart_count badge live on
        // it.
        main = device.launchSignedIn(user);
    }

    private void add(int productId, String quantity) throws Exception {
        ProductInfo page = device.start(new Intent(main, ProductInfo.class).putExtra("productID", productId));
        // The quantity field and add button are only usable after the product reply has loaded.
        device.waitFor(() -> page.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        ((TextView) page.findViewById(R.id.editTextNumber)).setText(quantity);
        page.findViewById(R.id.addToCart).performClick();
    }

    private CartActivity openCart() throws Exception {
        // Clears earlier started activities, so that device.next returns the cart this click
        // opens.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.cart_image).performClick();
        CartActivity cart = device.next();
        device.waitFor(() -> cart.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        return cart;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static View row(CartActivity cart, int list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and then
        // the .itemView call throws.
        return ((RecyclerView) cart.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private void confirmDialog() {
        // button1 is the positive button of an AlertDialog. Idling the main looper lets the work
        // posted by the click run before the next assertion.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pay(CartActivity cart, int button) throws Exception {
        cart.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // Waits for a second dialog text: the server's reply, shown after the confirmation dialog.
        device.waitFor(() -> Device.dialogTexts().size() > 1);
    }

    @Test
    public void cartListsNewestFirstWithTotalsAndDeleteUpdatesThem() throws Exception {
        start("1001");
        add(2, "3");
        add(3, "2");
        CartActivity cart = openCart();
        // Product 3 was added last and is shown first. It has a single price: 2 × 13,000 = 26,000.
        assertEquals(List.of("چای سیاه", "2", "13,000", "26,000", "حذف"), Device.texts(row(cart, R.id.cartRecyclerView, 0)));
        // Product 2 shows cash and cheque prices: 3 × 12,000 = 36,000 cash and 3 × 11,000 = 33,000
        // cheque.
        assertEquals(List.of("برنج ایرانی", "3", "نقد\n12,000\n\nچک\n11,000", "نقد\n36,000\n\nچک\n33,000", "حذف"),
                Device.texts(row(cart, R.id.cartRecyclerView, 1)));
        // The cash total is 26,000 + 36,000 = 62,000.
        assertEquals("جمع فاکتور نقدی\n62,000 تومان", text(cart.getWindow().getDecorView(), R.id.totalPriceCashText));
        assertEquals("جمع فاکتور چکی\n85,000 تومان", text(cart.getWindow().getDecorView(), R.id.totalPriceChekiText));
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.cart_count));

        View delete = row(cart, R.id.cartRecyclerView, 0).findViewById(R.id.deleteButton);
        // The second click on the same, already-removed row must not delete another item, so the
        // count drops only from 2 to 1.
        delete.performClick();
        delete.performClick();
        // Only product 2 is left, so the totals equal its own line totals of 36,000 and 33,000.
        assertEquals("جمع فاکتور نقدی\n36,000 تومان", text(cart.getWindow().getDecorView(), R.id.totalPriceCashText));
        assertEquals("جمع فاکتور چکی\n33,000 تومان", text(cart.getWindow().getDecorView(), R.id.totalPriceChekiText));
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.cart_count));
        // Waits for the remaining row to be laid out again at position 0 before clicking it.
        device.waitFor(() -> row(cart, R.id.cartRecyclerView, 0) != null);
        row(cart, R.id.cartRecyclerView, 0).findViewById(R.id.deleteButton).performClick();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.emptyCartLayout).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.cartLayout).getVisibility());
    }

    @Test
    public void chequeNeedsEveryItemToAllowItThenTheOrderIsPlaced() throws Exception {
        start("1001");
        add(2, "2");
        add(3, "1");
        CartActivity cart = openCart();
        // Product 3 is cash-only, so paying by cheque is refused with a dialog that names it.
        cart.findViewById(R.id.payWithCheki).performClick();
        assertTrue(Device.dialogTexts().contains("محصول \"چای سیاه\" فقط در فاکتور نقدی قابل خرید است !"));
        confirmDialog();
        // Confirming the refusal removes the cash-only line and leaves only product 2.
        assertEquals(1, new CartManager(cart).getCart().size());

        pay(cart, R.id.payWithCheki);
        assertTrue(Device.dialogTexts().contains("سفارش ثبت شد"));
        assertTrue(new CartManager(cart).getCart().isEmpty());
        assertEquals("0", text(main.getWindow().getDecorView(), R.id.cart_count));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.emptyCartLayout).getVisibility());
        assertEquals(View.VISIBLE, cart.findViewById(R.id.trackFrame).getVisibility());
        device.waitFor(() -> ((RecyclerView) cart.findViewById(R.id.allpurchasesRecyclerView)).getAdapter().getItemCount() == 4);
        // Stock goes from 3 to 1 after 2 units are ordered.
        assertEquals(1, device.shop.data().getAsJsonArray("products").get(1).getAsJsonObject().get("stock").getAsInt());
        // The new order's total is 2 × 11,000 = 22000, because payment was by cheque.
        assertTrue(device.shop.data().getAsJsonArray("orders").get(3).toString().contains("\"_TotalPrice\":22000"));
    }

    @Test
    public void orderAboveStockLowersTheQuantityToTheStock() throws Exception {
        start("1001");
        // Asks for 5 units while the stock is 3.
        add(2, "5");
        CartActivity cart = openCart();
        pay(cart, R.id.payWithNaghd);
        assertTrue(Device.dialogTexts().contains("عدم موجودی در انبار"));
        confirmDialog();
        // Confirming the out-of-stock dialog closes the cart and opens a new one with the quantity
        // lowered to the stock.
        assertTrue(cart.isFinishing());
        CartActivity reopened = device.next();
        assertEquals("3", text(row(reopened, R.id.cartRecyclerView, 0), R.id.cartQuantity));
        // The lowered total is 3 × 12,000 = 36,000.
        assertEquals("جمع فاکتور نقدی\n36,000 تومان", text(reopened.getWindow().getDecorView(), R.id.totalPriceCashText));
    }

    @Test
    public void otherCodesShowTheServersMessage() throws Exception {
        start("1001");
        add(2, "1");
        // Removing the first user leaves user 1001 unknown to the shop, so the purchase reply
        // carries a different code.
        device.shop.data().getAsJsonArray("users").remove(0);
        CartActivity cart = openCart();
        pay(cart, R.id.payWithNaghd);
        assertTrue(Device.dialogTexts().contains("کاربر شناخته نشد"));
        // A failed purchase keeps the cart unchanged.
        assertEquals(1, new CartManager(cart).getCart().size());
    }

    @Test
    public void trackingListsTheUsersOrdersWithTheirStates() throws Exception {
        start("1001");
        CartActivity cart = openCart();
        cart.findViewById(R.id.trackOrderSectionSelect).performClick();
        device.waitFor(() -> cart.findViewById(R.id.trackoederLayout).getVisibility() == View.VISIBLE);
        View delivered = row(cart, R.id.allpurchasesRecyclerView, 0);
        assertEquals("شماره فاکتور : 5001", text(delivered, R.id.factorInvoiceNumber));
        // Order totals go through sApi.formatNumber, so 36000 is shown as 36,000.
        assertEquals("مجموع قیمت سفارش : 36,000 تومان", text(delivered, R.id.factorAllprice));
        assertEquals("تحویل داده شد", text(delivered, R.id.stateText));
        assertEquals(View.VISIBLE, delivered.findViewById(R.id.stateImg).getVisibility());
        View rejected = row(cart, R.id.allpurchasesRecyclerView, 1);
        assertEquals("سفارش رد شد", text(rejected, R.id.stateText));
        // A rejected order shows stateImg1, not the stateImg that a delivered order shows.
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.stateImg1).getVisibility());
        View inProgress = row(cart, R.id.allpurchasesRecyclerView, 2);
        // An order still in progress shows its state as a half-filled bar.
        assertEquals(50, ((ProgressBar) inProgress.findViewById(R.id.progressBar)).getProgress());

        // The invoice button opens the web view with a URL that ends in this order's factor
        // number.
        inProgress.findViewById(R.id.factorSeeButton).performClick();
        assertEquals("https://shop.example/api/invoice/show/invoice.php?factor=5003",
                shadowOf(cart).getNextStartedActivity().getStringExtra("WEBVIEW_URL"));
    }

    @Test
    public void userWithoutOrdersSeesNotFoundAndFailureShowsRetry() throws Exception {
        // User 1002 has no orders, so the tracking section starts on its empty layout.
        start("1002");
        CartActivity cart = openCart();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.emptyTrackLayout).getVisibility());
        // Stopping the shop makes the tracking request fail, so the no-connection layout appears.
        device.shop.stop();
        cart.findViewById(R.id.trackOrderSectionSelect).performClick();
        View noConnection = cart.findViewById(R.id.notconnectionLayout);
        device.waitFor(() -> noConnection.getVisibility() == View.VISIBLE);
        // The shop restarts on the same port, so the app's unchanged addresses reach it again.
        device.shop.start(device.port);
        cart.findViewById(R.id.RetryButton).performClick();
        device.waitFor(() -> cart.findViewById(R.id.emptyTrackLayout).getVisibility() == View.VISIBLE);
    }
}
