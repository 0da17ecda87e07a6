/*
 * Holds grader settings mostly as strings: a type name, a bucket width that starts at "3", and
 * antenna offsets to the center line, rear axle and ground that start at "0". It also holds a
 * spinner index and an anti-shake level. Because the numeric values are kept as text, any parsing
 * happens wherever they are read. toString lists every field except shakeProof.
 */
package com.valledor.data.bean;

public class GraderSettingConfig {
    /**
     * Each key string equals its own constant name. GROUND_DISTANCE_KEY, REAR_DISTANCE_KEY and
     * CENTER_LINE_DISTANCE_KEY hold the same text as the like-named keys in AntennaConfig.
     */
    public static final transient String BUCKET_WIDTH_KEY = "BUCKET_WIDTH_KEY";
    public static final transient String CENTER_LINE_DISTANCE_KEY = "CENTER_LINE_DISTANCE_KEY";
    public static final transient String REAR_DISTANCE_KEY = "REAR_DISTANCE_KEY";
    public static final transient String SPINNER_INDEX_KEY = "SPINNER_INDEX_KEY";
    public static final transient String GROUND_DISTANCE_KEY = "GROUND_DISTANCE_KEY";

    private String farmType = "";
    private String bucketWidth = "3";
    private String antenna2CenterLine = "0";
    private String antenna2RearAxle = "0";
    private String antenna2Ground = "0";
    private String antenna2Ground2 = "0";
    private int spinner_index = 0;
    private ShakeProof shakeProof = ShakeProof.NONE;

    /**
     * Each level carries an int id: NONE 0, SIMPLE 1, STRENGTH 2. The id field is public and not
     * final, so it can be reassigned.
     */
    public enum ShakeProof {
        NONE(0), SIMPLE(1), STRENGTH(2);

        public int id;

        private ShakeProof(int id) {
            this.id = id;
        }
    }

    public GraderSettingConfig() {
        // At this point shakeProof is NONE, so this writes 0 into the id of the shared NONE
        // constant, which already holds 0. The default level itself comes from the field
        // initializer.
        getShakeProof().id = 0;
    }

    public String getFarmType() {
        return farmType;
    }

    public void setFarmType(String farmType) {
        this.farmType = farmType;
    }

    public String getBucketWidth() {
        return bucketWidth;
    }

    public void setBucketWidth(String bucketWidth) {
        this.bucketWidth = bucketWidth;
    }

    public String getAntenna2CenterLine() {
        return antenna2CenterLine;
    }

    public void setAntenna2CenterLine(String antenna2CenterLine) {
        this.antenna2CenterLine = antenna2CenterLine;
    }

    public String getAntenna2RearAxle() {
        return antenna2RearAxle;
    }

    public void setAntenna2RearAxle(String antenna2RearAxle) {
        this.antenna2RearAxle = antenna2RearAxle;
    }

    public String getAntenna2Ground() {
        return antenna2Ground;
    }

    public void setAntenna2Ground(String antenna2Ground) {
        this.antenna2Ground = antenna2Ground;
    }

    public String getAntenna2Ground2() {
        return antenna2Ground2;
    }

    public void setAntenna2Ground2(String antenna2Ground2) {
        this.antenna2Ground2 = antenna2Ground2;
    }

    public int getSpinner_index() {
        return spinner_index;
    }

    public void setSpinner_index(int spinner_index) {
        this.spinner_index = spinner_index;
    }

    public ShakeProof getShakeProof() {
        return shakeProof;
    }

    public void setShakeProof(ShakeProof shakeProof) {
        this.shakeProof = shakeProof;
    }

    @Override
    public String toString() {
        return "GraderSettingConfig{" +
                "farmType='" + farmType + '\'' +
                ", bucketWidth='" + bucketWidth + '\'' +
                ", antenna2CenterLine='" + antenna2CenterLine + '\'' +
                ", antenna2RearAxle='" + antenna2RearAxle + '\'' +
                ", antenna2Ground='" + antenna2Ground + '\'' +
                ", antenna2Ground2='" + antenna2Ground2 + '\'' +
                ", spinner_index=" + spinner_index +
                '}';
    }
}
