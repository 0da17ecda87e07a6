/*
 * Keeps the serial port list and the differential signal source settings in memory and saves each
 * to its own file under the configuration path. A save updates the in-memory copy at once and
 * writes the file later in a ThreadPool task. The serial list is stored as plain JSON, and the
 * signal source settings as encrypted Base64 of their JSON. Loading parses the file back into the
 * cached field, and getDiffSignalSourceConfig falls back to the file when nothing is cached.
 */
package com.valledor.data.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valledor.data.bean.SerialPortConfig;
import com.valledor.data.config.DiffSignalSourceConfig;
import com.valledor.util.Consts;
import com.valledor.util.FileUtils;
import com.valledor.util.IOUtils;
import com.valledor.util.SecurityKeyManager;
import com.valledor.util.ThreadPool;
import com.valledor.util.log.LogUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 配置管理，串口配置保存，差分源配置保存
 */
public class ConfigKeeper {

    private static final String CONFIG_PATH = Consts.CONFIGURATION_FILE_PATH;
    private final Gson gson = new Gson();
    /**
     * Either file reference may be null; each save and load checks for that and then skips the
     * disk work.
     */
    private final File serialPortConfigFile = FileUtils.createFileUnderPath(CONFIG_PATH, "serial_port_config.json");
    private final File diffSignalSourceConfigFile = FileUtils.createFileUnderPath(CONFIG_PATH, "diff_signal_source_config.json");
    /**
     * TypeToken keeps the List<SerialPortConfig> element type that erasure would otherwise lose,
     * so Gson builds SerialPortConfig items rather than generic maps.
     */
    private final Type serialPortConfigType = new TypeToken<List<SerialPortConfig>>() {
    }.getType();
    private List<SerialPortConfig> serialPortConfigList;
    private DiffSignalSourceConfig diffSignalSourceConfig;

    private ConfigKeeper() {
    }

    public static ConfigKeeper getInstance() {
        return ConfigKeeper.SingletonInstance.INSTANCE;
    }

    /**
     * Save the serial port list.
     *
     * @param serialPortConfigList The serial port config list.
     */
    public synchronized void saveSerialPortConfig(List<SerialPortConfig> serialPortConfigList) {
        LogUtils.d("ConfigKeeper::saveSerialPortConfig >> Start save serial port configuration. save data -> " + serialPortConfigList.toString() + "<< ");
        // The cache is set before the null-file check, so getSerialPortConfigList returns the new
        // list even when it cannot be written.
        this.serialPortConfigList = serialPortConfigList;
        final String json = gson.toJson(serialPortConfigList);
        if (serialPortConfigFile == null) {
            return;
        }
        // The write runs asynchronously: the method returns before the file changes, so a read
        // straight afterwards may still see the old content.
        ThreadPool.getInstance().executeCache(new Runnable() {
            @Override
            public void run() {
                if (json != null && !TextUtils.isEmpty(json)) {
                    IOUtils.coverWriteStr(serialPortConfigFile, json);
                }
            }
        });
    }

    /**
     * Read the serial port configuration file and return the configuration.
     *
     * @return Return List SerialPortConfig
     */
    public synchronized List<SerialPortConfig> obtainSerialPortConfigFromJsonFile() {
        LogUtils.d("ConfigKeeper::obtainSerialPortConfig >> Start obtain serial port configuration. << ");
        if (serialPortConfigFile == null) {
            return null;
        }
        String jsonStr = IOUtils.readStr(serialPortConfigFile);
        // Gson returns null for empty input, so an empty file leaves the cached list null.
        return serialPortConfigList = gson.fromJson(jsonStr, serialPortConfigType);
    }

    public List<SerialPortConfig> getSerialPortConfigList() {
        return serialPortConfigList;
    }

    /**
     * Save difference source configuration
     *
     * @param diffSignalSourceConfig Difference signal source config
     */
    public synchronized void saveDiffSignalSourceConfig(DiffSignalSourceConfig diffSignalSourceConfig) {
        LogUtils.d("ConfigKeeper::saveDiffSignalSourceConfig >> Start save different signal source configuration. save data -> " + diffSignalSourceConfig.toString() + "<< ");
        this.diffSignalSourceConfig = diffSignalSourceConfig;
        String json = gson.toJson(diffSignalSourceConfig);
        // The file holds ciphertext rather than JSON; it can only be read back through the decrypt
        // step in obtainDiffSignalSourceConfigFromJsonFile.
        final String encrypt = SecurityKeyManager.getInstance().encryptToBase64String(json.getBytes());
        if (diffSignalSourceConfigFile == null) {
            return;
        }
        ThreadPool.getInstance().executeCache(new Runnable() {
            @Override
            public void run() {
                if (encrypt != null && !TextUtils.isEmpty(encrypt)) {
                    IOUtils.coverWriteStr(diffSignalSourceConfigFile, encrypt);
                }
            }
        });
    }

    /**
     * Read the differential source configuration file and return the configuration
     *
     * @return Return different signal source config
     */
    public synchronized DiffSignalSourceConfig obtainDiffSignalSourceConfigFromJsonFile() {
        LogUtils.d("ConfigKeeper::obtainDiffSignalSourceConfigFromJsonFile >> Start obtain different signal source configuration. << ");
        if (diffSignalSourceConfigFile == null || !diffSignalSourceConfigFile.exists()) {
            return null;
        }
        String jsonStr = IOUtils.readStr(diffSignalSourceConfigFile);
        try {
            String decryptValue = SecurityKeyManager.getInstance().decryptToString(jsonStr);
            return diffSignalSourceConfig = gson.fromJson(decryptValue, DiffSignalSourceConfig.class);
        } catch (Exception e) {
            diffSignalSourceConfigFile.delete();
            return null;
        }
    }

    public DiffSignalSourceConfig getDiffSignalSourceConfig() {
        // This method is not synchronized; only the fallback to the file takes the lock.
        if (diffSignalSourceConfig != null) {
            return diffSignalSourceConfig;
        }
        return obtainDiffSignalSourceConfigFromJsonFile();
    }

    /**
     * Holder class: the JVM creates INSTANCE exactly once, on the first getInstance call.
     */
    private static class SingletonInstance {
        private static final ConfigKeeper INSTANCE = new ConfigKeeper();
    }


}
