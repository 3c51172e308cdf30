/*
 * Exercises the search and messages tabs of the main screen against the shop server, opening each
 * tab by tapping its navigation item and finding its fragment by navigator tag. Searches are sent
 * as the keyboard would send them, through the search editor action, and every read waits for the
 * tab's loading layout to hide first. The offline tests stop the shop before the request and
 * restart it on the same port before tapping retry.
 */
package ir.quanovo.bu;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apphost.Device;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Search and messages, signed in as user 1001. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndMessagesTest {
    /**
     * Built fresh for each test; its shop is stopped in tearDown.
     */
    private Device device;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        main = device.launchSignedIn("1001");
    }

    @After
    public void tearDown() {
        device.shop.stop();
    }

    /**
     * A tag that does not match the tapped tab makes the lookup return null and the getView call
     * fail.
     */
    private View tab(int item, String tag) {
        main.findViewById(item).performClick();
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /**
     * Reopens the search tab on every call; since the second search in a test reads the same grid
     * as the first, the tab's fragment and views are reused.
     */
    private View search(String query) throws Exception {
        View search = tab(R.id.nav_search, FragmentNavigator.TAG_SEARCH_FRAGMENT);
        EditText field = search.findViewById(R.id.searchEditText);
        field.setText(query);
        // Fires the search as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View loading = search.findViewById(R.id.loadingLayout);
        device.waitFor(() -> loading.getVisibility() == View.GONE);
        return search;
    }

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void twoKeyboardSearchesInARowEachShowTheirProducts() throws Exception {
        View search = search("ر");
        RecyclerView grid = search.findViewById(R.id.searchRecyclerView);
        // Counts come from the seed data: 9 products match the first query and 6 the second, so
        // the grid must replace its results rather than append to them.
        assertEquals(9, grid.getAdapter().getItemCount());
        search("ن");
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("روغن آفتابگردان", Device.texts(grid.findViewHolderForAdapterPosition(0).itemView).get(0));
        assertEquals("نخود", Device.texts(grid.findViewHolderForAdapterPosition(3).itemView).get(0));
        // The no-result panel stays hidden while results exist.
        assertEquals(View.GONE, search.findViewById(R.id.emptyCartLayout).getVisibility());
    }

    @Test
    public void noMatchShowsThePanelNamingTheQuery() throws Exception {
        View search = search("قهوه");
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyCartLayout).getVisibility());
        // The no-result panel shows the query after a fixed prefix.
        assertEquals("برای جستجو : قهوه", ((TextView) search.findViewById(R.id.searchforText)).getText().toString());
    }

    @Test
    public void blankQueryShowsTheToastAndSendsNothing() throws Exception {
        // The shop is stopped so a request would fail visibly; the no-connection layout staying
        // hidden proves a blank query is never sent.
        device.shop.stop();
        View search = search("  ");
        assertEquals("لطفا نام محصول را بنویسید !", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.notconnectionLayout).getVisibility());
        device.shop.start(device.port);
    }

    @Test
    public void failedSearchShowsRetry() throws Exception {
        device.shop.stop();
        View search = search("برنج");
        assertEquals(View.VISIBLE, search.findViewById(R.id.notconnectionLayout).getVisibility());
        device.shop.start(device.port);
        search.findViewById(R.id.RetryButton).performClick();
        device.waitFor(() -> search.findViewById(R.id.notconnectionLayout).getVisibility() == View.GONE
                && search.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        // One product matches this query once the retry succeeds.
        assertEquals(1, ((RecyclerView) search.findViewById(R.id.searchRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void messagesTabListsTheMessages() throws Exception {
        View messages = tab(R.id.nav_messages, FragmentNavigator.TAG_MESSAGES_FRAGMENT);
        RecyclerView list = messages.findViewById(R.id.sectionRecyclerView);
        // Messages load asynchronously, so the wait ensures the first row is bound before its
        // texts are read.
        device.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // The first row's texts, in the order Device.texts returns them, must be exactly these
        // three.
        assertEquals(List.of("خوش آمدید", "به فروشگاه ما خوش آمدید.", "1405/09/20"),
                Device.texts(list.findViewHolderForAdapterPosition(0).itemView));
    }

    @Test
    public void failedMessagesShowRetryAndRetryLoads() throws Exception {
        device.shop.stop();
        View messages = tab(R.id.nav_messages, FragmentNavigator.TAG_MESSAGES_FRAGMENT);
        // This first retry runs while the shop is still down, so the no-connection layout must end
        // up visible.
        messages.findViewById(R.id.RetryButton).performClick();
        View noConnection = messages.findViewById(R.id.notconnectionLayout);
        device.waitFor(() -> noConnection.getVisibility() == View.VISIBLE);
        device.shop.start(device.port);
        // After the restart the same retry button loads the list.
        messages.findViewById(R.id.RetryButton).performClick();
        RecyclerView list = messages.findViewById(R.id.sectionRecyclerView);
        device.waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
