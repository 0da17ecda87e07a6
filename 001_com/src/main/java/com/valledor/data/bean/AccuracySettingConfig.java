/*
 * Mutable holder that pairs an accuracy string with a selection position int; it is read and
 * written only through its plain getters and setters.
 */
package com.valledor.data.bean;

public class AccuracySettingConfig {

    private String accuracy;
    private int select_pos;


    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public int getSelect_pos() {
        return select_pos;
    }

    public void setSelect_pos(int select_pos) {
        this.select_pos = select_pos;
    }
}
