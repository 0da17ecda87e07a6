/*
 * Pairs a string identifier with a double distance. It can be built empty and filled through
 * setters, or given both values at once. toString wraps the identifier in single quotes.
 */
package com.valledor.data.config;

public class IceConfig {

    private String sn;

    private double distance;

    /**
     * Leaves sn null and distance 0.0 until the setters run.
     */
    public IceConfig() {

    }

    public IceConfig(String sn, double distance) {
        this.sn = sn;
        this.distance = distance;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public String toString() {
        return "IceConfig{" +
                "sn='" + sn + '\'' +
                ", distance=" + distance +
                '}';
    }
}
