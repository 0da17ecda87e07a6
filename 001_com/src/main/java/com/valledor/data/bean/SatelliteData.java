package com.valledor.data.bean;

/**
 * One satellite of the position plate's satellite frame.
 */
public class SatelliteData {

    // 卫星号
    private final int prn;
    // 信噪比，dB-Hz
    private final int snr;

    /**
     * Both values are final; a new frame gives new instances.
     */
    public SatelliteData(int prn, int snr) {
        this.prn = prn;
        this.snr = snr;
    }

    public int getPrn() {
        return prn;
    }

    public int getSnr() {
        return snr;
    }
}
