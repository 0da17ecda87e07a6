/*
 * Retrofit declarations for querying upgrade information and for downloading a raw response body.
 */
package com.valledor.network.service;

import com.valledor.data.bean.UpgradeInfo;
import com.valledor.network.BaseResponse;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface IceService {
    @GET("testUpgrade")
    Observable<List<UpgradeInfo>> loadVersionListInfo(@Query("package") String packageName);

    /**
     * The device serial, user id and channel are sent as HTTP headers, and the list comes wrapped
     * in BaseResponse, which carries the result code.
     */
    @GET("api/upgradeAll")
    Observable<BaseResponse<List<UpgradeInfo>>> loadUpgradeListInfo(@Header("sn") String sn, @Header("uid") String userId, @Header("channel") String channel);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

}
