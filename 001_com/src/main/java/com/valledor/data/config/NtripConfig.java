package com.valledor.data.config;

/**
 * NTRIP caster settings for the network differential source. The no-argument constructor leaves
 * every field empty for Gson and the setters.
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

    public NtripConfig() {

    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public void setMountPoint(String mountPoint) {
        this.mountPoint = mountPoint;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The password is left out, because ConfigKeeper logs this text.
     */
    @Override
    public String toString() {
        return "NtripConfig{" +
                "ip='" + ip + '\'' +
                ", port=" + port +
                ", mountPoint='" + mountPoint + '\'' +
                ", account='" + account + '\'' +
                '}';
    }
}
