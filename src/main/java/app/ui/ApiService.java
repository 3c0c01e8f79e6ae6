/*
 * Declares two backend POST endpoints whose parameter objects are sent as JSON bodies and whose
 * replies arrive wrapped in BaseResposeBean. Callers must execute or enqueue the returned Call
 * themselves.
 */
package app.ui;

import com.tools.dminibrowser.model.BaseResposeBean;
import com.tools.dminibrowser.model.GetGifsParam;
import com.tools.dminibrowser.model.GifsBean;
import com.tools.dminibrowser.model.LoginParam;
import com.tools.dminibrowser.model.TokenBean;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {
    @POST("/get_gifs")
    Call<BaseResposeBean<GifsBean>> getGifs(@Body GetGifsParam param);
    @POST("/login")
    Call<BaseResposeBean<TokenBean>> login(@Body LoginParam params);
}
