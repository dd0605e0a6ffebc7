package cc.cc8.hopebox.model.httpmodels;

import cc.cc8.hopebox.model.GameInfo;

import d.a.f_2;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Paths are relative to HopeBoxClient's base URL, so they have no leading slash.
 */
public interface HopeBoxService {
    @GET("api/hopebox/gameinfos")
    f_2<List<GameInfo>> getGameInfos();

    /**
     * POST with no body.
     */
    @POST("api/games/languages")
    f_2<LanguageResponse[]> getLanguageInfos();

    @GET("api/hopebox/version")
    f_2<String> getApkVersion();

    @POST("api/user/login")
    f_2<UserLoginResponse> userLogin(@Body UserLoginReq userLoginReq);

    @POST("api/user/userinfo")
    f_2<UserInfoResponse> getUserInfo(@Body UserInfoReq userInfoReq);

    /**
     * getChargeInfo and getPaySuccess hit the same path with the same body type; the server can
     * only tell them apart by the Charge contents.
     */
    @POST("api/appcharge")
    f_2<Charge> getChargeInfo(@Body Charge req);

    @POST("api/appcharge")
    f_2<Charge> getPaySuccess(@Body Charge req);

    /**
     * Gson sends the token as a quoted JSON string, not raw text.
     */
    @POST("api/hopebox/postusage")
    f_2<String> postUsage(@Body String token);
}
