/*
 * Declares the book-store and home endpoints for Retrofit. Each method POSTs its parameter bean as
 * the request body to a relative path and returns a Flowable that emits the response wrapped in
 * HttpResult. The repositories obtain an implementation through createService and subscribe to the
 * returned Flowable. No request is sent until that subscription.
 */
package app.api;

import com.garvebex.drama.bean.HttpResult;
import com.garvebex.drama.bean.request.BannerRequestParams;
import com.garvebex.drama.bean.request.BaseRequestParams;
import com.garvebex.drama.bean.request.BookStoreMoudleListRequest;
import com.garvebex.drama.bean.request.BookStoreSortBookListRequest;
import com.garvebex.drama.bean.request.DramaReservationRequestParams;
import com.garvebex.drama.bean.request.HomeChildRequestParams;
import com.garvebex.drama.bean.request.SpecialCateboryBookListRequest;
import com.garvebex.drama.resources.bookstore.HomeChildModuleTitleBean;
import com.garvebex.drama.resources.bookstore.HomeModuleBean;
import com.garvebex.drama.resources.bookstore.HomeSortBean;
import com.garvebex.drama.resources.libraries.bookdetails.BannerBean;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.resources.main.MainListDataBean;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BookStoreService {
    @POST("323")
    Flowable<HttpResult<List<HomeSortBean>>> getHomeSort(@Body BaseRequestParams baseRequestParams);

    @POST("326")
    Flowable<HttpResult<List<BannerBean>>> getHomeChildBanner(@Body BannerRequestParams bannerRequestParams);

    @POST("325")
    Flowable<HttpResult<List<HomeChildModuleTitleBean>>> getHomeChildModule(@Body HomeChildRequestParams homeChildRequestParams);

    @POST("300")
    Flowable<HttpResult<MainListDataBean<BookInfoBean>>> getSpecialCategoryBookList(@Body SpecialCateboryBookListRequest specialCateboryBookListRequest);

    /**
     * getCategoryBookList and getSpecialCategoryBookList use different request beans and paths but
     * share the same paged MainListDataBean<BookInfoBean> response type.
     */
    @POST("172")
    Flowable<HttpResult<MainListDataBean<BookInfoBean>>> getCategoryBookList(@Body BookStoreSortBookListRequest bookStoreSortBookListRequest);

    @POST("337")
    Flowable<HttpResult<Object>> dramaReservation(@Body DramaReservationRequestParams dramaReservationRequestParams);

    /**
     * getBookStoreModulePageList and getBookStoreExclusiveList take the same request bean and
     * differ only in path.
     */
    @POST("117")
    Flowable<HttpResult<MainListDataBean<BookInfoBean>>> getBookStoreModulePageList(@Body BookStoreMoudleListRequest bookStoreMoudleListRequest);

    @POST("168")
    Flowable<HttpResult<MainListDataBean<BookInfoBean>>> getBookStoreExclusiveList(@Body BookStoreMoudleListRequest bookStoreMoudleListRequest);

    @POST("264")
    Flowable<HttpResult<List<BookStoreSortBookListRequest>>> getBookStoreRankingTabList(@Body BaseRequestParams baseRequestParams);

    @POST("299")
    Flowable<HttpResult<HomeModuleBean>> getRecommendModuleHome(@Body BaseRequestParams baseRequestParams);
}
