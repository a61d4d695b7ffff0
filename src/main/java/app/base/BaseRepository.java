package app.base;

import com.google.gson.Gson;
import com.garvebex.drama.bean.HttpResult;
import com.garvebex.drama.config.tool.convert.CodecJsonConverterFactory;

import app.net.auth.TokenInterceptor;
import app.request.HttpResultSubscriber;
import app.storage3.CacheHelper;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * Base of the repositories in app/api. They share one Retrofit: base URL CacheHelper.serverApiUrl,
 * bodies through the codec converters, calls as RxJava2 Flowables, and an OkHttp client whose
 * TokenInterceptor supplies and refreshes the user's token. The Retrofit is built again when
 * serverApiUrl has changed (intent extra "serveraddress", debug screen).
 */
public abstract class BaseRepository {
    public static Retrofit retrofit;

    public void init() {
        HttpUrl baseUrl = HttpUrl.get(CacheHelper.serverApiUrl + "/");
        synchronized (BaseRepository.class) {
            if (retrofit != null && retrofit.baseUrl().equals(baseUrl)) {
                return;
            }
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new TokenInterceptor())
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    .addConverterFactory(new CodecJsonConverterFactory(new Gson()))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
    }

    public void initialize() {
        init();
    }

    public <S> S createService(Class<S> service) {
        init();
        return retrofit.create(service);
    }

    /**
     * Sends the request on an io thread; the subscriber gets the result on the main thread.
     */
    public void toSubscribe(Flowable<? extends HttpResult<?>> flowable, HttpResultSubscriber subscriber) {
        flowable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void subscribe(Flowable<? extends HttpResult<?>> flowable, HttpResultSubscriber subscriber) {
        toSubscribe(flowable, subscriber);
    }
}
