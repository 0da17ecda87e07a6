package com.valledor.data.config;

/**
 * NTRIP caster settings for the network differential source, kept by ConfigKeeper through Gson.
 */
public class NtripConfig {

    // 服务器地址
    private String ip;
    // 端口
    private int port;
    // 挂载点
    private String mountPoint;
    // 账号
    private String account;
    // 密码
    private String password;

    /**
     * Only the mount point has accessors. Gson reaches the other fields by name, so renaming one
     * changes its stored key.
     */
    public String getMountPoint() {
        return mountPoint;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    /**
     * The password is left out, because ConfigKeeper logs this text.
     */
    @Override
    public String toString() {
        // A new field stays out of this text unless it is listed here. Keep the password out.
        return "NtripConfig{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                ", mountPoint='" + mountPoint + '\'' +
                ", account='" + account + '\'' +
                '}';
    }
}
