/*
 * Carries one upgrade list entry: the server fields, filled from JSON, plus transient state that
 * the list sets through setters. Gson skips transient fields by default, and the Parcel code
 * copies only the twelve server fields. So after either a JSON or a Parcel round trip the state is
 * back at false, zero or null. The Parcel constructor and writeToParcel must keep the same fields
 * in the same order.
 */
package com.valledor.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the upgrade server's list (api/upgradeAll). The fields down to channel are the
 * server's JSON keys; the rest is the list's own state. Equality is identity, because entries are
 * map keys while their state changes.
 */
public class UpgradeInfo implements Parcelable {

    // 包名或固件ID，例如 com.valledor.setting、AS210BD1
    private String packageId;
    // 显示名称
    private String packageName;
    // 下载文件名
    private String name;
    // 版本名
    private String versionName;
    // 版本号
    private int versionCode;
    // 文件大小，byte
    private long size;
    // 下载地址
    private String url;
    // 是否强制升级
    private boolean force;
    // 分组类型，-1 不分组
    private int type;
    // 分组类型名称
    private String typeName;
    // 更新说明
    private String brief;
    // 渠道
    private String channel;

    // 本地版本
    private transient VersionInfo clientVersion;
    /**
     * Set from outside only; like every transient field here, it is neither read from nor written
     * to a Parcel.
     */
    private transient boolean firmware;
    // 是否已是最新版本
    private transient boolean newVersion;
    /**
     * Kept apart from upgradeState, and nothing in this class keeps the two in step, so a caller
     * that changes one must set the other.
     */
    private transient boolean upgrading;
    // {@link UpgradeState}
    private transient int upgradeState;
    // 下载进度 0~100
    private transient int progress;
    /**
     * upgradeComplete and the two one-click flags are plain setters with no link to each other or
     * to progress.
     */
    private transient boolean upgradeComplete;
    private transient boolean oneClickUpgrade;
    private transient boolean oneClickUpgradeErrorExists;
    // {@link InstallErrorType}
    private transient int installErrorType;
    // 是否展开更新说明
    private transient boolean viewBrief;

    /**
     * Used when JSON is parsed into a new entry; every state field starts at false, zero or null.
     */
    public UpgradeInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reading one value out of place shifts every
     * later value. The state fields are not read and keep their defaults.
     */
    protected UpgradeInfo(Parcel in) {
        packageId = in.readString();
        packageName = in.readString();
        name = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        size = in.readLong();
        url = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 that writeToParcel writes.
        force = in.readByte() != 0;
        type = in.readInt();
        typeName = in.readString();
        brief = in.readString();
        channel = in.readString();
    }

    /**
     * Lets Android rebuild entries from a Parcel; newArray only allocates, so its elements start
     * null.
     */
    public static final Creator<UpgradeInfo> CREATOR = new Creator<UpgradeInfo>() {
        @Override
        public UpgradeInfo createFromParcel(Parcel in) {
            return new UpgradeInfo(in);
        }

        @Override
        public UpgradeInfo[] newArray(int size) {
            return new UpgradeInfo[size];
        }
    };

    /**
     * Only the server's fields travel; the list state starts afresh on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order, with strings and numbers interleaved, is the wire format; a new field must
        // be added at the same spot in the Parcel constructor.
        dest.writeString(packageId);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeLong(size);
        dest.writeString(url);
        // force travels as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (force ? 1 : 0));
        dest.writeInt(type);
        dest.writeString(typeName);
        dest.writeString(brief);
        dest.writeString(channel);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }

    public int getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getBrief() {
        return brief;
    }

    public String getChannel() {
        return channel;
    }

    public VersionInfo getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(VersionInfo clientVersion) {
        this.clientVersion = clientVersion;
    }

    public boolean isFirmware() {
        return firmware;
    }

    public void setFirmware(boolean firmware) {
        this.firmware = firmware;
    }

    public boolean isNewVersion() {
        return newVersion;
    }

    public void setNewVersion(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean isUpgrading() {
        return upgrading;
    }

    public void setUpgrading(boolean upgrading) {
        this.upgrading = upgrading;
    }

    public int getUpgradeState() {
        return upgradeState;
    }

    public void setUpgradeState(int upgradeState) {
        this.upgradeState = upgradeState;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isUpgradeComplete() {
        return upgradeComplete;
    }

    public void setUpgradeComplete(boolean upgradeComplete) {
        this.upgradeComplete = upgradeComplete;
    }

    public boolean isOneClickUpgrade() {
        return oneClickUpgrade;
    }

    public void setOneClickUpgrade(boolean oneClickUpgrade) {
        this.oneClickUpgrade = oneClickUpgrade;
    }

    public boolean isOneClickUpgradeErrorExists() {
        return oneClickUpgradeErrorExists;
    }

    public void setOneClickUpgradeErrorExists(boolean oneClickUpgradeErrorExists) {
        this.oneClickUpgradeErrorExists = oneClickUpgradeErrorExists;
    }

    public int getInstallErrorType() {
        return installErrorType;
    }

    public void setInstallErrorType(int installErrorType) {
        this.installErrorType = installErrorType;
    }

    public boolean isViewBrief() {
        return viewBrief;
    }

    public void setViewBrief(boolean viewBrief) {
        this.viewBrief = viewBrief;
    }
}
