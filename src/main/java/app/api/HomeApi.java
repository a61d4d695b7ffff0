/*
 * Issues home-screen and book-store requests through BookStoreService, using the same steps as the
 * other repositories. Each method fills or accepts a request bean, creates the Flowable, and puts
 * cmdSeq into a params map, adding a categoryId for the category lists. It then wraps the callback
 * in an HttpResultSubscriber with a fixed request code, subscribes, and registers the subscriber
 * in the caller's ListCompositeDisposable. Here the Flowable is created before the map; Retrofit
 * only sends the request on subscription, so that order has no effect. The class is final and is
 * reached through getInstance.
 */
package app.api;

import android.content.Context;

import com.garvebex.drama.bean.HttpResult;
import com.garvebex.drama.bean.request.BannerRequestParams;
import com.garvebex.drama.bean.request.BaseRequestParams;
import com.garvebex.drama.bean.request.BookStoreSortBookListRequest;
import com.garvebex.drama.bean.request.DramaReservationRequestParams;
import com.garvebex.drama.bean.request.HomeChildRequestParams;
import com.garvebex.drama.bean.request.SpecialCateboryBookListRequest;
import com.garvebex.drama.resources.bookstore.HomeChildModuleTitleBean;
import com.garvebex.drama.resources.bookstore.HomeSortBean;
import com.garvebex.drama.resources.libraries.bookdetails.BannerBean;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.resources.main.MainListDataBean;

import app.base.BaseRepository;
import callback.ResultCallback;
import app.request.HttpResultSubscriber;

import io.reactivex.Flowable;
import io.reactivex.internal.disposables.ListCompositeDisposable;

import java.util.HashMap;
import java.util.List;

public final class HomeApi extends BaseRepository {
    public static HomeApi instance;

    public HomeApi() {
        init();
    }

    /**
     * The first call constructs the instance and later calls return the same object.
     */
    public static HomeApi getInstance() {
        if (instance == null) {
            instance = new HomeApi();
        }
        return instance;
    }

    /**
     * showLoading comes before bookId here, the reverse of the argument order BookApi uses.
     */
    public void reserveDrama(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, boolean showLoading, String bookId) {
        DramaReservationRequestParams dramaReservationRequestParams = new DramaReservationRequestParams();
        dramaReservationRequestParams.bookId = bookId;
        Flowable<HttpResult<Object>> dramaReservation = createService(BookStoreService.class).dramaReservation(dramaReservationRequestParams);
        HashMap hashMap = new HashMap();
        hashMap.put("cmdSeq", dramaReservationRequestParams.cmdSeq);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 300010, hashMap, showLoading);
        subscribe(dramaReservation, httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    /**
     * The caller supplies the bean. categoryId is read through getCategory1, and the loading
     * indicator is always off.
     */
    public void getCategoryBooks(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, BookStoreSortBookListRequest bookStoreSortBookListRequest) {
        Flowable<HttpResult<MainListDataBean<BookInfoBean>>> categoryBookList = createService(BookStoreService.class).getCategoryBookList(bookStoreSortBookListRequest);
        HashMap hashMap = new HashMap();
        hashMap.put("cmdSeq", bookStoreSortBookListRequest.cmdSeq);
        hashMap.put("categoryId", bookStoreSortBookListRequest.getCategory1());
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 300003, hashMap, false);
        subscribe(categoryBookList, httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    public void getHomeBanners(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, boolean showLoading, int type) {
        BannerRequestParams bannerRequestParams = new BannerRequestParams();
        // type is the only field set; the other BannerRequestParams fields keep their defaults.
        bannerRequestParams.type = type;
        Flowable<HttpResult<List<BannerBean>>> homeChildBanner = createService(BookStoreService.class).getHomeChildBanner(bannerRequestParams);
        HashMap hashMap = new HashMap();
        hashMap.put("cmdSeq", bannerRequestParams.cmdSeq);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 300009, hashMap, showLoading);
        subscribe(homeChildBanner, httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    public void getHomeModules(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, boolean showLoading, int tagId, int moduleId, int pageNum) {
        HomeChildRequestParams homeChildRequestParams = new HomeChildRequestParams();
        homeChildRequestParams.tagId = tagId;
        homeChildRequestParams.moduleId = moduleId;
        homeChildRequestParams.pageNum = pageNum;
        // Page size is fixed at 200 whatever the caller wants; tagId, moduleId and pageNum come
        // from the arguments.
        homeChildRequestParams.pageSize = 200;
        Flowable<HttpResult<List<HomeChildModuleTitleBean>>> homeChildModule = createService(BookStoreService.class).getHomeChildModule(homeChildRequestParams);
        HashMap hashMap = new HashMap();
        hashMap.put("cmdSeq", homeChildRequestParams.cmdSeq);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 300008, hashMap, showLoading);
        subscribe(homeChildModule, httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    public void getHomeSort2(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, boolean showLoading) {
        // Sent with only the values that BaseRequestParams sets on construction.
        BaseRequestParams baseRequestParams = new BaseRequestParams();
        Flowable<HttpResult<List<HomeSortBean>>> homeSort = createService(BookStoreService.class).getHomeSort(baseRequestParams);
        HashMap hashMap = new HashMap();
        hashMap.put("cmdSeq", baseRequestParams.cmdSeq);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 300006, hashMap, showLoading);
        subscribe(homeSort, httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    public void getSpecialCategoryBooks(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, SpecialCateboryBookListRequest specialCateboryBookListRequest) {
        Flowable<HttpResult<MainListDataBean<BookInfoBean>>> specialCategoryBookList = createService(BookStoreService.class).getSpecialCategoryBookList(specialCateboryBookListRequest);
        HashMap hashMap = new HashMap();
        hashMap.put("cmdSeq", specialCateboryBookListRequest.cmdSeq);
        // This request reads getCategory rather than getCategory1, but both methods store the
        // value under the same "categoryId" key, and the loading indicator is again off.
        hashMap.put("categoryId", specialCateboryBookListRequest.getCategory());
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 300004, hashMap, false);
        subscribe(specialCategoryBookList, httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }
}
