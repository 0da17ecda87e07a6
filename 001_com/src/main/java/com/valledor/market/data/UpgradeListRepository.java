/*
 * Gives callers one object for upgrade data by forwarding each call to one of two process-wide
 * sources. The upgrade-list request goes to the HTTP source, while software and firmware version
 * lookups go to the local source. Both sources are fetched once in the constructor and kept in
 * final fields, so every repository instance shares the same two singletons.
 */
package com.valledor.market.data;

import android.content.Context;

import com.valledor.data.bean.UpgradeInfo;
import com.valledor.data.bean.VersionInfo;
import com.valledor.market.data.source.UpgradeListHttpDataSource;
import com.valledor.market.data.source.UpgradeListLocalDataSource;
import com.valledor.market.data.source.impl.UpgradeListHttpDataSourceImpl;
import com.valledor.market.data.source.impl.UpgradeListLocalDataSourceImpl;
import com.valledor.network.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

public class UpgradeListRepository implements UpgradeListHttpDataSource, UpgradeListLocalDataSource {

    /**
     * volatile makes sure the unsynchronized first check in getInstance sees a fully built object
     * when another thread wrote it.
     */
    private volatile static UpgradeListRepository instance = null;

    private final UpgradeListHttpDataSource mUpgradeListHttpDataSource;
    private final UpgradeListLocalDataSource mUpgradeListLocalDataSource;


    public static UpgradeListRepository getInstance() {
        if (instance == null) {
            synchronized (UpgradeListRepository.class) {
                if (instance == null) {
                    instance = new UpgradeListRepository();
                }
            }
        }
        return instance;
    }

    public UpgradeListRepository() {
        this.mUpgradeListHttpDataSource = UpgradeListHttpDataSourceImpl.getInstance();
        this.mUpgradeListLocalDataSource = UpgradeListLocalDataSourceImpl.getInstance();
    }

    @Override
    public Observable<BaseResponse<List<UpgradeInfo>>> loadUpgradeListInfo(Context context, String sn, String uid, String channel) {
        // Returns the HTTP source's stream unchanged, so threading, retry and error handling are
        // the ones set up there.
        return mUpgradeListHttpDataSource.loadUpgradeListInfo(context, sn, uid, channel);
    }

    @Override
    public VersionInfo getSoftwareVersion(String packageName) {
        return mUpgradeListLocalDataSource.getSoftwareVersion(packageName);
    }

    @Override
    public String getFirmwareVersion() {
        return mUpgradeListLocalDataSource.getFirmwareVersion();
    }


}
