/*
 * Tests the main screen's start-up, its drawer, tab navigation, back handling and fonts, each test
 * creating its own Device and shop. A signed-in start shows a loading layout and keeps the drawer
 * locked shut until the shop replies, then fills the drawer header; a signed-out start sends the
 * user to sign-in. Drawer motion is stepped by hand and timed behaviour is driven through the main
 * looper's clock. Fonts are checked through Robolectric's typeface shadow, which reports the font
 * file each view ended up with.
 */
package ir.quanovo.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import apphost.Device;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTypeface;

/** The start, the drawer and navigation, and the fonts. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Built fresh for each test and its shop stopped in tearDown.
     */
    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.shop.stop();
    }

    /**
     * Reads the family name that Robolectric's typeface shadow recorded; for these views it is the
     * font file name asserted below.
     */
    private static String fontOf(TextView view) {
        return ((ShadowTypeface) Shadow.extract(view.getTypeface())).getFontDescription().getFamilyName();
    }

    @Test
    public void signedInStartFillsTheDrawerHeaderAndShowsTheMenuHelpOnce() throws Exception {
        // The sign-in is stored before a plain launch, so the test can observe the screen while it
        // is still loading.
        device.signIn("1001");
        MainActivity main = device.launch();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        View loading = main.findViewById(R.id.loadingLayout);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // While loading, the drawer is locked closed; once the data arrives it is unlocked.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(GravityCompat.START));
        device.waitFor(() -> loading.getVisibility() == View.GONE);
        assertEquals("علی رضایی", ((TextView) main.findViewById(R.id.userNameFamily)).getText().toString());
        assertEquals("نام فروشگاه : سوپرمارکت رضایی", ((TextView) main.findViewById(R.id.userShopname)).getText().toString());
        assertEquals("شماره تماس : 09120000001", ((TextView) main.findViewById(R.id.userPhone)).getText().toString());
        // The login entry is hidden for a signed-in user.
        assertEquals(View.GONE, main.findViewById(R.id.clickLogin).getVisibility());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(GravityCompat.START));
        // The menu help shows on this first signed-in start; the second launch must not show it,
        // so the shown-once state outlives the first activity.
        assertTrue(Device.texts(main.getWindow().getDecorView()).contains("متوجه شدم !"));

        MainActivity again = device.launchSignedIn("1001");
        assertFalse(Device.texts(again.getWindow().getDecorView()).contains("متوجه شدم !"));
    }

    @Test
    public void signedOutStartShowsTheToastAndOpensSignIn() throws Exception {
        MainActivity main = device.launch();
        device.waitFor(main::isFinishing);
        // A signed-out start shows a toast, finishes, and the next screen is sign-in.
        assertEquals("برای استفاده از برنامه نیاز به حساب کاربری دارید !", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginAndRegister.class, device.<Activity>next().getClass());
    }

    @Test
    public void leavingWithinTheStartDelaySendsNothingFromTheClosedScreen() throws Exception {
        // setup takes the activity through create, start and resume, which begins the start delay.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The first press shows the exit hint and the second finishes the screen, both inside the
        // start delay.
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        controller.pause().stop().destroy();
        // Moves the main looper 3000 ms past the destroy so any delayed start work comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Time for a reply from the shop server to land, had a request gone out.
        Thread.sleep(1000);
        // Runs anything a reply would have queued on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("برای خروج مجددا کلیک کنید", ShadowToast.getTextOfLatestToast());
        // Nothing, sign-in or otherwise, may be started from the destroyed screen.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void newerServerVersionShowsAnUpdateDialogThatCannotBeCancelled() throws Exception {
        // Setting versionCode to 2 in the shop data makes the server report a newer version.
        device.shop.data().addProperty("versionCode", 2);
        device.signIn("1001");
        MainActivity main = device.launch();
        device.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(Device.dialogTexts().contains("بروزرسانی"));
        // The update dialog cannot be dismissed, and the no-connection layout is left visible
        // behind it.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        assertEquals(View.VISIBLE, main.findViewById(R.id.notconnectionLayout).getVisibility());
    }

    @Test
    public void failedConfigShowsNoConnectionAndRetryRequestsAgain() throws Exception {
        device.shop.stop();
        device.signIn("1001");
        MainActivity main = device.launch();
        View noConnection = main.findViewById(R.id.notconnectionLayout);
        // The failed request shows the no-connection layout instead of filling the drawer.
        device.waitFor(() -> noConnection.getVisibility() == View.VISIBLE);
        device.shop.start(device.port);
        main.findViewById(R.id.RetryButton).performClick();
        TextView name = main.findViewById(R.id.userNameFamily);
        // A non-empty name shows the retried request succeeded.
        device.waitFor(() -> name.length() > 0);
        assertEquals(View.GONE, noConnection.getVisibility());
    }

    @Test
    public void drawerEntriesOpenTheirPages() throws Exception {
        MainActivity main = device.launchSignedIn("1001");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.menubutton).performClick();
        // Robolectric draws no frames, so the test runs the drawer's per-frame scroll step.
        device.waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(GravityCompat.START);
        });

        // Each contact entry starts a view or dial intent; entries with fixed data are checked by
        // their data string, the others by action only.
        main.findViewById(R.id.clickLocation).performClick();
        assertEquals("https://balad.ir/p/examplePlace", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.clickWhatsapp).performClick();
        assertEquals("https://wa.me/+989000000000", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.clickInsta).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.clickFeedback).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
        main.findViewById(R.id.clickPhone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:09000000000", dial.getDataString());

        // The cart icon opens the cart screen.
        main.findViewById(R.id.cart_image).performClick();
        assertEquals(ir.quanovo.bu.CartManageri.CartActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.sorathesabRelative).performClick();
        // The statement entry carries the signed-in user's id as its query, 1001 here.
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("WEBVIEW_URL").endsWith("?id=1001"));

        // Back closes the open drawer first instead of leaving the screen.
        main.getOnBackPressedDispatcher().onBackPressed();
        device.waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        // Exit finishes the main screen.
        main.findViewById(R.id.clickExit).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginEntryShowsOnlyWhenSignedOut() throws Exception {
        MainActivity main = device.launch();
        View login = main.findViewById(R.id.clickLogin);
        // On a signed-out launch the drawer's login entry is visible and opens the sign-in screen.
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        assertEquals(LoginAndRegister.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backPopsTheTabStackThenGoesHomeThenNeedsTwoPressesToExit() throws Exception {
        MainActivity main = device.launchSignedIn("1001");
        FragmentNavigator navigator = ((MainActivity) main).getFragmentNavigator();
        View home = main.getWindow().getDecorView();
        // The more button sits inside the loaded home list, so it must be both present and shown
        // before it is tapped.
        device.waitFor(() -> home.findViewById(R.id.moreButton) != null && home.findViewById(R.id.moreButton).isShown());
        // More pushes the all-products list onto the home tab's stack.
        home.findViewById(R.id.moreButton).performClick();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(FragmentNavigator.TAG_ALL_PRODUCT_LIST_FRAGMENT).isVisible());

        main.findViewById(R.id.nav_search).performClick();
        // Switching tabs updates the navigator's current tab tag.
        assertEquals(FragmentNavigator.TAG_SEARCH_FRAGMENT, navigator.getCurrentMainTabTag());
        main.findViewById(R.id.nav_home).performClick();
        assertTrue("the home tab keeps its stack",
                main.getSupportFragmentManager().findFragmentByTag(FragmentNavigator.TAG_ALL_PRODUCT_LIST_FRAGMENT).isVisible());

        // Back first pops the home tab's stack to its root.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(FragmentNavigator.TAG_HOME_FRAGMENT).isVisible());
        main.findViewById(R.id.nav_messages).performClick();
        // From another tab, back returns to the home tab rather than exiting.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(FragmentNavigator.TAG_HOME_FRAGMENT, navigator.getCurrentMainTabTag());
        // At the home root, the first back only shows the exit hint and the second finishes the
        // screen.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("برای خروج مجددا کلیک کنید", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void registeredFontsAreOnScreensRowsAndDialogs() throws Exception {
        MainActivity main = device.launchSignedIn("1001");
        // Fonts are applied per view: the menu button and price get IRS_MED.ttf, the product name
        // IRS_BOLD.ttf.
        assertEquals("IRS_MED.ttf", fontOf(main.findViewById(R.id.menubutton)));
        assertEquals("IRS_BOLD.ttf", fontOf(main.findViewById(R.id.productName)));
        assertEquals("IRS_MED.ttf", fontOf(main.findViewById(R.id.productPrice)));
        // An italic view made after start, in a bare layout, gets IRS_BOLD2.ttf once
        // Fonty.setFonts walks its parent, so the italic style maps to its own font file.
        TextView italic = new TextView(main);
        italic.setTypeface(null, Typeface.ITALIC);
        android.widget.FrameLayout row = new android.widget.FrameLayout(main);
        row.addView(italic);
        ir.quanovo.bu.Fonty.Fonty.setFonts(row);
        assertEquals("IRS_BOLD2.ttf", fontOf(italic));
    }
}
