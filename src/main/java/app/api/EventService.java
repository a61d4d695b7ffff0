/*
 * Declares the two event endpoints for Retrofit. Each POSTs its bean as the request body, one to a
 * numeric relative path and one to a named path, and returns a Flowable of HttpResult<Object>.
 */
package app.api;

import com.garvebex.drama.bean.HttpResult;
import com.garvebex.drama.bean.request.BatchEventUploadBean;
import com.garvebex.drama.bean.request.UploadBehavioralEventBean;

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface EventService {
    @POST("318")
    Flowable<HttpResult<Object>> uploadBehavioralEvent(@Body UploadBehavioralEventBean uploadBehavioralEventBean);

    @POST("api/event/batchInsert")
    Flowable<HttpResult<Object>> batchEventUpload(@Body BatchEventUploadBean batchEventUploadBean);
}
