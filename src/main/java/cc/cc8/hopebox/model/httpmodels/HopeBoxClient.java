/*
 * Lazily builds one process-wide Retrofit instance and hands out service proxies from it. The
 * Retrofit uses OkHttp with a logging interceptor and timeouts, default Gson for JSON bodies, and
 * RxJava2 call adapters. getInstance uses double-checked locking so the Retrofit is built at most
 * once. create and createHopeBoxService then turn an interface such as HopeBoxService into a proxy
 * whose methods return Observables.
 */
package cc.cc8.hopebox.model.httpmodels;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import okhttp3.logging.HttpLoggingInterceptor;

import okhttp3.OkHttpClient;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HopeBoxClient {
    //客户端
    private static final String BaseUrl = "https://service.example";
    /**
     * volatile ensures that a thread passing the unlocked null check sees a fully constructed
     * client, not a partly initialised one.
     */
    private static volatile HopeBoxClient mHopeBoxClient;
    /**
     * Assigned once, in the private constructor; every proxy handed out shares its HTTP client,
     * converters and base URL.
     */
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

    private Retrofit createRetrofit() {
        // HTTP client with an interceptor and 9 s / 10 s timeouts
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new HttpLoggingInterceptor());
        builder.connectTimeout(9L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        Retrofit.Builder reBuilder = new Retrofit.Builder();
        return reBuilder.baseUrl(BaseUrl)
                .client(builder.build()).
                        addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build();
    }

    public static HopeBoxClient getInstance() {
        // The outer check skips locking once the client exists; the inner check, under the lock,
        // stops two racing threads from each building one.
        if (mHopeBoxClient == null) {
            synchronized (HopeBoxClient.class) {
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
        // Fails fast with a NullPointerException carrying this message before Retrofit sees the
        // argument.
        checkNotNull(service, "service is null");
        return mRetrofit.create(service);
    }

    public HopeBoxService createHopeBoxService() {
        return mRetrofit.create(HopeBoxService.class);
    }
}
