/*
 * Declares the server endpoints as a Retrofit interface, with each path resolved against the
 * client's base URL. Any @Body argument is written as JSON by Gson. Each method returns an
 * Observable that issues the HTTP request when it is subscribed to.
 */
package cc.cc8.hopebox.model.httpmodels;

import cc.cc8.hopebox.model.GameInfo;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface HopeBoxService {
    @GET("api/hopebox/gameinfos")
    Observable<List<GameInfo>> getGameInfos();

    @POST("api/games/languages")
    Observable<LanguageResponse[]> getLanguageInfos();

    @GET("api/hopebox/version")
    Observable<String> getApkVersion();

    @POST("api/user/login")
    Observable<UserLoginResponse> userLogin(@Body UserLoginReq userLoginReq);

    @POST("api/user/userinfo")
    Observable<UserInfoResponse> getUserInfo(@Body UserInfoReq userInfoReq);

    /**
     * getChargeInfo and getPaySuccess post the same Charge type to the same path; only the request
     * contents the caller sets tell them apart.
     */
    @POST("api/appcharge")
    Observable<Charge> getChargeInfo(@Body Charge req);

    @POST("api/appcharge")
    Observable<Charge> getPaySuccess(@Body Charge req);

    @POST("api/hopebox/postusage")
    Observable<String> postUsage(@Body String token);
}
