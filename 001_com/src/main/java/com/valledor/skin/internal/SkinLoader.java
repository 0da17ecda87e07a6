/*
 * Builds Skin objects from a skin APK found in one of three places. An APK in assets is copied
 * into the cache directory and then loaded as a storage file. A storage APK is parsed with
 * getPackageArchiveInfo and given Resources by pointing its ApplicationInfo at the file. An
 * installed package is opened through a package context. All three paths end in createSkin, which
 * reads the label, the version and an optional description meta-data entry, and errors are thrown
 * to the caller.
 */
package com.valledor.skin.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import com.valledor.skin.Skin;
import com.valledor.skin.util.IOUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SkinLoader {

    /**
     * Every assets load reuses this one cache file name, so each copy overwrites the previous one.
     */
    private static final String TEMP_SKIN_FILENAME = "temp_skin.apk";
    private static final String SKIN_META_DESCRIPTION = "description";

    private final Context mAppContext;

    public SkinLoader(Context context) {
        // Keeping the application context ties the loader to the process rather than to whatever
        // context was passed in.
        this.mAppContext = context.getApplicationContext();
    }

    /**
     * 从 assets 目录中加载皮肤包
     *
     * @param filePath assets 目录相对路径，比如：path1/path2/skin.apk
     */
    public Skin loadSkinFromAssets(Context context, String filePath)
            throws IOException, PackageManager.NameNotFoundException {
        // 1.拷贝 assets 目录下的皮肤包至 cache 目录
        InputStream inputStream = context.getAssets().open(filePath);
        File outputFile = new File(context.getCacheDir(), TEMP_SKIN_FILENAME);
        IOUtils.writeToFile(inputStream, outputFile);

        // 2.加载存储路径上的皮肤包
        return loadSkinFromStorage(outputFile.getAbsolutePath());
    }

    /**
     * 从指定存储位置加载皮肤包
     *
     * @param filePath 皮肤包文件的绝对路径
     */
    public Skin loadSkinFromStorage(String filePath)
            throws PackageManager.NameNotFoundException, FileNotFoundException {
        PackageManager pkgManager = mAppContext.getPackageManager();
        // Returns null for an unreadable or non-APK file, which is reported below as
        // FileNotFoundException. GET_META_DATA fills appInfo.metaData with the skin description.
        PackageInfo pkgInfo = pkgManager.getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
        if (pkgInfo == null) {
            throw new FileNotFoundException("Cannot open file: " + filePath);
        }
        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        // getResourcesForApplication builds Resources from these paths, so pointing both at the
        // archive lets it read the APK without installing it.
        appInfo.sourceDir = filePath;
        appInfo.publicSourceDir = filePath;

        Resources skinResources = pkgManager.getResourcesForApplication(appInfo);
        // newTheme gives a fresh theme bound to the skin Resources; no style is applied to it
        // here.
        return createSkin(pkgManager, pkgInfo, appInfo, skinResources, skinResources.newTheme());
    }

    /**
     * 加载已安装的皮肤包（安装在手机上的皮肤包）
     *
     * @param skinPkgName 皮肤包包名
     */
    public Skin loadInstalledSkin(String skinPkgName)
            throws PackageManager.NameNotFoundException {
        PackageManager pkgManager = mAppContext.getPackageManager();
        ApplicationInfo appInfo = pkgManager.getApplicationInfo(skinPkgName,
                PackageManager.GET_META_DATA);
        // Flags of 0 are enough, because only packageName, versionName and versionCode are read
        // from this info.
        PackageInfo pkgInfo = pkgManager.getPackageInfo(skinPkgName, 0);

        Context skinContext = mAppContext.createPackageContext(skinPkgName,
                Context.CONTEXT_IGNORE_SECURITY);
        Resources skinResources = skinContext.getResources();
        Resources.Theme skinTheme = skinContext.getTheme();
        return createSkin(pkgManager, pkgInfo, appInfo, skinResources, skinTheme);
    }

    private Skin createSkin(PackageManager pkgManager, PackageInfo pkgInfo, ApplicationInfo appInfo,
                            Resources resources, Resources.Theme theme) {
        CharSequence skinName = appInfo.loadLabel(pkgManager);
        // A missing label leaves the skin name null.
        String name = skinName == null ? null : skinName.toString();
        String versionName = pkgInfo.versionName;
        int versionCode = pkgInfo.versionCode;
        String description = getMetaDataString(appInfo, resources, SKIN_META_DESCRIPTION);
        return new Skin(pkgInfo.packageName, name, versionName, versionCode, description, resources, theme);
    }

    /**
     * Returns a meta-data value as text. Example: android:value="Dark" gives "Dark"; an
     * android:resource pointing at a string gives that string, read from the skin Resources. A
     * Boolean or float value, an id of another type, an id the skin cannot resolve, or 0 gives
     * toString of the raw value.
     */
    private String getMetaDataString(ApplicationInfo appInfo, Resources resources, String metaDataName) {
        Bundle metaData = appInfo.metaData;
        if (metaData == null) {
            return null;
        }

        Object desc = metaData.get(metaDataName);
        if (desc == null) {
            return null;
        }

        // An android:resource entry is stored as an Integer id; a Resources.NotFoundException from
        // the type or string lookup is swallowed, and the raw value is returned instead.
        if (desc instanceof Integer) {
            int resourceId = (int) desc;
            if (resourceId != 0) {
                try {
                    if ("string".equals(resources.getResourceTypeName(resourceId))) {
                        return resources.getString(resourceId);
                    }
                } catch (Resources.NotFoundException e) {
                    // 不是有效的字符串资源，按原值返回
                }
            }
        }
        return desc.toString();
    }

}
