/*
 * Declares the Retrofit calls for book data: adding to the shelf, details, chapter text, update
 * subscriptions, recommendations, reading history and a for-you list. Each method POSTs its
 * request bean as the body to a short numeric path, resolved against the client's base URL, and
 * returns a Flowable that emits the parsed HttpResult.
 */
package app.api;

import com.garvebex.drama.bean.HttpResult;
import com.garvebex.drama.bean.SaveUserBookReadRequestBean;
import com.garvebex.drama.bean.request.AddBookCaseRequestBean;
import com.garvebex.drama.bean.request.BookDetailRequestBean;
import com.garvebex.drama.bean.request.BookIndependentRecommendRequestBean;
import com.garvebex.drama.bean.request.BookSubscribeRequestBean;
import com.garvebex.drama.bean.request.ForYouListRequest;
import com.garvebex.drama.bean.request.ReaderCoreChapterContentRequest;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.resources.libraries.bookdetails.GetBookDetailsBean;
import com.garvebex.drama.resources.reader.ChapterBean;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BookService {
    // 加入书架
    @POST("122")
    Flowable<HttpResult<String>> addReadBookCase(@Body  AddBookCaseRequestBean  addBookCaseRequestBean);

    // 获取书籍信息
    @POST("237")
    Flowable<HttpResult<GetBookDetailsBean>> getBookDetail(@Body BookDetailRequestBean  bookDetailRequestBean);

    // 获取章节内容
    @POST("185")
    Flowable<HttpResult<ChapterBean>> getChapterContent(@Body ReaderCoreChapterContentRequest readerCoreChapterContentRequest);

    // 单本书的更新通知
    @POST("301")
    Flowable<HttpResult> book_update_subscribe(@Body BookSubscribeRequestBean bookDetailRequestBean);

    // 获取独立推荐阅读
    @POST("235")
    Flowable<HttpResult<List<BookInfoBean>>> getBookIndependentRecommend(@Body BookIndependentRecommendRequestBean bookIndependentRecommendRequestBean);
    // 保存书籍历史阅读
    @POST("129")
    Flowable<HttpResult<String>> saveUserBookRead(@Body  SaveUserBookReadRequestBean saveUserBookReadRequest);
    // 获取猜你喜欢
    @POST("334")
    Flowable<HttpResult<GetBookDetailsBean>> getForYouList(@Body ForYouListRequest forYouListRequest);
}
