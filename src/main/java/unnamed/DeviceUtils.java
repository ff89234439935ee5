package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Device id and model sent with a login.
 */
public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return DeviceIdUtil.getUniqueDeviceId(context);
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }
}
