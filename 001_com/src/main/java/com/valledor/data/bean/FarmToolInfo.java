/*
 * Wraps a list of FarmToolConfig entries with a default flag, a count of default configurations
 * and a position index. The list reference is stored and returned directly, so callers that change
 * it change this object's contents. It stays null until setFarmToolConfigs is called.
 */
package com.valledor.data.bean;

import java.util.List;

public class FarmToolInfo {
    /**
     * 配置参数列表
     */
    private List<FarmToolConfig> farmToolConfigs;
    private boolean isDefaultConfigs;
    private int defaultConfigNum;
    private int pos;

    public List<FarmToolConfig> getFarmToolConfigs() {
        return farmToolConfigs;
    }

    public void setFarmToolConfigs(List<FarmToolConfig> farmToolConfigs) {
        this.farmToolConfigs = farmToolConfigs;
    }

    public boolean isDefaultConfigs() {
        return isDefaultConfigs;
    }

    public void setDefaultConfigs(boolean defaultConfigs) {
        isDefaultConfigs = defaultConfigs;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getDefaultConfigNum() {
        return defaultConfigNum;
    }

    public void setDefaultConfigNum(int defaultConfigNum) {
        this.defaultConfigNum = defaultConfigNum;
    }
}
