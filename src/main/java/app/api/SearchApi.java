package app.api;

import com.garvebex.drama.bean.HttpResult;
import com.garvebex.drama.bean.request.BaseRequestParams;
import com.garvebex.drama.bean.request.SearchBookRqusest;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.resources.main.MainListDataBean;
import com.garvebex.drama.resources.search.HotEntity;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

//搜索模块
public interface SearchApi {
    //搜索热词
    @POST("245")
    Flowable<HttpResult<List<HotEntity>>> getHotKey(@Body BaseRequestParams baseRequestParams);
    //搜索书籍
    @POST("116")
    Flowable<HttpResult<MainListDataBean<BookInfoBean>>> searchBook(@Body  SearchBookRqusest searchBookRqusest);
    //热门推荐
    @POST("314")
    Flowable<HttpResult<List<BookInfoBean>>> getSearchRecommend(@Body  BaseRequestParams baseRequestParams);


}
