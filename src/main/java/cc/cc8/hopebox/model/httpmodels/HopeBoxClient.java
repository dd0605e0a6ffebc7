package cc.cc8.hopebox.model.httpmodels;

import c.b.a.a.a.g_2;
import c.c.a.a.a_2;

import g.x;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One shared Retrofit for the process; every service interface is created from it.
 */
public class HopeBoxClient {
    //客户端
    private static final String BaseUrl = "https://service.example";
    /**
     * Null until the first getInstance call.
     */
    private static HopeBoxClient mHopeBoxClient;
    private Retrofit mRetrofit;

    private HopeBoxClient() {
        mRetrofit = createRetrofit();
    }

    /**
     * 判断是否为null
     */
    private <T> T checkNotNull(T reference, String errorMessage) {
        return Objects.requireNonNull(reference, errorMessage);
    }

    /**
     * Gson handles both request bodies and responses for every service made here.
     */
    private Retrofit createRetrofit() {
        // HTTP client with an interceptor and 9 s / 10 s timeouts
        x.b_2 builder = new x.b_2();
        builder.a(new a_2());
        builder.c(9L, TimeUnit.SECONDS);
        builder.d(10L, TimeUnit.SECONDS);
        Retrofit.Builder reBuilder = new Retrofit.Builder();
        return reBuilder.baseUrl(BaseUrl)
                .client(builder.b()).
                        addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(g_2.a()).build();
    }

    /**
     * Lazily builds the single client on first use.
     */
    public static HopeBoxClient getInstance() {
        if (mHopeBoxClient == null) {
            synchronized (HopeBoxClient.class) {
                // Checked again under the lock so two threads passing the first check still build
                // only one client.
                if (mHopeBoxClient == null) {
                    mHopeBoxClient = new HopeBoxClient();
                }
            }
        }
        return mHopeBoxClient;
    }

    /**
     * 创建对应的接口服务对象
     *
     * @param <T>     泛型
     */
    public <T> T create(final Class<T> service) {
        // A null service fails here with "service is null" instead of inside Retrofit.
        checkNotNull(service, "service is null");
        return mRetrofit.create(service);
    }

    /**
     * Same as create(HopeBoxService.class), without the null check.
     */
    public HopeBoxService createHopeBoxService() {
        return mRetrofit.create(HopeBoxService.class);
    }
}
