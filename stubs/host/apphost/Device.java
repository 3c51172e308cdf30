// The device's part under Robolectric, for the start command and the tests: the shop server's
// replacement up with the app's HTTP sent to it, Picasso's provider created (Robolectric does not
// create the manifest's providers), the app launched by its launcher intent, the main looper run
// until replies land, and the screen read back as text or drawn to a PNG.
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import ir.quanovo.bu.Api.sApi;
import ir.quanovo.bu.Api.sData;
import ir.quanovo.bu.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

public class Device {
    public final ShopServer shop;
    public final int port;
    public final Context app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public Device() throws IOException {
        shop = new ShopServer();
        port = shop.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Robolectric.setupContentProvider(PicassoProvider.class, "ir.quanovo.bu.com.squareup.picasso");
    }

    /** A stored sign-in, as a user who signed in earlier has on the phone. */
    public void signIn(String userId) {
        sData.init(app);
        sData.saveBoolean(sApi.Prefs_IsLogined, true);
        sData.saveString(sApi.Prefs_UserID, userId);
    }

    /** Starts the app as the launcher does; waitFor then runs it past MainActivity's start delay. */
    public <T extends Activity> T launch() throws ClassNotFoundException {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launcher);
    }

    /** Launches the app with a stored sign-in of the user and waits until its main screen is ready. */
    public <T extends Activity> T launchSignedIn(String userId) throws Exception {
        signIn(userId);
        T main = launch();
        View loading = main.findViewById(R.id.loadingLayout);
        waitFor(() -> loading.getVisibility() == View.GONE);
        return main;
    }

    /** Creates, starts and resumes the activity an intent names. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Hands an intent to the running activity it names, as a single-top start does. */
    public void deliver(Intent intent) {
        for (ActivityController<? extends Activity> controller : started) {
            Activity activity = controller.get();
            if (!activity.isFinishing() && activity.getClass().getName().equals(intent.getComponent().getClassName())) {
                controller.newIntent(intent);
            }
        }
    }

    /** The activity the app asked to start last, started; null when it asked for none. */
    public <T extends Activity> T next() throws ClassNotFoundException {
        Intent intent = shadowOf((android.app.Application) app).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    /**
     * Runs the main looper, its clock 20 ms on a turn so animations move, until the condition
     * holds, or fails after ten seconds of real time.
     */
    public void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > deadline) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews (buttons and fields too) under a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The texts of the dialog shown last, or none when no dialog is showing. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
