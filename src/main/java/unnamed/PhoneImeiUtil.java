/*
 * Reads device IMEIs by trying four reflective dual-SIM lookups in turn, then
 * TelephonyManager.getDeviceId. It stops at the first result longer than three characters. Each
 * dual-SIM lookup joins both slots with a comma only when both are non-empty, and returns null
 * otherwise or when it catches an exception. getDeviceImei falls back to a fixed all-zero string
 * when no source yields a usable value or a call throws.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PhoneImeiUtil {

    public static String getDeviceImei(Context context) {
        String imei = "000000000000000";
        try {
            imei = getImeiFromGemini(context);
            // A value needs more than three characters to count as usable; for example "0" or
            // "abc" is rejected and the next source is tried.
            if (TextUtils.isEmpty(imei) || imei.length() <= 3) {
                imei = getImeiFromDefault(context);
                if (TextUtils.isEmpty(imei) || imei.length() <= 3) {
                    imei = getImeiFromPhoneFactory(context);
                    if (TextUtils.isEmpty(imei) || imei.length() <= 3) {
                        imei = getImeiFromMSim(context);
                        if (TextUtils.isEmpty(imei) || imei.length() <= 3) {
                            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                        }
                    }
                }
            }
            // The last getDeviceId call can still return null or a short value, so the same
            // usability check and fallback run once more.
            if (TextUtils.isEmpty(imei) || imei.length() <= 3) {
                imei = "000000000000000";
            }
        } catch (Exception e) {
            imei = "000000000000000";
        }
        return imei;
    }

    /**
     * 获取双卡设备imei
     */
    private static String getImeiFromGemini(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // 得到类对象
            Class.forName("com.android.internal.telephony.Phone");
            // The slot-indexed method is looked up on TelephonyManager itself and invoked for
            // slots 0 and 1 on the default manager.
            Method method = TelephonyManager.class.getDeclaredMethod("getDeviceIdGemini", int.class);
            String imei = (String) method.invoke(telephonyManager, 0);
            String imei2 = (String) method.invoke(telephonyManager, 1);
            if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(imei2)) {
                imei = imei + "," + imei2;
            } else {
                imei = null;
            }
            return imei;
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 通过TelephonyManager的getDefault方法获取
     */
    private static String getImeiFromDefault(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // 得到类对象
            Class.forName("com.android.internal.telephony.Phone");
            // The int-taking method is invoked for slots 0 and 1 to obtain per-slot managers. A
            // null manager makes the getDeviceId call throw NullPointerException, which is caught
            // below and turned into null.
            Method method = TelephonyManager.class.getMethod("getDefault", int.class);
            TelephonyManager tm1 = (TelephonyManager) method.invoke(tm, 0);
            TelephonyManager tm2 = (TelephonyManager) method.invoke(tm, 1);
            String imei = tm1.getDeviceId();
            String imei2 = tm2.getDeviceId();
            if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(imei2)) {
                imei = imei + "," + imei2;
            } else {
                imei = null;
            }
            return imei;
        } catch (ExceptionInInitializerError e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 通过PhoneFactory的服务名获取第二张卡
     */
    private static String getImeiFromPhoneFactory(Context context) {
        try {
            Class<?> phoneFactory = Class.forName("com.android.internal.telephony.PhoneFactory");
            Method methodGetServiceName = phoneFactory.getMethod("getServiceName", String.class, int.class);
            // The returned service name for slot 1 is then passed to getSystemService to get a
            // second manager, while slot 0 uses the standard telephony service.
            String slot1ServiceName = (String) methodGetServiceName.invoke(phoneFactory, "phone", 1);
            TelephonyManager tm0 = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // If no service exists under that name, the getDeviceId call on the next lines throws,
            // and the method returns null.
            TelephonyManager tm1 = (TelephonyManager) context.getSystemService(slot1ServiceName);
            String imei = tm0.getDeviceId();
            String imei2 = tm1.getDeviceId();
            if (!TextUtils.isEmpty(imei) && !TextUtils.isEmpty(imei2)) {
                imei = imei + "," + imei2;
            } else {
                imei = null;
            }
            return imei;
        } catch (ExceptionInInitializerError e) {
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 通过MSimTelephonyManager获取
     */
    public static String getImeiFromMSim(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei;
            Class<?> msClass = Class.forName("android.telephony.MSimTelephonyManager");
            // This service object is the receiver for both reflective getDeviceId calls; if it is
            // null, invoke throws and the method returns null.
            Object msObj = context.getSystemService("phone_msim");
            Method method0 = msClass.getMethod("getDeviceId", int.class);
            String imei0 = (String) method0.invoke(msObj, 0);
            String imei1 = (String) method0.invoke(msObj, 1);

            if (!TextUtils.isEmpty(imei0) && !TextUtils.isEmpty(imei1)) {
                imei = imei0 + "," + imei1;
            } else {
                imei = null;
            }
            return imei;
        } catch (ExceptionInInitializerError e) {
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        } catch (NoSuchMethodException e) {
        } catch (Exception e) {
        }
        return null;
    }
}
