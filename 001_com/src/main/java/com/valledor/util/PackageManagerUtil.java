/*
 * Queries installed packages through PackageManager and acts on running apps through root shell
 * commands. It loads an app's icon at the launcher's large-icon density and tells whether a
 * package is installed. It also kills every process found for a package name and clears an app's
 * data with "pm clear". Both root methods return at once for a name that fails isValidPackageName.
 */
package com.valledor.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class PackageManagerUtil {

    public static Drawable getAppIcon(Context context, String packageName){
        try {
            PackageManager pm = context.getPackageManager();
            Resources resources = pm.getResourcesForApplication(packageName);
            PackageInfo info = pm.getPackageInfo(packageName,0);
            ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            // The icon is loaded at the launcher's large-icon density, not the screen density; any
            // failure, an unknown package included, returns null.
            int density = am.getLauncherLargeIconDensity();
            return resources.getDrawableForDensity(info.applicationInfo.icon,density);
        }catch (Exception e){
            return null;
        }

    }

    public static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
        }
        // A package unknown to PackageManager gives false.
        return packageInfo != null;
    }

    public static void killApp(String packageName) {
        if (!isValidPackageName(packageName)) return;
        List<String> processes = findAppRunningProcesses(packageName);
        for (String pid : processes) {
            RootCmdUtils.execRootCmdSilent("kill -9 " + pid);
        }
    }

    private static List<String> findAppRunningProcesses(String packageName) {
        List<String> processes = new ArrayList<>();
        // Each ps line that contains the package name is kept; a null or empty result gives an
        // empty list, and killApp then does nothing.
        String psProcess = RootCmdUtils.execRootCmd("ps | grep " + packageName);
        if (psProcess != null && !psProcess.isEmpty()) {
            String[] lines = psProcess.split("\n");
            for (String line : lines) {
                String[] columns = line.split("\\s+");
                if (columns.length >= 2) {
                    // The second whitespace-separated column of ps output is the PID, and lines
                    // with fewer columns are skipped.
                    processes.add(columns[1]);
                }
            }
        }
        return processes;
    }

    public static void clearAppData(String packageName) {
        if (!isValidPackageName(packageName)) return;
        RootCmdUtils.execRootCmdSilent("pm clear " + packageName);
    }

    // 包名会拼接进 root shell 命令，只允许合法字符
    private static boolean isValidPackageName(String packageName) {
        // Example: "com.example.app" passes, while "a b" or "x;y" fails on the space or semicolon,
        // so no command runs.
        return packageName != null && packageName.matches("[A-Za-z0-9_.]+");
    }

}
