/*
 * Static helpers that read device, app, network and display facts from Android system services,
 * the package manager, resources and build properties. On a missing permission, an absent service
 * or a thrown exception they return defaults such as "", 0, false or null instead of failing. The
 * Android ID, IMEI, device id, IMSI and MAC are kept in static fields once a non-empty value is
 * read, so later calls skip the lookup, while an empty result is looked up again next time.
 * Permission checks all go through checkPermission.
 */
package com.cf.android.commonlib.deviceinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cf.android.commonlib.string.StringUtil;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceUtil {

    /**
     * An empty or null value means "not read yet", so the matching getter queries the system
     * again.
     */
    private static String mAndroidDeviceId = "";
    private static String mAndroidID = "";
    private static String mMacAddress = "";

    private static String mIMSI = "";

    private static String mIMEI = "";

    /**
     * Location area code of the current cell (network id on CDMA)
     */
    public static int getLac(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Stays 0 when the telephony service is missing, ACCESS_FINE_LOCATION is not granted, no
        // cell is reported, or the cell is neither GSM nor CDMA.
        int cellLac = 0; // 0-65535

        if (manager != null) {
            if (checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                @SuppressLint("MissingPermission") CellLocation cell = manager.getCellLocation();
                if (null != cell) {
                    if (cell instanceof GsmCellLocation) {
                        cellLac = ((GsmCellLocation) cell).getLac();
                    } else if (cell instanceof CdmaCellLocation) {
                        cellLac = ((CdmaCellLocation) cell).getNetworkId();
                    }
                }
            }

        }

        return cellLac;
    }

    /**
     * Uses the same checks as getLac: a GSM cell gives its cell id, a CDMA cell gives its base
     * station id, and every other case gives 0.
     */
    public static int getCid(Context context) {
        TelephonyManager manager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        int baseCid = 0; // 0-65535
        if (manager != null
                && checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            @SuppressLint("MissingPermission") CellLocation cell = manager.getCellLocation();
            if (null != cell) {
                if (cell instanceof GsmCellLocation) {
                    baseCid = ((GsmCellLocation) cell).getCid();
                } else if (cell instanceof CdmaCellLocation) {
                    baseCid = ((CdmaCellLocation) cell).getBaseStationId();
                }
            }
        }
        return baseCid;
    }

    public static String getAppName(Context context) {
        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            // Any failure, such as the package lookup throwing, is swallowed and leaves the result
            // as the empty string.
            appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(),
                    0));
        } catch (Exception ignore) {
        }

        return appName;
    }

    public static int getAppVersionCode(Context context) {
        int appVersionCode = 0;
        try {
            // Falls back to 0 when the package lookup throws.
            appVersionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception ignore) {
        }
        return appVersionCode;
    }

    public static String getAppVersionName(Context context) {
        String appVersionName = "";
        try {
            appVersionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
            // A null or empty versionName falls through to "", so callers never receive null.
            if (null != appVersionName && appVersionName.length() > 0) {
                return appVersionName;
            }

        } catch (Exception ignore) {
        }
        return "";
    }

    public static float getAvailableStorageSize() {
        // Free bytes on the data partition divided by 1024^3, so the result is in GiB; for example
        // 5,368,709,120 free bytes gives 5.0. The int product 1,073,741,824 fits in an int.
        return Environment.getDataDirectory().getFreeSpace() / (float) (1024 * 1024 * 1024);
    }

    /**
     * Returns the last character of the Android ID, which need not be a digit, or "0" when the ID
     * is empty or null.
     */
    public static String getXaidTailNum(Context context) {
        String xaid = DeviceUtil.getAndroidId(context);
        if (TextUtils.isEmpty(xaid)) {
            return "0";
        }
        return xaid.substring(xaid.length() - 1);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Settings is queried only when a context is given and nothing is cached; a null context
        // just returns the cache. An exception leaves the cache as it was.
        if (null != context && TextUtils.isEmpty(mAndroidID)) {
            try {
                mAndroidID = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return mAndroidID;
        }

        return mAndroidID;

    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMEI(Context context) {

        if (null != context && TextUtils.isEmpty(mIMEI)) {
            // Below API 26 the method returns "" without caching, since TelephonyManager.getImei
            // is not available there.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return "";
            }
            // The application context is used for both the permission check and the service
            // lookup.
            Context realContext = context.getApplicationContext();
            if (!checkPermission(realContext, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) realContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (null == telephonyManager) {
                return "";
            }
            try {
                // If the call throws, the cache keeps its earlier empty value, so the next call
                // tries again.
                mIMEI = telephonyManager.getImei();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return mIMEI;

        }

        return mIMEI;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceId(Context context) {
        // The cache is checked before the context is used. On a missing READ_PHONE_STATE or a
        // missing service it returns "" without caching.
        if (!TextUtils.isEmpty(mAndroidDeviceId)) {
            return mAndroidDeviceId;
        }
        Context realContext = context.getApplicationContext();
        if (!checkPermission(realContext, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) realContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyManager) {
            return "";
        }

        try {
            mAndroidDeviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            // The cache is reset to "" on failure, so the next call retries.
            mAndroidDeviceId = "";
            return mAndroidDeviceId;
        }

        return mAndroidDeviceId;
    }

    /**
     * Scale factor from display metrics; for example a 320 dpi screen gives 320 / 160 = 2.0.
     */
    public static double getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMSI(Context context) {
        // A null context or a non-empty cache returns the cache at once. Unlike getIMEI, the
        // permission is checked on the given context, not the application context.
        if (null == context || !StringUtil.isNullOrEmpty(mIMSI)) {
            return mIMSI;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (!checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            if (null == telephonyManager) {
                return "";
            }
            mIMSI = telephonyManager.getSubscriberId();
            // A null subscriber id is stored as "", which leaves it uncached, so the next call
            // queries again.
            if (null == mIMSI) {
                mIMSI = "";
            }

            return mIMSI;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";

    }

    @SuppressLint("MissingPermission")
    public static String getIpAddress(Context context) {
        if (null == context) {
            return "";
        }
        try {
            if (!checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                return "";
            }
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null ConnectivityManager throws here, lands in the catch and yields "".
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            if (null != netWorkInfo && netWorkInfo.isConnected()) {
                if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Interfaces and addresses are visited in enumeration order, and the first
                    // match wins, whichever interface it sits on.
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface nif = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = nif
                                .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress mInetAddress = enumIpAddr.nextElement();
                            if (!mInetAddress.isLoopbackAddress()
                                    && mInetAddress instanceof Inet4Address) {
                                return mInetAddress.getHostAddress();
                            }
                        }
                    }
                } else if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    WifiManager wm = (WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    if (null != wm) {
                        WifiInfo wi = wm.getConnectionInfo();
                        if (null != wi) {
                            int ip = wi.getIpAddress();
                            return ((ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF)
                                    + "." + (ip >> 24 & 0xFF));
                        }
                    }
                } else if (netWorkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    for (Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces(); en.hasMoreElements(); ) {
                        NetworkInterface nif = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = nif
                                .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress mInetAddress = enumIpAddr.nextElement();
                            if (!mInetAddress.isLoopbackAddress() && mInetAddress instanceof Inet4Address) {
                                return mInetAddress.getHostAddress();
                            }
                        }
                    }
                    // Reached only on Ethernet when no interface had a suitable address.
                    return "0.0.0.0";
                }

            }
        } catch (Exception ignore) {
        }
        return "";
    }

    @SuppressLint({"DefaultLocale", "HardwareIds", "MissingPermission"})
    public static String getMac(Context context) {
        // A null context or a cached value returns the cache without any lookup.
        if (null == context || !StringUtil.isNullOrEmpty(mMacAddress)) {
            return mMacAddress;
        }
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            if (null != wifi) {
                // The MAC is read from WifiInfo only when ACCESS_FINE_LOCATION is granted; a null
                // WifiInfo gives "".
                if (checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    WifiInfo info = wifi.getConnectionInfo();
                    mMacAddress = info != null ? info.getMacAddress() : "";
                }
            }
            if (StringUtil.isNullOrEmpty(mMacAddress)) {
                String str = "";
                // Fallback: runs a shell cat on the wlan0 address file and reads its output. The
                // finally block always destroys the process, and try-with-resources closes the
                // reader chain.
                Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                InputStreamReader ir = new InputStreamReader(process.getInputStream());
                try (LineNumberReader input = new LineNumberReader(ir)) {
                    // The loop ends on the first line read or at end of stream, so at most one
                    // line is used.
                    while (null != str) {
                        str = input.readLine();
                        if (str != null) {
                            mMacAddress = str.trim();// 去空格
                            break;
                        }
                    }
                } finally {
                    process.destroy();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // If neither source gave a value, "0" is returned without being cached, so the next call
        // tries both sources again.
        if (StringUtil.isNullOrEmpty(mMacAddress)) {
            return "0";
        }
        // The value is cached trimmed and upper-cased, so hex letters come back in capitals.
        mMacAddress = mMacAddress.trim().toUpperCase();

        return mMacAddress;
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }

        int result = 0;
        Resources resources = context.getResources();
        // getIdentifier returns 0 when the framework has no such dimension, which leaves the
        // result at 0.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Remaining battery percentage; a missing service throws inside the try and gives 0.
     */
    public static int getBatteryCapacity(Context context) {
        try {
            BatteryManager batteryManager = (BatteryManager) context
                    .getSystemService(Context.BATTERY_SERVICE);
            return batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }

    }

    @SuppressLint("HardwareIds")
    public static String getSerialNumber() {
        // Build.SERIAL is read on every call, and a null value is returned as "".
        String serial = null;
        if (TextUtils.isEmpty(serial)) {
            serial = Build.SERIAL;
            if (serial == null) {
                serial = "";
            }
        }
        return serial;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSystemSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getUserAgent() {
        // Returns null when the http.agent property is not set.
        return System.getProperty("http.agent");
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Returns null when the package lookup or icon loading throws.
     */
    public static Drawable getAppIcon(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(context.getPackageName(),
                    0).loadIcon(packageManager);
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * @return 0 unknown, 1 wifi, 2 2G, 3 3G, 4 4G
     */
    @SuppressLint("MissingPermission")
    public static int getNetworkType(Context context) {
        // Returns 0 without ACCESS_NETWORK_STATE, without the service, or with no connected active
        // network. Wi-Fi maps to 1, and other non-mobile types, such as Ethernet, map to 0.
        if (!checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == cm) {
            return 0;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }

        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }

        // The subtype name is read before the switch because only the default branch uses it.
        String capabilityName = info.getSubtypeName();

        // Known subtypes map to a generation; for example HSPA gives 3 and LTE gives 4. Any
        // subtype not listed falls to the default, where the subtype name decides: "GSM" gives 2,
        // "WCDMA" gives 3, and any other name gives 0.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return 0;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                if (TextUtils.isEmpty(capabilityName)) {
                    return 0;
                }
                if (capabilityName.equalsIgnoreCase("GSM")) {
                    return 2;
                }
                if (capabilityName.equalsIgnoreCase("TD-SCDMA")
                        || capabilityName.equalsIgnoreCase("WCDMA")
                        || capabilityName.equalsIgnoreCase("CDMA2000")) {
                    return 3;
                }
                return 0;
        }
    }

    /* 是否存在NavigationBar */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        // Starts from the framework flag config_showNavigationBar, or false if that resource is
        // absent. The system property qemu.hw.mainkeys then overrides it: "1" forces false, "0"
        // forces true, and any other value or a reflection failure keeps the resource value.
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is not public API, so it is reached by reflection; get is static,
            // so the receiver passed to invoke is ignored.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception ignore) {
        }
        return hasNavigationBar;
    }

    /* 是否存在NavigationBar */
    public static boolean checkDeviceHasNavigationBarByKeys(Context context) {
        //通过判断设备是否有返回键、菜单键(不是虚拟键,是手机屏幕外的按键)来确定是否有navigation bar
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        // A navigation bar is assumed only when the device has neither a permanent menu key nor a
        // back key; for example, a device with a hardware back key gives false.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        return (!hasMenuKey && !hasBackKey);
    }

    public static void dismissVirtualKey(Activity activity) {
        // The flags are applied only when checkDeviceHasNavigationBar reports a bar. They hide the
        // navigation and status bars and lay content out behind them, and IMMERSIVE_STICKY lets a
        // swipe show the bars briefly before they hide again. This touches a view, so it must run
        // on the UI thread.
        if (checkDeviceHasNavigationBar(activity)) {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar.
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            View v = activity.getWindow().getDecorView();
            v.setSystemUiVisibility(uiOptions);
        }

    }

    /**
     * The result is computed once and cached through m_bSmartBarDetected. Only when MANUFACTURER
     * equals the given vendor string does it reflect a hidden Build.hasSmartBar method; on every
     * other device the answer is false.
     */
    public static boolean hasSmartBar() {
        if (m_bSmartBarDetected) {
            return m_bHasSmartBar;
        }
        if (android.os.Build.MANUFACTURER.equals("Meizu")) {
            try {
                Method method = Class.forName("android.os.Build").getMethod("hasSmartBar");
                m_bHasSmartBar = ((Boolean) method.invoke(null)).booleanValue();
                m_bSmartBarDetected = true;
                return m_bHasSmartBar;
            } catch (Exception e) {
                String device = android.os.Build.DEVICE;
                // Used when the reflective call fails. For example, a device name of "mx2" gives
                // true, while exactly "mx" gives false.
                if (!device.equals("mx") && device.contains("mx")) {
                    m_bHasSmartBar = true;
                    m_bSmartBarDetected = true;
                    return m_bHasSmartBar;
                }
                m_bHasSmartBar = false;
                m_bSmartBarDetected = true;
                return m_bHasSmartBar;
            }
        }
        m_bHasSmartBar = false;
        m_bSmartBarDetected = true;
        return m_bHasSmartBar;
    }


    /**
     * Both start false; the detected flag turns true on the first hasSmartBar call and stays true.
     */
    private static boolean m_bHasSmartBar;
    private static boolean m_bSmartBarDetected;

    /**
     * Returns true unless the SIM state is ABSENT or UNKNOWN or the lookup throws, for example
     * when the service is missing. States such as PIN_REQUIRED count as a SIM being present.
     */
    public static boolean hasSimCard(Context context) {
        boolean result = true;
        TelephonyManager telephonyManager = null;
        try {
            telephonyManager = (TelephonyManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int simState = telephonyManager.getSimState();
            switch (simState) {
                case TelephonyManager.SIM_STATE_ABSENT:
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    result = false;
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = false;
        }

        return result;
    }

    public static boolean isWifiOn(Context context) {
        boolean enabled = false;
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            if (wifi != null) {
                // Reports whether the Wi-Fi radio is enabled, not whether it is connected; any
                // failure gives false.
                enabled = wifi.isWifiEnabled();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return enabled;
    }

    @SuppressLint("DiscouragedPrivateApi")
    public static boolean isMobileOn(Context context) {
        // Without a SIM, this returns false before any reflection.
        if (!hasSimCard(context)) {
            return false;
        }

        try {
            ConnectivityManager mgr = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The hidden getMobileDataEnabled method is looked up before the null check, so if the
            // method is missing the exception is caught and the result is false.
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            if (mgr != null) {
                method.setAccessible(true);
                return ((Boolean) method.invoke(mgr)).booleanValue();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static boolean isBluetoothOn() {
        boolean enabled = false;
        try {
            // getDefaultAdapter returns null on devices without Bluetooth, which gives false.
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                enabled = bluetoothAdapter.isEnabled();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return enabled;
    }

    public static boolean isAirplaneModeOn(Context context) {
        boolean enabled = false;
        try {
            // A missing setting defaults to 0, meaning off; any non-zero value means airplane mode
            // is on.
            enabled = Settings.Global.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return enabled;
    }

    /**
     * 检查指定权限
     */
    private static boolean checkPermission(Context context, String permission) {
        // True only for PERMISSION_GRANTED; a null context throws here.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
