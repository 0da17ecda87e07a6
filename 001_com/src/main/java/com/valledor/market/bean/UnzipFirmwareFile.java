package com.valledor.market.bean;

/**
 * 固件包解压后config.txt的内容（Base64解码后的JSON），描述同目录下的rom.bin，
 * e.g. {"model":3,"size":5000,"checksum":[12,34]}
 */
public class UnzipFirmwareFile {
    /**
     * 固件的设备型号，写在升级帧里
     */
    private byte model;
    /**
     * rom.bin的字节数
     */
    private int size;
    /**
     * rom.bin的两字节校验和（ChecksumUtils.calcChecksum）
     */
    private byte[] checksum;

    public byte getModel() {
        return model;
    }

    public int getSize() {
        return size;
    }

    public byte[] getChecksum() {
        return checksum;
    }
}
