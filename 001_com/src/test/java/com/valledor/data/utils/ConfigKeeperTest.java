/*
 * Checks that ConfigKeeper saves the differential source config to its file without the mount
 * point in plain text, and that reading the file back gives the same source type and mount point.
 */
package com.valledor.data.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valledor.data.config.DiffSignalSourceConfig;
import com.valledor.data.config.NtripConfig;
import com.valledor.util.Consts;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;

import stubs.Host;
import stubs.HostRunner;

@RunWith(HostRunner.class)
public class ConfigKeeperTest {

    @Test
    public void diffSourceConfigIsStoredEncryptedAndReadBack() throws Exception {
        NtripConfig ntrip = new NtripConfig();
        ntrip.setMountPoint("RTCM33_GRCE");
        DiffSignalSourceConfig config = new DiffSignalSourceConfig();
        config.setDiffSignalSourceType(DiffSignalSourceConfig.DiffSignalSourceType.NETWORK_CORS);
        config.setNtripConfig(ntrip);
        ConfigKeeper.getInstance().saveDiffSignalSourceConfig(config);
        File file = new File(Consts.CONFIGURATION_FILE_PATH, Consts.DIFF_SIGNAL_SOURCE_CONFIG_FILE_NAME);
        // The save finishes asynchronously, so the test waits up to 5000 ms for the file to become
        // non-empty.
        assertTrue(Host.until(() -> file.length() > 0, 5000));
        // The mount point must not appear in the raw file text, which shows the content is not
        // stored as plain JSON.
        assertFalse(Files.readString(file.toPath()).contains("RTCM33_GRCE"));

        // Reading back has to turn the stored form into the original values.
        DiffSignalSourceConfig read = ConfigKeeper.getInstance().obtainDiffSignalSourceConfigFromJsonFile();
        assertEquals(DiffSignalSourceConfig.DiffSignalSourceType.NETWORK_CORS, read.getDiffSignalSourceType());
        assertEquals("RTCM33_GRCE", read.getNtripConfig().getMountPoint());
    }
}
