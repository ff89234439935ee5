package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The device id sent with a login and with play reports: a device whose settings give no Android
 * ID still gets one, and keeps it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdUtilTest {

    @Test
    public void aDeviceWithoutAnAndroidIdStillGetsAnIdAndKeepsIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertNull(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
        // a fresh start: nothing cached in memory yet (an earlier test may have asked for it)
        Field cached = DeviceIdUtil.class.getDeclaredField("cachedDeviceId");
        cached.setAccessible(true);
        cached.set(null, null);
        String id = DeviceIdUtil.getUniqueDeviceId(app);
        assertNotNull(id);
        cached.set(null, null);
        assertEquals(id, DeviceIdUtil.getUniqueDeviceId(app));
    }
}
