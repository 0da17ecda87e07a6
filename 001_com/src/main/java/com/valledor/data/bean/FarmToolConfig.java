/*
 * Describes one implement setup: a type name and four float measurements (tool width, handover
 * band width, working width, and the offset of the working width from the center line), plus a
 * default flag and a position index. Value equality covers only the type name and the four
 * measurements. Two configs that differ only in the default flag or position therefore compare
 * equal and hash alike, which matters when they are kept in sets or deduplicated in lists.
 */
package com.valledor.data.bean;

import java.util.Objects;

public class FarmToolConfig {

    /**
     * 作业工具类型：耙地机，平地机等
     */
    private String farmToolType;
    /**
     * 作业工具宽度
     */
    private float farmToolWidth;
    /**
     * 作业工具交接带宽度
     */
    private float handoverBankWidth;

    /**
     * 作业工具的工作宽度
     */
    private float workWidth;
    /**
     * 工作宽度在作业工具中的垂直距离
     */
    private float distanceToCenterLine;
    /**
     * The constructor does not set these, so the flag starts false and pos starts 0 until the
     * setters run.
     */
    private boolean isDefaultConfigs;
    private int pos;

    public FarmToolConfig(String farmToolType, float farmToolWidth, float handoverBankWidth, float workWidth, float distanceToCenterLine) {
        this.farmToolType = farmToolType;
        this.farmToolWidth = farmToolWidth;
        this.handoverBankWidth = handoverBankWidth;
        this.workWidth = workWidth;
        this.distanceToCenterLine = distanceToCenterLine;
    }

    public String getFarmToolType() {
        return farmToolType;
    }

    public void setFarmToolType(String farmToolType) {
        this.farmToolType = farmToolType;
    }

    public float getFarmToolWidth() {
        return farmToolWidth;
    }

    public void setFarmToolWidth(float farmToolWidth) {
        this.farmToolWidth = farmToolWidth;
    }

    public float getHandoverBankWidth() {
        return handoverBankWidth;
    }

    public void setHandoverBankWidth(float handoverBankWidth) {
        this.handoverBankWidth = handoverBankWidth;
    }

    public float getWorkWidth() {
        return workWidth;
    }

    public void setWorkWidth(float workWidth) {
        this.workWidth = workWidth;
    }

    public float getDistanceToCenterLine() {
        return distanceToCenterLine;
    }

    public void setDistanceToCenterLine(float distanceToCenterLine) {
        this.distanceToCenterLine = distanceToCenterLine;
    }

    public boolean isDefaultConfigs() {
        return isDefaultConfigs;
    }

    public void setDefaultConfigs(boolean defaultConfigs) {
        this.isDefaultConfigs = defaultConfigs;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FarmToolConfig that = (FarmToolConfig) o;
        // Float.compare is used instead of ==, so two NaN widths count as equal while 0.0 and -0.0
        // do not.
        return Float.compare(that.farmToolWidth, farmToolWidth) == 0 &&
                Float.compare(that.handoverBankWidth, handoverBankWidth) == 0 &&
                Float.compare(that.workWidth, workWidth) == 0 &&
                Float.compare(that.distanceToCenterLine, distanceToCenterLine) == 0 &&
                Objects.equals(farmToolType, that.farmToolType);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the five fields that equals compares, so equal configs always get equal
        // hashes.
        return Objects.hash(farmToolType, farmToolWidth, handoverBankWidth, workWidth, distanceToCenterLine);
    }
}
