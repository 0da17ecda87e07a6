/*
 * Carries one loaded skin package: the metadata read from its package info, plus the Resources and
 * Theme that lookups are sent to while it is the current skin. All fields are final and set once
 * in the constructor.
 */
package com.valledor.skin;

import android.content.res.Resources;

public class Skin {

    private final String mPackageName;
    private final String mName;
    private final String mVersionName;
    private final int mVersionCode;
    private final String mDescription;
    private final Resources mResources;
    private final Resources.Theme mTheme;

    /**
     * name and description may arrive as null, because SkinLoader passes null when the package has
     * no label or no description meta-data.
     */
    public Skin(String packageName, String name, String versionName, int versionCode, String description, Resources resources, Resources.Theme theme) {
        this.mPackageName = packageName;
        this.mName = name;
        this.mVersionName = versionName;
        this.mVersionCode = versionCode;
        this.mDescription = description;
        this.mResources = resources;
        this.mTheme = theme;
    }

    /**
     * 皮肤包名
     */
    public String getPackageName() {
        // SkinResources compares this value to decide when to clear its id cache, and passes it as
        // the package argument of getIdentifier, so it must match the package behind getResources.
        return mPackageName;
    }

    /**
     * 皮肤名称
     */
    public String getName() {
        return mName;
    }

    /**
     * 皮肤版本名称
     */
    public String getVersionName() {
        return mVersionName;
    }

    /**
     * 皮肤版本号
     */
    public int getVersionCode() {
        return mVersionCode;
    }

    /**
     * 皮肤描述
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * 当前皮肤 Resources
     */
    public Resources getResources() {
        return mResources;
    }

    /**
     * 当前皮肤 Theme
     */
    public Resources.Theme getTheme() {
        return mTheme;
    }

    /**
     * Only the metadata is printed; the Resources and Theme are left out.
     */
    @Override
    public String toString() {
        return "Skin{" +
                "name='" + mName + '\'' +
                ", packageName='" + mPackageName + '\'' +
                ", versionName='" + mVersionName + '\'' +
                ", versionCode=" + mVersionCode + '\'' +
                ", description=\u2019" + mDescription + '\'' +
                '}';
    }
}
