/*
 * Builds book requests for the BookService endpoints and starts them through the inherited
 * BaseRepository helpers. Each public method follows the same steps: fill a request bean, copy its
 * cmdSeq into a params map, create the service Flowable, wrap the caller's ResultCallback in an
 * HttpResultSubscriber with a fixed request code, subscribe, and register that subscriber in the
 * caller's ListCompositeDisposable. The methods return nothing, so results reach the caller
 * through the callback it passes in. The shared instance comes from getInstance.
 */
package app.api;

import android.content.Context;

import com.garvebex.drama.bean.HttpResult;
import com.garvebex.drama.bean.SaveUserBookReadRequestBean;
import com.garvebex.drama.bean.request.AddBookCaseRequestBean;
import com.garvebex.drama.bean.request.BookDetailRequestBean;
import com.garvebex.drama.bean.request.ForYouListRequest;
import com.garvebex.drama.bean.request.ReaderCoreChapterContentRequest;
import com.garvebex.drama.resources.libraries.bookdetails.GetBookDetailsBean;
import com.garvebex.drama.resources.reader.ChapterBean;

import app.base.BaseRepository;
import callback.ResultCallback;
import app.request.HttpResultSubscriber;

import io.reactivex.Flowable;
import io.reactivex.internal.disposables.ListCompositeDisposable;

import java.util.HashMap;

public class BookApi extends BaseRepository {
    /**
     * Set by getInstance on first use; because it is public and static, other code can also read
     * or replace it directly.
     */
    public static BookApi instance;

    public BookApi() {
        // init is inherited and runs once per construction, so through getInstance it runs only on
        // the first call.
        init();
    }

    public static BookApi getInstance() {
        // The first call constructs the instance and later calls return that same object.
        if (instance == null) {
            instance = new BookApi();
        }
        return instance;
    }

    public void addBookToShelf(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, String bookId, boolean showLoading) {
        AddBookCaseRequestBean addBookCaseRequestBean = new AddBookCaseRequestBean();
        addBookCaseRequestBean.bookId = bookId;
        // cmdSeq is read after the bean is constructed, so the map carries whatever value the bean
        // assigned to itself; each method below repeats this.
        HashMap map = new HashMap();
        map.put("cmdSeq", addBookCaseRequestBean.cmdSeq);
        Flowable<HttpResult<String>> addReadBookCase = createService(BookService.class).addReadBookCase(addBookCaseRequestBean);
        // 800021 is the fixed request code for shelf additions; the other methods each pass their
        // own constant.
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 800021, map, showLoading);
        subscribe(addReadBookCase, httpResultSubscriber);
        // Adding to the caller's container lets disposing the container cancel this request;
        // RxJava disposes the subscriber at once if the container is already disposed.
        listCompositeDisposable.add(httpResultSubscriber);
    }

    public void getBookDetail2(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, String bookId, boolean showLoading) {
        BookDetailRequestBean bookDetailRequestBean = new BookDetailRequestBean();
        bookDetailRequestBean.bookId = bookId;
        HashMap hashMap = new HashMap();
        hashMap.put("cmdSeq", bookDetailRequestBean.cmdSeq);
        // getBookDetail2, getBookDetailWithBuy and getBookDetailPreview all call the same
        // getBookDetail endpoint; they differ only in the buy flag and the request code (800017,
        // 800017, 800018).
        Flowable<HttpResult<GetBookDetailsBean>> bookDetail = createService(BookService.class).getBookDetail(bookDetailRequestBean);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 800017, hashMap, showLoading);
        subscribe(bookDetail, httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    public void getBookDetailWithBuy(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, String bookId, boolean buy, boolean showLoading) {
        BookDetailRequestBean bookDetailRequestBean = new BookDetailRequestBean();
        bookDetailRequestBean.bookId = bookId;
        // Only this variant sets buy; in getBookDetail2 the bean keeps its default value.
        bookDetailRequestBean.buy = buy;
        HashMap hashMap = new HashMap();
        hashMap.put("cmdSeq", bookDetailRequestBean.cmdSeq);
        Flowable<HttpResult<GetBookDetailsBean>> bookDetail = createService(BookService.class).getBookDetail(bookDetailRequestBean);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 800017, hashMap, showLoading);
        subscribe(bookDetail, httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    public void getChapterContent2(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, String bookId, String contentId, Boolean buy, Boolean adReward, boolean showLoading) {
        ReaderCoreChapterContentRequest readerCoreChapterContentRequest = new ReaderCoreChapterContentRequest();
        readerCoreChapterContentRequest.bookId = bookId;
        readerCoreChapterContentRequest.contentId = contentId;
        // buy and adReward are boxed and copied as given, so either may be null in the request.
        readerCoreChapterContentRequest.buy = buy;
        readerCoreChapterContentRequest.adReward = adReward;
        HashMap hashMap = new HashMap();
        hashMap.put("cmdSeq", readerCoreChapterContentRequest.cmdSeq);
        // A null buy counts as false: buy=null gives PARAM_ISBUY=false, buy=TRUE gives true.
        hashMap.put("PARAM_ISBUY", Boolean.valueOf(buy != null && buy.booleanValue()));
        Flowable<HttpResult<ChapterBean>> chapterContent = createService(BookService.class).getChapterContent(readerCoreChapterContentRequest);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 800016, hashMap, showLoading);
        subscribe(chapterContent, httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    public void getForYouList2(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, int pageNum, boolean showLoading) {
        ForYouListRequest forYouListRequest = new ForYouListRequest();
        forYouListRequest.pageNum = pageNum;
        // Page size is fixed at 10; only pageNum comes from the caller.
        forYouListRequest.pageSize = 10;
        HashMap hashMap = new HashMap();
        hashMap.put("cmdSeq", forYouListRequest.cmdSeq);
        // The response is typed with GetBookDetailsBean, the same payload type as the detail
        // calls.
        Flowable<HttpResult<GetBookDetailsBean>> forYouList = createService(BookService.class).getForYouList(forYouListRequest);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 800019, hashMap, showLoading);
        subscribe(forYouList, httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    public void getBookDetailPreview(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, String bookId, boolean showLoading) {
        BookDetailRequestBean bookDetailRequestBean = new BookDetailRequestBean();
        bookDetailRequestBean.bookId = bookId;
        HashMap hashMap = new HashMap();
        hashMap.put("cmdSeq", bookDetailRequestBean.cmdSeq);
        Flowable<HttpResult<GetBookDetailsBean>> bookDetail = createService(BookService.class).getBookDetail(bookDetailRequestBean);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 800018, hashMap, showLoading);
        subscribe(bookDetail, httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }

    /**
     * Unlike the other methods, the caller builds the request bean; only its cmdSeq is read here.
     */
    public void saveReadProgress(Context context, ListCompositeDisposable listCompositeDisposable, ResultCallback resultCallback, SaveUserBookReadRequestBean saveUserBookReadRequestBean, boolean showLoading) {
        HashMap hashMap = new HashMap();
        hashMap.put("cmdSeq", saveUserBookReadRequestBean.cmdSeq);
        Flowable<HttpResult<String>> saveUserBookRead = createService(BookService.class).saveUserBookRead(saveUserBookReadRequestBean);
        HttpResultSubscriber httpResultSubscriber = new HttpResultSubscriber(resultCallback, context, 8000249, hashMap, showLoading);
        subscribe(saveUserBookRead, httpResultSubscriber);
        listCompositeDisposable.add(httpResultSubscriber);
    }
}
