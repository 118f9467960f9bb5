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

    /**
     * Any failure, including an unknown package, yields null rather than an exception.
     */
    public static Drawable getAppIcon(Context paramContext,
                                      String paramString)
    {
        Drawable localDrawable;
        try {
            PackageManager localPackageManager = paramContext
                    .getPackageManager();

            localDrawable = localPackageManager.getApplicationInfo(
                    paramString, 0).loadIcon(localPackageManager);

            return localDrawable;
        } catch (Exception localNameNotFoundException) {

        }

        return null;
    }

    public static ApplicationInfo getAppInfo(Context context, String pkg) {
        ApplicationInfo appInfo = null;
        // The do/while(false) lets each guard break straight to the single return. A null context
        // or a blank package name gives null.
        do {

            if (context == null) {
                break;
            }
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

    /**
     * The label is cast to String, so a label of another CharSequence type fails the cast. That
     * failure, an unknown package or any other exception yields "".
     */
    public static String getAppName(Context paramContext,
                                    String paramString) {
        String str = "";
        try {
            PackageManager localPackageManager = paramContext
                    .getPackageManager();
            str = (String) localPackageManager.getApplicationLabel(localPackageManager
                    .getApplicationInfo(paramString, 0));
        } catch (Exception localNameNotFoundException) {
        }
        return str;
    }

    /**
     * Returns 0 on any failure, which cannot be told apart from a package whose version code
     * really is 0.
     */
    public static int getAppVersionCode(Context context,
                                        String packageName) {
        try {
            PackageManager localPackageManager = context.getPackageManager();
            return localPackageManager
                    .getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {

        }
        return 0;
    }

    public static String getAppVersionName(Context context,
                                           String packageName) {
        try {
            PackageManager localPackageManager = context.getPackageManager();

            String appVersionName = localPackageManager.getPackageInfo(packageName, 0).versionName;
            // A null or empty versionName is reported as "", the same as a lookup failure.
            if ((appVersionName != null) && (appVersionName.length() > 0)) {
                return appVersionName;
            }
        } catch (Exception localNameNotFoundException) {
        }
        return "";
    }

    /**
     * Returns "" when no running process has this pid. The loop does not break, so the last
     * matching entry wins.
     */
    public static String getCurrentProcessName(Context paramContext) {
        String str1 = "";
        int i = android.os.Process.myPid();
        Iterator localIterator = ((ActivityManager) paramContext
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()
                .iterator();
        while (localIterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo localRunningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) localIterator
                    .next();
            if (localRunningAppProcessInfo.pid != i) {
                continue;
            }
            str1 = localRunningAppProcessInfo.processName;
        }
        return str1;
    }


    public static String getPackageNameOfCurrentLiveWallpaper(Context paramContext) {

        String str;
        try {
            WallpaperManager localWallpaperManager = WallpaperManager
                    .getInstance(paramContext);


            if (localWallpaperManager == null) {
                return "";
            }

            // getWallpaperInfo is null when the current wallpaper is not a live wallpaper. That
            // case returns "", not an error.
            if (localWallpaperManager.getWallpaperInfo() == null) {
                return "";
            }

            str = localWallpaperManager.getWallpaperInfo().getPackageName();
            if (str == null) {
                return "";
            }
        } catch (Exception localException) {
            localException.printStackTrace();
            str = "";
        }


        return str;
    }

    /**
     * The main process is named after the package. A process with any other name, or a failed
     * lookup returning "", gives false.
     */
    public static boolean isMainProcess(Context paramContext) {
        boolean bool = paramContext.getPackageName().equals(
                PackageUtil.getCurrentProcessName(paramContext));
        return bool;
    }

    public static boolean isPkgInstalled(Context paramContext,
                                         String paramString) {
        boolean bool = false;
        if (paramContext == null) {
            return bool;
        }

        bool = PackageUtil.isPkgInstalled(paramContext.getPackageManager(), paramString);

        return bool;
    }

    /**
     * Any lookup exception, including an unknown package, means not installed. A null manager or a
     * blank name gives false without a lookup.
     */
    public static boolean isPkgInstalled(PackageManager paramPackageManager,
                                         String paramString) {
        boolean bool = false;
        do {
            if (paramPackageManager == null) {
                break;
            }
            if (StringUtil.isNullOrEmpty(paramString)) {
                break;
            }
            try {
                paramPackageManager
                        .getPackageInfo(paramString,
                                PackageManager.GET_GIDS);
                bool = true;

            } catch (Exception localNameNotFoundException) {
            }

        } while (false);

        return bool;
    }

    public static boolean isSystemApp(Context paramContext,
                                      String paramString) {
        boolean bool = isSystemApp(getAppInfo(paramContext, paramString));
        return bool;
    }

    /**
     * Either flag counts as a system app. A null info, for example from an unknown package, gives
     * false.
     */
    public static boolean isSystemApp(ApplicationInfo paramApplicationInfo) {
        boolean bool = false;
        if (paramApplicationInfo == null) {
            return bool;
        }

        if (((paramApplicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                || ((paramApplicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
            bool = true;
        }

        return bool;
    }
}
