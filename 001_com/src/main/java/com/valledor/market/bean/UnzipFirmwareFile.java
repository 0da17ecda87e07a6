/*
 * Offers getters only, so its values come from whatever fills the private fields when config.txt
 * is parsed; getChecksum returns the stored array itself, so writing into it changes this object.
 */
package com.valledor.market.bean;

/**
 * 固件包解压后config.txt的内容（Base64解码后的JSON），描述同目录下的rom.bin，
 * e.g. {"model":1,"size":5000,"checksum":[11,-46]}
 */
public class UnzipFirmwareFile {
    /**
     * 固件的设备型号，两字节写在升级帧里（设备的包应答5001在同一位置回传型号、包数、包号）
     */
    private short model;
    /**
     * rom.bin的字节数
     */
    private int size;
    /**
     * rom.bin的两字节校验和（ChecksumUtils.calcChecksum）
     */
    private byte[] checksum;

    public short getModel() {
        return model;
    }

    public int getSize() {
        return size;
    }

    public byte[] getChecksum() {
        return checksum;
    }
}
