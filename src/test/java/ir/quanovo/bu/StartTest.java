package ir.quanovo.bu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import apphost.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsMainActivityWithItsViews() throws Exception {
        Device device = new Device();
        Activity main = device.launch();
        assertEquals(MainActivity.class, main.getClass());
        assertNotNull(main.findViewById(R.id.drawer_layout));
        assertNotNull(main.findViewById(R.id.bottom_navigation));
        device.shop.stop();
    }
}
