/*
 * Answers questions about installed packages, the running process and the live wallpaper by asking
 * the platform's PackageManager, ActivityManager and WallpaperManager. Most lookups catch
 * exceptions and return a fallback instead (null, "", 0 or false), so callers cannot tell "not
 * installed" from "lookup failed". getCurrentProcessName and isMainProcess have no such guard.
 * Several methods build on others: isMainProcess compares against getCurrentProcessName, the
 * Context overloads of isPkgInstalled and isSystemApp pass a PackageManager or getAppInfo's result
 * to their sibling overloads, and getAppInfo and isPkgInstalled check blank names through
 * StringUtil.isNullOrEmpty.
 */
package com.cf.android.commonlib.packageutil;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.cf.android.commonlib.string.StringUtil;

import java.util.Iterator;

public class PackageUtil {

    public static Drawable getAppIcon(Context context,
                                      String packageName)
    {
        try {
            PackageManager packageManager = context
                    .getPackageManager();

            // Flag 0 asks for no extra metadata. A missing package throws NameNotFoundException,
            // which becomes the null return below.
            return packageManager.getApplicationInfo(
                    packageName, 0).loadIcon(packageManager);
        } catch (Exception ignore) {

        }

        return null;
    }

    public static ApplicationInfo getAppInfo(Context context, String pkg) {
        ApplicationInfo appInfo = null;
        // The do/while(false) serves only as a block that break can leave early, so every guard
        // falls through to the single return of appInfo.
        do {

            if (context == null) {
                break;
            }
            // isNullOrEmpty trims first, so a name made only of spaces is also treated as absent
            // and gives null.
            if (StringUtil.isNullOrEmpty(pkg)) {
                break;
            }
            try {

                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageInfo(pkg, 0);
                if (info != null) {
                    appInfo = info.applicationInfo;
                }

            } catch (Exception e) {

            }
        } while (false);

        return appInfo;
    }

    public static String getAppName(Context context,
                                    String packageName) {
        String appName = "";
        try {
            PackageManager packageManager = context
                    .getPackageManager();
            // Any failure, including an unknown package, leaves appName as "" rather than null.
            appName = (String) packageManager.getApplicationLabel(packageManager
                    .getApplicationInfo(packageName, 0));
        } catch (Exception ignore) {
        }
        return appName;
    }

    public static int getAppVersionCode(Context context,
                                        String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager
                    .getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {

        }
        // 0 stands for "unknown", so callers comparing versions should not treat it as a real
        // version code.
        return 0;
    }

    public static String getAppVersionName(Context context,
                                           String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();

            String appVersionName = packageManager.getPackageInfo(packageName, 0).versionName;
            // A null or empty versionName is folded into the same "" fallback used for lookup
            // failures.
            if ((appVersionName != null) && (appVersionName.length() > 0)) {
                return appVersionName;
            }
        } catch (Exception ignore) {
        }
        return "";
    }

    public static String getCurrentProcessName(Context context) {
        String processName = "";
        int pid = android.os.Process.myPid();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()
                .iterator();
        // The loop does not stop at a match. If several entries had this pid, the last one wins,
        // and with no match the result stays "".
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo processInfo = iterator
                    .next();
            if (processInfo.pid != pid) {
                continue;
            }
            processName = processInfo.processName;
        }
        return processName;
    }


    public static String getPackageNameOfCurrentLiveWallpaper(Context context) {

        String packageName;
        try {
            WallpaperManager wallpaperManager = WallpaperManager
                    .getInstance(context);


            if (wallpaperManager == null) {
                return "";
            }

            // getWallpaperInfo is null when the current wallpaper is not a live wallpaper, so a
            // static wallpaper gives "".
            if (wallpaperManager.getWallpaperInfo() == null) {
                return "";
            }

            packageName = wallpaperManager.getWallpaperInfo().getPackageName();
            if (packageName == null) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            packageName = "";
        }


        return packageName;
    }

    public static boolean isMainProcess(Context context) {
        // This works because an app's default process is named after its package, while extra
        // processes usually carry a ":suffix". An empty process-name result always gives false
        // here.
        return context.getPackageName().equals(
                PackageUtil.getCurrentProcessName(context));
    }

    public static boolean isPkgInstalled(Context context,
                                         String packageName) {
        if (context == null) {
            return false;
        }

        return PackageUtil.isPkgInstalled(context.getPackageManager(), packageName);
    }

    public static boolean isPkgInstalled(PackageManager packageManager,
                                         String packageName) {
        boolean installed = false;
        do {
            if (packageManager == null) {
                break;
            }
            if (StringUtil.isNullOrEmpty(packageName)) {
                break;
            }
            try {
                // Only success or failure matters here. The returned PackageInfo is dropped, and
                // any exception leaves installed false.
                packageManager
                        .getPackageInfo(packageName,
                                PackageManager.GET_GIDS);
                installed = true;

            } catch (Exception ignore) {
            }

        } while (false);

        return installed;
    }

    public static boolean isSystemApp(Context context,
                                      String packageName) {
        return isSystemApp(getAppInfo(context, packageName));
    }

    public static boolean isSystemApp(ApplicationInfo appInfo) {
        boolean systemApp = false;
        if (appInfo == null) {
            return systemApp;
        }

        // Either flag counts. A preinstalled app that the user later updated carries
        // FLAG_UPDATED_SYSTEM_APP, so it still reports true.
        if (((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                || ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
            systemApp = true;
        }

        return systemApp;
    }
}
