// The start command's host (see README): starts the app under Robolectric as its users do, against
// the shop server's replacement, prints the texts on the screen it lands on (on the main screen,
// the drawer's header too) and draws that screen to target/screen.png. -Duser=ID starts with a
// stored sign-in of that user.
package apphost;

import android.app.Activity;
import android.view.View;

import com.google.android.material.navigation.NavigationView;

import ir.quanovo.bu.MainActivity;
import ir.quanovo.bu.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppHost {
    @Test
    public void start() throws Exception {
        Device device = new Device();
        String user = System.getProperty("user");
        if (user != null && !user.isEmpty()) device.signIn(user);
        Activity main = device.launch();
        View loading = main.findViewById(R.id.loadingLayout);
        device.waitFor(() -> main.isFinishing() || loading.getVisibility() != View.VISIBLE);
        Activity screen = main;
        if (main.isFinishing()) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            screen = device.next();
            device.waitFor(() -> true);
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
        for (String text : Device.texts(screen.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        if (screen instanceof MainActivity) {
            System.out.println("drawer header:");
            NavigationView drawer = screen.findViewById(R.id.nav_view);
            for (String text : Device.texts(drawer.getHeaderView(0))) {
                System.out.println("  " + text);
            }
        }
        File png = new File("target/screen.png");
        Device.screenshot(screen, png);
        System.out.println("drawn to " + png);
        device.shop.stop();
    }
}
