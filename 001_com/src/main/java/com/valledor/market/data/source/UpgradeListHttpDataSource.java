package com.valledor.market.data.source;

import android.content.Context;

import com.valledor.data.bean.UpgradeInfo;
import com.valledor.network.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

public interface UpgradeListHttpDataSource {
    /**
     * Returns a stream for the upgrade list of one terminal, given its serial number, UID and
     * channel.
     */
    Observable<BaseResponse<List<UpgradeInfo>>> loadUpgradeListInfo(Context context, String sn, String uid, String channel);
}
