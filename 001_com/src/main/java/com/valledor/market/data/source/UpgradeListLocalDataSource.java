package com.valledor.market.data.source;

import com.valledor.data.bean.VersionInfo;

public interface UpgradeListLocalDataSource {
    /**
     * Reads the version of the installed package with the given name.
     */
    VersionInfo getSoftwareVersion(String packageName);

    String getFirmwareVersion();
}
