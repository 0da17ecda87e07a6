/*
 * Holds seven string key constants, each equal to its own field name, so a key can be passed
 * around as plain text.
 */
package com.valledor.util;

public class LiveDataKey {
    public static final String BSV = "BSV";

    public static final String LOCATION = "LOCATION";

    public static final String MOTOR_DATA = "MOTOR_DATA";

    public static final String WORK_CONTROL_MODE = "WORK_CONTROL_MODE";

    public static final String WORK_STATE = "WORK_STATE";

    public static final String HISTORY_JOB = "HISTORY_JOB";

    public static final String DOWNLOAD_MESSAGE = "DOWNLOAD_MESSAGE";

}
