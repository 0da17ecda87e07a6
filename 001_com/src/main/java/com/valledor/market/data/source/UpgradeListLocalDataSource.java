package com.valledor.market.data.source;

import com.valledor.data.bean.VersionInfo;

public interface UpgradeListLocalDataSource {
    /**
     * Reads the version of the package found at the given path.
     */
    VersionInfo getSoftwareVersion(String sdCardPath);

    String getFirmwareVersion();
}
