/*
 * Declares the video search endpoint twice with the same query-map parameters, once returning a
 * Retrofit Call and once an RxJava Observable.
 */
package app.ui;

import com.tools.dminibrowser.model.YouTubeVedioBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface VideoApi {
  @GET("/v1/search.php")
  Call<YouTubeVedioBean> searchVideos(@QueryMap Map<String, String> params);

  @GET("/v1/search.php")
  Observable<YouTubeVedioBean> searchVideosRx(@QueryMap Map<String, String> params);
}
