package com.valledor.skin;

/**
 * Selects how the string given to applySkin is read: an assets path, a file path, or an installed
 * package name.
 */
public enum SkinSource {

    /**
     * 从 assets 目录加载皮肤包
     */
    Assets,

    /**
     * 从存储位置加载皮肤包
     */
    Storage,

    /**
     * 从已安装的 App 中加载皮肤包
     */
    Installed,

}
