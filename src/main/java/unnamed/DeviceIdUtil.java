/*
 * Static helpers that read device identifiers: MAC address, local IP, IMEI, IMSI and Android ID.
 * Most of them return a fixed fallback string when a value cannot be read, but getLocalIpAddress
 * returns null instead. getDeviceInfo joins several identifiers into one pipe-separated string,
 * and it takes the IMEI from PhoneImeiUtil rather than from getImei. getUniqueDeviceId derives a
 * UUID once and keeps it both in a static field and in shared preferences, so later calls and
 * later launches return the same value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public final class DeviceIdUtil {

    /**
     * Set by the first getUniqueDeviceId call and returned as-is afterwards; being static, it
     * lasts for the life of the process.
     */
    private static String cachedDeviceId;

    /**
     * Tries eth1, then wlan0. With neither, without a hardware address, or on SocketException, the
     * fixed fallback string is returned.
     */
    public static String getMacAddress() {
        StringBuffer buf = new StringBuffer();
        String macAddress;
        NetworkInterface networkInterface;
        try {
            networkInterface = NetworkInterface.getByName("eth1");
            if (networkInterface == null) {
                networkInterface = NetworkInterface.getByName("wlan0");
            }
            if (networkInterface == null) {
                return "02:00:00:00:00:02";
            }
            byte[] addr = networkInterface.getHardwareAddress();
            if (addr == null) {
                return "02:00:00:00:00:02";
            }
            for (byte b : addr) {
                // Each byte becomes two uppercase hex digits and a colon; a Byte is formatted as
                // unsigned, so bytes 0x0A and 0xFF give "0A:FF:" rather than a negative value.
                buf.append(String.format("%02X:", b));
            }
            // An empty hardware address leaves nothing to trim, so the last-character delete only
            // runs when at least one byte was written.
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            macAddress = buf.toString();
        } catch (SocketException e) {
            e.printStackTrace();
            return "02:00:00:00:00:02";
        }
        return macAddress;
    }

    /**
     * Returns null when there is no active network or it is not connected. On mobile data it
     * returns the first non-loopback IPv4 address found across all interfaces. On Wi-Fi it formats
     * the Wi-Fi manager's integer address. Other network types, a mobile search that finds
     * nothing, or a SocketException all give null.
     */
    public static String getLocalIpAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        String ipAddress = null;
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ipAddress = formatIpAddress(wifiInfo.getIpAddress());
        }
        return ipAddress;
    }

    /**
     * The lowest byte prints first, so 0x0100A8C0 gives 192.168.0.1. Each shifted part is masked
     * with 0xFF, so a negative int still yields parts from 0 to 255.
     */
    public static String formatIpAddress(int ipAddress) {
        return (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF)
                + "." + (ipAddress >> 24 & 0xFF);
    }

    /**
     * Any exception from getDeviceId is swallowed, and a null or empty result is replaced by the
     * fixed fallback string.
     */
    public static String getImei(Context context) {
        String imei = "";
        TelephonyManager tm = getTelephonyManager(context);
        try {
            imei = tm.getDeviceId();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(imei)) {
            return "000000000000000";
        }
        return imei;
    }

    /**
     * Builds "imei=…|imsi=…|androidId=…|mac=…|ip=…". A null Android ID or IP shows up as the text
     * "null", because string concatenation converts null that way.
     */
    public static String getDeviceInfo(Context context) {
        String imei = PhoneImeiUtil.getDeviceImei(context);
        String imsi = getImsi(context);
        String mac = getMacAddress();
        String ip = DeviceIdUtil.getLocalIpAddress(context);
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
        }

        String finalString = "imei=" + imei + "|imsi=" + imsi + "|androidId=" + androidId + "|mac=" + mac + "|ip=" + ip;
        if (finalString == null) {
            finalString = "1";
        }
        return finalString;
    }

    /**
     * A failed lookup or a null ID becomes "1", so callers always get a non-null string.
     */
    public static String getAndroidId(Context context) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
        }
        if (androidId == null) {
            androidId = "1";
        }
        return androidId;
    }

    /**
     * Lookup order is the static cache, then the stored preference, then a newly derived value.
     * The derived value is written back with a synchronous commit, so even the random fallback
     * stays the same across restarts.
     */
    public static String getUniqueDeviceId(Context context) {

        String DEVICE_ID_PREFS = "gank_device_id.xml";
        String DEVICE_ID_FIELD = "gank_device_id";
        String NO_ANDROID_ID = "9774d56d682e549c";

        if (cachedDeviceId == null) {
            SharedPreferences sharedPrefs = context.getApplicationContext()
                    .getSharedPreferences(DEVICE_ID_PREFS, Context.MODE_PRIVATE);

            cachedDeviceId = sharedPrefs.getString(DEVICE_ID_FIELD, null);

            //判断Shared Preference的记录中是否有deviceID值
            if (cachedDeviceId == null) {
                // This read is not wrapped in a try block, unlike the other Android ID reads in
                // this class.
                String androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                //根据Android ID生成设备id
                try {
                    // A missing ID and this constant both count as no usable Android ID. Name-based
                    // UUIDs are deterministic, so the same input always gives the same ID.
                    if (androidId != null && !NO_ANDROID_ID.equals(androidId)) {
                        // Name-based UUIDs depend only on their input bytes, so the same Android
                        // ID or telephony ID always maps to the same UUID string.
                        cachedDeviceId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
                    } else {
                        //如果ANDROID_ID得到的是一个无效的值,尝试用电话标识生成deviceID
                        final String telId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                                .getDeviceId();
                        if (telId != null) {
                            cachedDeviceId = UUID.nameUUIDFromBytes(telId.getBytes("utf8")).toString();
                        } else {
                            //如果连电话标识都无法获取到,随机生成
                            cachedDeviceId = UUID.randomUUID().toString();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    // "utf8" is an alias of UTF-8, which every Java platform supports, so this
                    // path is not expected to run; it is rethrown unchecked.
                    throw new RuntimeException(e);
                }
                //将生成的设备标识值存入Shared preference中
                sharedPrefs.edit().putString(DEVICE_ID_FIELD, cachedDeviceId).commit();
            }
        }
        return cachedDeviceId;
    }


    /**
     * Works like getImei but reads the subscriber ID, and uses its own fixed fallback when the
     * result is empty or the read throws.
     */
    public static String getImsi(Context context) {
        String imsi = "";
        TelephonyManager tm = getTelephonyManager(context);
        try {
            imsi = tm.getSubscriberId();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(imsi)) {
            return "1111111111111111";
        }
        return imsi;
    }


    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
    }

}
