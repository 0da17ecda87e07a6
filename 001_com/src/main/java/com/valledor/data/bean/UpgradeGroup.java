/*
 * Groups UpgradeInfo items that share a type and type name, keeps totals over them, and tracks the
 * group's upgrade status and progress. Adding items recomputes the pending count, the total size
 * and its readable form through updateItemsInfo. During an upgrade the caller sets upgradingCount
 * and then calls updateUpgradingInfo, which derives progress from completed items and moves the
 * status between Normal and Installing. Key is the grouping identity, built from an item by
 * getGroupingKey.
 */
package com.valledor.data.bean;

import com.valledor.util.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UpgradeGroup {

    public enum GroupStatus {
        /**
         * 正常
         */
        Normal,
        /**
         * 安装中
         */
        Installing,
    }

    /**
     * 组状态
     */
    private GroupStatus status = GroupStatus.Normal;

    /**
     * 类型分组key
     */
    private final Key key;

    /**
     * 此类型所有需要升级的总大小
     */
    private long downloadSize;
    /**
     * 可读的大小
     */
    private String readableDownloadSize;

    /**
     * 需要升级的数量
     */
    private int totalToUpgrade;

    /**
     * 升级的组进度
     */
    private float upgradeProgress;
    /**
     * 升级中的数量
     */
    private int upgradingCount;

    /**
     * Only stored and returned; no computation in this class depends on it.
     */
    private boolean isExpanded;
    /**
     * 组内的所有设备
     */
    private final List<UpgradeInfo> items = new ArrayList<>();

    public UpgradeGroup(int type, String typeName) {
        key = new Key(type, typeName);
    }

    public UpgradeGroup(Key key) {
        this.key = key;
    }

    /**
     * 分组类型
     */
    public int getType() {
        return key.type;
    }

    /**
     * 分组类型的名称
     */
    public String getName() {
        return key.typeName;
    }

    /**
     * 下载大小， byte
     */
    public long getDownloadSize() {
        return downloadSize;
    }

    /**
     * 下载大小， 可读
     */
    public String getReadableDownloadSize() {
        return readableDownloadSize;
    }

    /**
     * 需要升级的设备数
     */
    public int getTotalToUpgrade() {
        return totalToUpgrade;
    }

    public GroupStatus getStatus() {
        return status;
    }

    /**
     * 组状态变化为升级中，进度默认为 0
     */
    public void setStatus(GroupStatus status) {
        // Setting the current status again does nothing, so a repeated Installing call keeps the
        // running progress. Only a real change into Installing resets progress to 0.
        if (this.status != status) {
            if (status == GroupStatus.Installing) {
                upgradeProgress = 0;
            }
            this.status = status;
        }
    }

    /**
     * 升级进度
     */
    public float getUpgradeProgress() {
        return upgradeProgress;
    }

    public void setUpgradeProgress(float upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }

    /**
     * 升级中的数量
     */
    public int getUpgradingCount() {
        return upgradingCount;
    }

    public void setUpgradingCount(int upgradingCount) {
        this.upgradingCount = upgradingCount;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * 此分组内所有的升级信息
     */
    public List<UpgradeInfo> getItems() {
        // Returns the live list, so items added through it bypass updateItemsInfo and leave the
        // totals stale until it is called.
        return items;
    }

    /**
     * 添加升级信息
     */
    public void addItems(List<UpgradeInfo> infoList) {
        items.addAll(infoList);
        updateItemsInfo();
    }

    /**
     * 添加升级信息
     */
    public void addItem(UpgradeInfo upgradeInfo) {
        items.add(upgradeInfo);
        updateItemsInfo();
    }

    /**
     * 是否有一键升级出错
     */
    public boolean hasOneClickUpgradeError() {
        for (UpgradeInfo info : items) {
            if (info.isOneClickUpgradeErrorExists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 重置升级信息
     */
    public void resetUpgradeState() {
        for (UpgradeInfo info : items) {
            // Clears each item's state and error flag, but not the group's status, progress or
            // counts.
            info.setUpgradeState(UpgradeState.NONE);
            info.setOneClickUpgradeErrorExists(false);
        }
    }

    /**
     * 更新总和信息
     */
    public void updateItemsInfo() {
        downloadSize = 0;
        totalToUpgrade = 0;
        for (UpgradeInfo info : items) {
            // Only items not already at the new version count. For example, sizes of 100, 200 and
            // 300 bytes with the 200-byte item current give downloadSize 400 and totalToUpgrade 2.
            if (!info.isNewVersion()) {
                downloadSize += info.getSize();
                totalToUpgrade += 1;
            }
        }
        readableDownloadSize = FileUtils.getFileSizeDescription(downloadSize);
    }

    /**
     * 更新升级中的信息
     */
    public void updateUpgradingInfo() {
        int upgraded = 0;
        totalToUpgrade = 0;
        for (UpgradeInfo info : items) {
            if (!info.isNewVersion()) {
                totalToUpgrade += 1;
            }
            // Completion is counted over every item, independent of the isNewVersion check above.
            // downloadSize is not recomputed here.
            if (info.isUpgradeComplete()) {
                upgraded += 1;
            }
        }

        // The status is assigned directly rather than through setStatus; progress is recomputed
        // just below anyway.
        if (upgradingCount != 0 && status != GroupStatus.Installing) {
            status = GroupStatus.Installing;
        }

        if (upgradingCount != 0) {
            // For example, upgradingCount 4 with 1 complete item gives 0.25. With 4 or more
            // complete, the value reaches 1 or above, which resets progress to 0 and the status to
            // Normal. The divisor is the caller's count, not items.size().
            upgradeProgress = (float) upgraded / upgradingCount;
            if (upgradeProgress >= 1) {
                // 升级完全完成，恢复初始状态
                upgradeProgress = 0;
                status = GroupStatus.Normal;
            }
        } else {
            // With no upgrading count the group falls back to Normal, which also avoids a division
            // by zero.
            upgradeProgress = 0;
            status = GroupStatus.Normal;
        }
    }

    /**
     * 用来分组的 key
     */
    public static class Key {

        private final int type;
        private final String typeName;

        public Key(int type, String typeName) {
            this.type = type;
            this.typeName = typeName;
        }

        public int getType() {
            return type;
        }

        public String getTypeName() {
            return typeName;
        }

        /**
         * Equal when type and typeName both match; Objects.equals lets two null names match.
         * hashCode uses the same two fields, so Key works as a hash map key.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Key key = (Key) o;
            return type == key.type &&
                    Objects.equals(typeName, key.typeName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, typeName);
        }
    }

    public static Key getGroupingKey(UpgradeInfo upgradeInfo) {
        return new Key(upgradeInfo.getType(), upgradeInfo.getTypeName());
    }
}
