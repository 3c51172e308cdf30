/*
 * Covers the sign-in and sign-up screen the app opens when it starts without a stored sign-in.
 * setUp launches the main screen, waits for it to finish and takes the sign-in screen that
 * replaced it. Tests fill fields by id, tap a button, wait for a result dialog, then check the
 * send buttons' cooldown, the sign-in stored in sData and which activity started. Codes are read
 * back from the shop with sentCode, so each confirm needs a successful send for the same phone
 * first.
 */
package ir.quanovo.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import apphost.Device;

import ir.quanovo.bu.Api.sApi;
import ir.quanovo.bu.Api.sData;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign in and sign up, from the app's start without a stored sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private Device device;
    private LoginAndRegister screen;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        MainActivity main = device.launch();
        // With no stored sign-in the main screen finishes itself, and the screen it started is
        // taken next.
        device.waitFor(main::isFinishing);
        screen = device.next();
    }

    @After
    public void tearDown() {
        device.shop.stop();
    }

    private void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Waits until the dialog holds more than one text and its first no longer starts with the
     * progress prefix, so the returned texts are the reply rather than the waiting dialog.
     */
    private List<String> tapAndWaitForDialog(int id) throws InterruptedException {
        screen.findViewById(id).performClick();
        device.waitFor(() -> Device.dialogTexts().size() > 1 && !Device.dialogTexts().get(0).startsWith("اتصال به سرور"));
        return Device.dialogTexts();
    }

    @Test
    public void loginWithTheSentCodeStoresTheUserAndOpensMain() throws Exception {
        screen.findViewById(R.id.openLogin).performClick();
        // Opening login shows the login form and hides the chooser.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loginLayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.selectLoginRegister).getVisibility());
        type(R.id.fieldPhoneLogin, "09120000001");
        assertTrue(tapAndWaitForDialog(R.id.sendOtpLogin).contains("تاییدیه"));
        Button send = screen.findViewById(R.id.sendOtpLogin);
        // A sent code disables this send button and relabels it while the cooldown runs.
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().startsWith("ارسال مجدد"));
        // The signup send button keeps its own cooldown, so it stays enabled.
        assertTrue("the signup button has its own cooldown", screen.findViewById(R.id.sendOtp).isEnabled());

        // sentCode returns the code the shop recorded for this phone; confirming with it signs in
        // as user 1001.
        type(R.id.fieldOtpLogin, device.shop.sentCode("09120000001"));
        screen.findViewById(R.id.confirmLogin).performClick();
        device.waitFor(screen::isFinishing);
        // The defaults false and empty make an unset value fail these checks.
        assertTrue(sData.getBoolean(sApi.Prefs_IsLogined, false));
        assertEquals("1001", sData.getString(sApi.Prefs_UserID, ""));
        // A successful sign-in finishes this screen and starts the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cooldownEndsAfterThirtySeconds() throws Exception {
        screen.findViewById(R.id.openLogin).performClick();
        type(R.id.fieldPhoneLogin, "09120000001");
        tapAndWaitForDialog(R.id.sendOtpLogin);
        Button send = screen.findViewById(R.id.sendOtpLogin);
        // Advances the main looper's clock by exactly 30 seconds; the button being enabled again
        // shows the cooldown lasts no longer than that.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        assertTrue(send.isEnabled());
        assertEquals("ارسال کد تایید", send.getText().toString());
    }

    @Test
    public void refusedRepliesShowTheServersMessageAndKeepTheUserOut() throws Exception {
        screen.findViewById(R.id.openLogin).performClick();
        // An empty phone is still sent, and the server's refusal is shown; per the message, a
        // reply other than 201 starts no cooldown, so the button stays enabled.
        type(R.id.fieldPhoneLogin, "");
        assertTrue("no 201: no cooldown", tapAndWaitForDialog(R.id.sendOtpLogin).contains("خطای ارسال"));
        assertTrue(screen.findViewById(R.id.sendOtpLogin).isEnabled());

        type(R.id.fieldPhoneLogin, "09120000001");
        tapAndWaitForDialog(R.id.sendOtpLogin);
        type(R.id.fieldOtpLogin, "wrong");
        // A wrong code is refused with the server's own message.
        assertTrue(tapAndWaitForDialog(R.id.confirmLogin).contains("کد تایید اشتباه است"));
        // Confirming for a phone with no account gives a different refusal; neither refusal stores
        // a sign-in or finishes the screen.
        type(R.id.fieldPhoneLogin, "09129999999");
        assertTrue(tapAndWaitForDialog(R.id.confirmLogin).contains("حسابی با این شماره وجود ندارد"));
        assertFalse(sData.getBoolean(sApi.Prefs_IsLogined, false));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void serverDownShowsTheConnectionError() throws Exception {
        // With the shop down the send fails to connect, and the dialog shows the connection error
        // instead of a server message.
        device.shop.stop();
        screen.findViewById(R.id.openSignup).performClick();
        type(R.id.fieldPhone, "09125555555");
        assertTrue(tapAndWaitForDialog(R.id.sendOtp).contains("خطا در اتصال به سرور لطفا اینترنت دستگاه را بررسی کنید !"));
        device.shop.start(device.port);
    }

    @Test
    public void signupWithTheSentCodeCreatesTheUser() throws Exception {
        screen.findViewById(R.id.openSignup).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.signupLayout).getVisibility());
        type(R.id.fieldNamefamily, "رضا کریمی");
        type(R.id.fieldShopname, "فروشگاه کریمی");
        type(R.id.fieldAddres, "شیراز");
        type(R.id.fieldPhone, "09125555555");
        tapAndWaitForDialog(R.id.sendOtp);
        assertFalse(screen.findViewById(R.id.sendOtp).isEnabled());
        type(R.id.fieldOtp, device.shop.sentCode("09125555555"));
        screen.findViewById(R.id.confirmSignup).performClick();
        device.waitFor(screen::isFinishing);
        // The new user gets id 1003 from the shop, after the existing accounts.
        assertEquals("1003", sData.getString(sApi.Prefs_UserID, ""));
        // The shop's data now holds the entered shop name.
        assertTrue(device.shop.data().toString().contains("فروشگاه کریمی"));
    }

    @Test
    public void signupOfAKnownPhoneIsRefused() throws Exception {
        screen.findViewById(R.id.openSignup).performClick();
        // This phone already has an account, so signup is refused even with a valid code.
        type(R.id.fieldPhone, "09120000002");
        tapAndWaitForDialog(R.id.sendOtp);
        type(R.id.fieldOtp, device.shop.sentCode("09120000002"));
        assertTrue(tapAndWaitForDialog(R.id.confirmSignup).contains("خطا در ثبت نام"));
        assertFalse(sData.getBoolean(sApi.Prefs_IsLogined, false));
    }

    @Test
    public void privacyPolicyOpensTheWebViewAndBackReturnsToTheChooser() throws Exception {
        // The policy button starts the web page activity with its address in the WEBVIEW_URL
        // extra.
        screen.findViewById(R.id.Privacypolicybtn).performClick();
        assertEquals("https://app.example/api/PrivacyPolicy.php",
                shadowOf(screen).getNextStartedActivity().getStringExtra("WEBVIEW_URL"));
        screen.findViewById(R.id.openSignup).performClick();
        // Back from an open form returns to the chooser without finishing; a second back at the
        // chooser finishes the screen.
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.selectLoginRegister).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.signupLayout).getVisibility());
        assertFalse(screen.isFinishing());
        screen.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
