/*
 * Builds the upgrade-list request as an RxJava chain. The Retrofit service issues the call, failed
 * calls are retried, and the response's result code is checked. Remaining errors go to a
 * context-based handler, and the work runs on an IO thread with results delivered on the Android
 * main thread. A lazily created singleton is the only instance.
 */
package com.valledor.market.data.source.impl;

import android.content.Context;

import com.valledor.data.bean.UpgradeInfo;
import com.valledor.market.data.source.UpgradeListHttpDataSource;
import com.valledor.network.BaseResponse;
import com.valledor.network.handler.IceResultCodeErrorHandlerImpl;
import com.valledor.network.service.IceService;
import com.valledor.networkface.exception.handler.HttpErrorHandlerFunc;
import com.valledor.networkface.exception.handler.RetryWithDelay;
import com.valledor.networkface.launcher.NetworkFace;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UpgradeListHttpDataSourceImpl implements UpgradeListHttpDataSource {
    private volatile static UpgradeListHttpDataSourceImpl instance = null;

    public static UpgradeListHttpDataSourceImpl getInstance() {
        if (instance == null) {
            synchronized (UpgradeListHttpDataSourceImpl.class) {
                if (instance == null) {
                    instance = new UpgradeListHttpDataSourceImpl();
                }
            }
        }
        return instance;
    }

    private UpgradeListHttpDataSourceImpl() {
    }

    @Override
    public Observable<BaseResponse<List<UpgradeInfo>>> loadUpgradeListInfo(Context context, String sn, String uid, String channel) {
        return NetworkFace.obtainRetrofitService(IceService.class)
                .loadUpgradeListInfo(sn, uid, channel)
                .retryWhen(new RetryWithDelay(2, 3))
                .map(IceResultCodeErrorHandlerImpl.getInstance().getResultCodeErrorHandler())
                .onErrorResumeNext(new HttpErrorHandlerFunc(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }
}
