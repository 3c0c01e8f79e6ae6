/*
 * Builds one shared HTTP client and two Retrofit instances, one for the backend and one for video
 * search, and hands them out through a lazily created singleton. Both Retrofit objects use Gson
 * for JSON bodies and the RxJava 2 call adapter, so the service interfaces may return either Call
 * or Observable.
 */
package app.ui;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
  private static Retrofit youtubeRetrofit;
  private static Retrofit backendRetrofit;
  private OkHttpClient httpClient;
  private static ApiClient instance;
  /**
   * Builds the client with header-level logging, retries on connection failure and a 10-second
   * connect timeout, then stores both Retrofit objects in the static fields.
   */
  private ApiClient() {
    if (httpClient == null) {
      HttpLoggingInterceptor httpLogging = new HttpLoggingInterceptor();
      httpLogging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
      httpClient = new OkHttpClient.Builder()
          .retryOnConnectionFailure(true)
          .connectTimeout(10, TimeUnit.SECONDS)
          .addInterceptor(httpLogging)
          .build();

    }
    backendRetrofit = createRetrofit("https://api-server.example");
    youtubeRetrofit = createRetrofit("https://video-search.example");
  }
  public static ApiClient getInstance() {
    // A new instance is also built when either static Retrofit field is null, not only on first
    // use.
    if (instance == null || youtubeRetrofit == null || backendRetrofit == null) {
      instance = new ApiClient();
    }
    return instance;
  }
  /**
   * Every Retrofit built here shares the one client, so both services use the same interceptors
   * and connection settings.
   */
  private Retrofit createRetrofit(String baseUrl) {
    if (httpClient == null) {
      httpClient = new OkHttpClient.Builder()
          .retryOnConnectionFailure(true)
          .build();
    }
    return new Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build();
  }
  public VideoApi getYouTubeService() {
    // Retrofit builds a new service proxy on each call.
    return youtubeRetrofit.create(VideoApi.class);
  }
  public ApiService getBackendService() {
    return backendRetrofit.create(ApiService.class);
  }

}
