/*
 * Reads version data from the device through AppUtils and the application context, and substitutes
 * the R.string.none text when nothing usable is found. A lazily created singleton is the only
 * instance.
 */
package com.valledor.market.data.source.impl;

import com.valledor.base.utils.AppUtils;
import com.valledor.data.bean.VersionInfo;
import com.valledor.market.R;
import com.valledor.market.data.source.UpgradeListLocalDataSource;

public class UpgradeListLocalDataSourceImpl implements UpgradeListLocalDataSource {

    private volatile static UpgradeListLocalDataSourceImpl instance = null;

    public static UpgradeListLocalDataSourceImpl getInstance() {
        if (instance == null) {
            synchronized (UpgradeListLocalDataSourceImpl.class) {
                if (instance == null) {
                    instance = new UpgradeListLocalDataSourceImpl();
                }
            }
        }
        return instance;
    }

    private UpgradeListLocalDataSourceImpl() {
    }

    @Override
    public VersionInfo getSoftwareVersion(String packageName) {
        String versionName = AppUtils.getVersionName(AppUtils.getContext(), packageName);
        long versionCode = AppUtils.getVersionCode(AppUtils.getContext(), packageName);
        // Both parts must be usable: a null or empty name, or a code of 0, falls to the
        // placeholder, so name "1.2" with code 0 still yields the none text.
        if (versionName != null && !versionName.isEmpty() && versionCode != 0) {
            return new VersionInfo(versionName, versionCode);
        } else {
            return new VersionInfo(AppUtils.getContext().getString(R.string.none));
        }
    }

    @Override
    public String getFirmwareVersion() {
        // Always returns the none text; no firmware value is read.
        return AppUtils.getContext().getString(R.string.none);
    }
}
