package unnamed;

import android.content.Context;

import io.reactivex.schedulers.Schedulers;

/**
 * Collects the device's ids once (after the phone-state permission was asked for) and sends them
 * with each report of a movie played through an outside link.
 */
public class DeviceIdHelper {
    private static final DeviceIdHelper INSTANCE = new DeviceIdHelper();
    private String deviceId;
    private String deviceInfo;

    public static DeviceIdHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        deviceId = DeviceIdUtil.getUniqueDeviceId(context);
        deviceInfo = DeviceIdUtil.getDeviceInfo(context);
    }

    /**
     * type "1": an app link was opened; "2": an APK link was followed.
     */
    public void reportPlay(Context context, String movieId, String playId, String type, String url) {
        String userId = UserSession.getInstance().getUser() != null ? UserSession.getInstance().getUser().id : "";
        ApiClient.getRetrofit().create(MovieApi.class).reportPlay(movieId, playId, type, url, deviceId, deviceInfo, userId)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                }, ErrorHandler::handle);
    }
}
