/*
 * Loads the upgrade catalog for a device serial, groups its entries into UpgradeGroup lists sorted
 * by type and published through LiveData, and marks each entry against the installed version. Each
 * streamed item is tagged as firmware or not and compared, items without a usable type are
 * dropped, and the rest are collected per grouping key. compareVersion sends known firmware ids to
 * compareFirmwareVersion, which reads device-reported versions from ParseDataBean, and other ids
 * to compareAppVersion, which compares dotted names. lastValidSn stops a late response for an
 * older serial from replacing newer results.
 */
package com.valledor.market.view;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.valledor.base.integration.lifecycle.Lifecycleable;
import com.valledor.data.bean.UpgradeGroup;
import com.valledor.data.bean.UpgradeInfo;
import com.valledor.data.bean.VersionInfo;
import com.valledor.market.PackagePlatform;
import com.valledor.market.R;
import com.valledor.market.data.UpgradeListRepository;
import com.valledor.market.presenter.UpgradePresenter;
import com.valledor.network.BaseResponse;
import com.valledor.network.handler.IceResultCodeErrorHandlerImpl;
import com.valledor.network.utils.RxLifecycleUtils;
import com.valledor.protocol.data.ParseDataBean;
import com.valledor.util.log.LogUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class UpgradeListViewModel extends AndroidViewModel {
    private final UpgradeListRepository model;
    private final MutableLiveData<List<UpgradeGroup>> upgradeGroupsLiveData;

    /**
     * Serial of the latest load whose serial was not "-1"; it starts as "-1", so until a real
     * serial is loaded, "-1" loads still publish.
     */
    private String lastValidSn = "-1";

    public UpgradeListViewModel(Application application) {
        super(application);
        upgradeGroupsLiveData = new MutableLiveData<>();
        model = provideUpgradeListRepository();
    }

    public VersionInfo getSoftwareVersion(String packageName) {
        return model.getSoftwareVersion(packageName);
    }

    /**
     * Re-evaluates every item of the published groups: TRUE marks it new, FALSE clears the mark
     * unless the item is upgrading, and NULL leaves it unchanged. Does nothing before the first
     * successful load or after an error published null.
     */
    public void updateUpgradeInfoVersions(Context context) {
        List<UpgradeGroup> upgradeGroups = upgradeGroupsLiveData.getValue();
        if (upgradeGroups != null && !upgradeGroups.isEmpty()) {
            for (UpgradeGroup group : upgradeGroups) {
                List<UpgradeInfo> items = group.getItems();
                for (UpgradeInfo item : items) {
                    int state = compareVersion(item, context);
                    switch (state) {
                        case UpgradePresenter.TRUE: // new version
                            item.setNewVersion(true);
                            break;
                        case UpgradePresenter.FALSE: // old version
                            if (!item.isUpgrading()) {
                                item.setNewVersion(false);
                            }
                            break;
                    }
                }
                group.updateItemsInfo();
            }
        }
    }

    /**
     * Runs the comparison only for its effects on info, the stored client version and the mark on
     * a match; the result is discarded.
     */
    public void updateUpgradeInfoVersion(Context context, UpgradeInfo info) {
        compareVersion(info, context);
    }

    public LiveData<List<UpgradeGroup>> getUpgradeGroups() {
        return upgradeGroupsLiveData;
    }

    public void loadUpgradeGroups(Context context, Lifecycleable<ActivityEvent> lifecycleable,
                                  String sn, String uid, String channel) {
        if (!"-1".equals(sn)) {
            lastValidSn = sn;
        }
        model.loadUpgradeListInfo(context, sn, uid, channel)
                .compose(RxLifecycleUtils.bindToLifecycle(lifecycleable))
                .map(BaseResponse::getData)
                .flatMap(Observable::fromIterable)
                .doOnEach(notification -> {
                    // doOnEach also sees completion and error notifications, whose value is null,
                    // hence the check; tagging and comparison happen before the filter, so dropped
                    // items are still evaluated.
                    UpgradeInfo value = notification.getValue();
                    if (value != null) {
                        value.setFirmware(PackagePlatform.isFirmware(value.getPackageId()));
                        compareVersion(value, context);
                    }
                })
                .filter(upgradeInfo -> upgradeInfo.getType() != -1
                        && upgradeInfo.getTypeName() != null)
                .groupBy(UpgradeGroup::getGroupingKey)
                .map(upgradeInfoGroup -> {
                    UpgradeGroup.Key key = upgradeInfoGroup.getKey();
                    // Each group's items are folded into a new UpgradeGroup for its key; a null
                    // key makes requireNonNull throw, which reaches onError.
                    return upgradeInfoGroup.collectInto(new UpgradeGroup(Objects.requireNonNull(key)),
                            UpgradeGroup::addItem);
                })
                .flatMapSingle(single -> single)
                .toList()
                .doOnSuccess(upgradeGroups -> Collections.sort(upgradeGroups,
                        (o1, o2) -> Integer.compare(o1.getType(), o2.getType())))
                .subscribe(new SingleObserver<List<UpgradeGroup>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(List<UpgradeGroup> upgradeInfoGroups) {
                        // Only a request whose serial is still the latest valid one publishes;
                        // after loading "A" then "B", a late result for "A" fails this check and
                        // is dropped.
                        if (sn.equals(lastValidSn)) {
                            upgradeGroupsLiveData.setValue(upgradeInfoGroups);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (sn.equals(lastValidSn)) {
                            // An error publishes null rather than an empty list, which also makes
                            // updateUpgradeInfoVersions skip all work.
                            upgradeGroupsLiveData.setValue(null);
                        }
                        LogUtils.e(e);
                        IceResultCodeErrorHandlerImpl.getInstance()
                                .handleResponseException(context, e, true);
                    }
                });
    }

    /**
     * @param info 版本信息
     * @return 1: 客户端已是最新版本, 2: 非最新版本, 3: 未知
     */
    private int compareVersion(UpgradeInfo info, Context context) {
        if (info == null) {
            return UpgradePresenter.NULL;
        }
        String packageId = info.getPackageId();
        int state = 0;
        // Switching on a null String throws NullPointerException, so info must carry a package id.
        switch (packageId) {
            case "AS210BD1":
                state = 0;
                break;
            case "AS210BD2":
                state = 1;
                break;
            case "AS210BD3":
                state = 2;
                break;
            case "AS210BD4":
                state = 3;
                break;
            case "PD300":
                state = 7;
                break;
            case "BOOTLOAD-25H":
                state = 8;
                break;
            case "BOOTLOAD-30H":
                state = 9;
                break;
            case "BOOTLOAD-31H":
                state = 10;
                break;
            case "BOOTLOAD-32H":
                state = 11;
                break;
            case "AS300":
                state = 5;
                break;
            case "12PW-300":
                state = 6;
                break;
            case "SPRAY-CONTROLLER":
                state = 4;
                break;
            case "SC-01":
                state = 12;
                break;
            case "TEST001":
                state = 13;
                break;
            case "TEST002":
                state = 14;
                break;
            default:
                state = -1;
                break;
        }
        // The numeric state only picks a branch: 12 to 14 are reported FALSE without checking, 0
        // to 11 go to the firmware comparison, and -1, any other id including app package names,
        // goes to the installed-app comparison.
        switch (state) {
            case 12:
            case 13:
            case 14: {
                return UpgradePresenter.FALSE;
            }
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                return compareFirmwareVersion(info);
            default:
                return compareAppVersion(context, info);
        }
    }

    /**
     * Compares the offered versionName with the device-reported version, stores the reported one
     * as client version, and returns TRUE only on a match; any difference, newer or older, gives
     * FALSE. The listed app names return FALSE without lookup, unknown ids return NULL, and
     * compareVersion never routes those app names here.
     */
    public static int compareFirmwareVersion(UpgradeInfo info) {
        String version, platformVersion;
        switch (info.getPackageId()) {
            case "AS210BD1":
            case "AS210BD2":
            case "AS210BD3":
            case "AS210BD4":
            case "PD300":
            case "AS300":
            case "SPRAY-CONTROLLER":
            case "BOOTLOAD-25H":
            case "BOOTLOAD-30H":
            case "BOOTLOAD-31H":
            case "BOOTLOAD-32H":
                platformVersion = ParseDataBean.getInstance().getPositionPlateVersion().getSoftwareVersion();
                // SPRAY-CONTROLLER is checked against the external driver version instead of the
                // plate's own software version.
                if ("SPRAY-CONTROLLER".equals(info.getPackageId())) {
                    platformVersion = ParseDataBean.getInstance().getPositionPlateVersion()
                            .getExternalDriverSoftwareVersion();
                }
                version = info.getVersionName();
                info.setClientVersion(new VersionInfo(platformVersion));
                // A match may skip the offered name's first character: platform "1.0.3" matches
                // offered "V1.0.3" via substring(1). Unless it equals the platform version
                // exactly, the offered name must be non-null and non-empty, since substring(1)
                // throws on an empty string.
                if (platformVersion.equals(version) || platformVersion.equals(version.substring(1))) {
                    info.setNewVersion(true);
                    return UpgradePresenter.TRUE;
                } else {
                    return UpgradePresenter.FALSE;
                }
            case "12PW-300":
                String driverSoftwareVersion = ParseDataBean.getInstance().getDriverInfo()
                        .getDriverSoftwareVersion();
                version = info.getVersionName();
                // Same matching rule, using the driver info's version and a VersionInfo built with
                // a null second value.
                info.setClientVersion(new VersionInfo(driverSoftwareVersion, null));
                if (driverSoftwareVersion.equals(version)
                        || driverSoftwareVersion.equals(version.substring(1))) {
                    info.setNewVersion(true);
                    return UpgradePresenter.TRUE;
                } else {
                    return UpgradePresenter.FALSE;
                }
            case "TEST001":
            case "TEST002":
            case "SC-01":
                return UpgradePresenter.FALSE;
            case "com.valledor.autodrive":
            case "com.valledor.landleveler":
            case "com.valledor.smartspray":
            case "com.valledor.setting":
            case "com.android.launcher":
            case "com.valledor.monitor":
            case "com.valledor.networkguard":
            case "com.valledor.icescore":
            case "com.valledor.market":
                return UpgradePresenter.FALSE;
            default:
                return UpgradePresenter.NULL;
        }
    }

    private int compareAppVersion(Context context, UpgradeInfo info) {
        // A package the repository cannot find counts as FALSE and leaves info untouched.
        VersionInfo softwareVersion = getSoftwareVersion(info.getPackageId());
        if (softwareVersion == null) {
            return UpgradePresenter.FALSE;
        }
        String clientVersionName = softwareVersion.getVersionName();
        Long clientVersionCode = softwareVersion.getVersionCode();
        LogUtils.d("clientVersion >> " + info.getPackageId() + "  " + softwareVersion);
        info.setClientVersion(softwareVersion);
        // A missing name or the localized "none" text means nothing to compare, so the result is
        // FALSE; the client version is stored either way.
        if (clientVersionName != null
                && !context.getString(R.string.none).equals(clientVersionName)) {
            String serverVersionName = info.getVersionName();
            int serverVersionCode = info.getVersionCode();
            // One leading V or v is stripped from each name; the server name must be non-null
            // here.
            if (clientVersionName.startsWith("V") || clientVersionName.startsWith("v")) {
                clientVersionName = clientVersionName.substring(1);
            }
            if (serverVersionName.startsWith("V") || serverVersionName.startsWith("v")) {
                serverVersionName = serverVersionName.substring(1);
            }
            String[] cname = clientVersionName.split("\\.");
            String sname[] = serverVersionName.split("\\.");

            // Example: client "V2.10.1" against server "2.9.5" compares 2 with 2, then 10 with 9,
            // and returns TRUE at the first differing part without reaching the codes.
            for (int i = 0; i < cname.length && i < sname.length; i++) {
                // Each part counts by its leading digits, so "3-beta" is 3. Extra parts beyond
                // the shorter name are ignored, so "1.2" and "1.2.5" compare as equal.
                if (versionPart(cname[i]) > versionPart(sname[i])) {
                    info.setNewVersion(true);
                    return UpgradePresenter.TRUE;
                } else if (versionPart(cname[i]) < versionPart(sname[i])) {
                    return UpgradePresenter.FALSE;
                }
            }

            // Names that tie on every shared part fall back to version codes: a missing client
            // code or one below the server's is FALSE, an equal or higher one TRUE.
            if (clientVersionCode == null || clientVersionCode < serverVersionCode) {
                return UpgradePresenter.FALSE;
            }
            info.setNewVersion(true);
            return UpgradePresenter.TRUE;
        } else {
            return UpgradePresenter.FALSE;
        }
    }

    /**
     * A version name part's leading digits as a number; 0 when it starts with none.
     */
    private static long versionPart(String part) {
        // Drops everything from the first non-digit on, so "12rc3" gives "12" and "rc" gives the
        // empty string, mapped to 0; a digit run too long for a long makes parseLong throw
        // NumberFormatException.
        String digits = part.replaceFirst("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }

    private UpgradeListRepository provideUpgradeListRepository() {
        return UpgradeListRepository.getInstance();
    }

}
