/*
 * Value model for an app icon: a package name for finding the installed app, and an optional HTTP
 * URL for fetching the icon over the network. The one-argument constructor leaves the URL null.
 */
package com.valledor.network.glide.appicon;

import java.util.Objects;

/**
 * 用来表示App Icon的Url，相比普通String Url，这里加了 packagename 字段用来定位本地app
 * @see LocalAppIconModelLoader 按包名获取本地App Icon Drawable
 * @see HttpAppIconModelLoader 按Url从网络加载
 */
public class AppIconUrl {

    private final String packageName;
    private final String httpUrl;

    public AppIconUrl(String packageName) {
        this.packageName = packageName;
        this.httpUrl = null;
    }

    public AppIconUrl(String packageName, String httpUrl) {
        this.packageName = packageName;
        this.httpUrl = httpUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    /**
     * Equality and hash use both fields, so the same package with and without a URL gives two
     * distinct models; either field may be null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AppIconUrl that = (AppIconUrl) o;
        return Objects.equals(packageName, that.packageName) && Objects.equals(httpUrl, that.httpUrl);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, httpUrl);
    }

}
