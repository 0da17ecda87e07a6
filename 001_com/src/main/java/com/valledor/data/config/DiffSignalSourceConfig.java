/*
 * Describes how differential correction signals are chosen. A source type picks built-in radio,
 * external radio or a network service, and a network type and an account type further qualify the
 * network case. The class also holds three per-service config objects. Each enum carries an
 * integer id, but only the source type can be rebuilt from its id. The enum getters never return
 * null and substitute NONE when unset, while the three config objects stay null until set.
 */
package com.valledor.data.config;

public class DiffSignalSourceConfig {

    /**
     * Ids do not follow declaration order: NETWORK_CORS is 2 and EXTERNAL_RADIO is 3. Compare by
     * id, never by ordinal.
     */
    public enum DiffSignalSourceType {
        BUILT_IN_RADIO(1),
        EXTERNAL_RADIO(3),
        NETWORK_CORS(2),
        NONE(0);

        public final int id;

        DiffSignalSourceType(int id) {
            this.id = id;
        }

        /**
         * Returns the id as decimal text, e.g. "3" for EXTERNAL_RADIO.
         */
        public String getIdString() {
            return String.valueOf(id);
        }

        /**
         * Checks each non-NONE id in turn. Any other value, such as 0, 7 or -1, falls through to
         * NONE, so the lookup never returns null and never throws.
         */
        public static DiffSignalSourceType getTypeById(int id) {
            if (id == DiffSignalSourceType.BUILT_IN_RADIO.id) {
                return DiffSignalSourceType.BUILT_IN_RADIO;
            }

            if (id == DiffSignalSourceType.EXTERNAL_RADIO.id) {
                return DiffSignalSourceType.EXTERNAL_RADIO;
            }

            if (id == DiffSignalSourceType.NETWORK_CORS.id) {
                return DiffSignalSourceType.NETWORK_CORS;
            }

            return DiffSignalSourceType.NONE;
        }
    }


    public enum NetworkCorType {
        QX(1),
        ICE(2),
        NTRIP(3),
        NONE(0);

        /**
         * Package-private, so code outside this package reads it through getId().
         */
        final int id;

        NetworkCorType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * ICE reuses id 2 here, the same id as ICE in NetworkCorType.
     */
    public enum QxNetAccountType {
        OWNER(1),
        ICE(2),
        NONE(0);

        final int id;

        QxNetAccountType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * 差分信号源选择
     */
    private DiffSignalSourceType diffSignalSourceType;

    /**
     * 网络差分类型
     */
    private NetworkCorType networkCorType;

    /**
     * 千寻网络差分账号类型
     */
    private QxNetAccountType qxNetAccountType;

    /**
     * 千寻网络差分配置
     */
    private QxConfig qxConfig;

    /**
     * 冰点网络差分配置
     */
    private IceConfig iceConfig;

    /**
     * ntrip网络差分配置
     */
    private NtripConfig ntripConfig;

    /**
     * Returns NONE when the field is null, so callers can switch on the result safely. toString
     * still prints the raw null.
     */
    public DiffSignalSourceType getDiffSignalSourceType() {
        if (diffSignalSourceType == null) {
            return DiffSignalSourceType.NONE;
        }
        return diffSignalSourceType;
    }

    public void setDiffSignalSourceType(DiffSignalSourceType diffSignalSourceType) {
        this.diffSignalSourceType = diffSignalSourceType;
    }

    /**
     * Same NONE fallback as the source type getter.
     */
    public NetworkCorType getNetworkCorType() {
        if (networkCorType == null) {
            return NetworkCorType.NONE;
        }
        return networkCorType;
    }

    public void setNetworkCorType(NetworkCorType networkCorType) {
        this.networkCorType = networkCorType;
    }

    /**
     * Unlike the enum getters, this returns null when no config was set.
     */
    public QxConfig getQxConfig() {
        return qxConfig;
    }

    public void setQxConfig(QxConfig qxConfig) {
        this.qxConfig = qxConfig;
    }

    public IceConfig getIceConfig() {
        return iceConfig;
    }

    public void setIceConfig(IceConfig iceConfig) {
        this.iceConfig = iceConfig;
    }

    public NtripConfig getNtripConfig() {
        return ntripConfig;
    }

    public void setNtripConfig(NtripConfig ntripConfig) {
        this.ntripConfig = ntripConfig;
    }

    /**
     * Falls back to NONE when unset, like the other enum getters.
     */
    public QxNetAccountType getQxNetAccountType() {
        if (qxNetAccountType == null) {
            return QxNetAccountType.NONE;
        }
        return qxNetAccountType;
    }

    public void setQxNetAccountType(QxNetAccountType qxNetAccountType) {
        this.qxNetAccountType = qxNetAccountType;
    }

    @Override
    public String toString() {
        return "DiffSignalSourceConfig{" +
                "diffSignalSourceType=" + diffSignalSourceType +
                ", networkCorType=" + networkCorType +
                ", qxNetAccountType=" + qxNetAccountType +
                ", qxConfig=" + qxConfig +
                ", iceConfig=" + iceConfig +
                ", ntripConfig=" + ntripConfig +
                '}';
    }

}
