/*
 * Holds which protocol system is in use (one of three int constants, with NONE as the default) and
 * a version string that starts empty. setEmpty resets only the system and leaves the version
 * untouched.
 */
package com.valledor.data.bean;

public class Protocol {

    public static final int PROTOCOL_NONE = 0;
    public static final int PROTOCOL_VALLEDOR = 1;
    public static final int PROTOCOL_ICEPD = 2;

    private int system = PROTOCOL_NONE;

    private String version = "";

    public void setSystem(int system) {
        this.system = system;
    }

    public void setEmpty() {
        system = PROTOCOL_NONE;
    }

    public int getSystem() {
        return system;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
