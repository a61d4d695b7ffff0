/*
 * Sends a book search to the server and hands the result to the caller's callback. getInstance
 * creates one repository lazily, and the constructor runs the base init(). searchBooks builds a
 * SearchApi proxy, wraps the callback in an HttpResultSubscriber along with the request's cmdSeq,
 * starts the request and registers the subscriber with the caller's disposable list.
 */
package app.api;

import android.content.Context;

import com.garvebex.drama.bean.HttpResult;
import com.garvebex.drama.bean.request.SearchBookRqusest;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.resources.main.MainListDataBean;

import app.request.HttpResultSubscriber;

import io.reactivex.Flowable;
import io.reactivex.internal.disposables.ListCompositeDisposable;

import java.util.HashMap;

import app.base.BaseRepository;
import callback.ResultCallback;

public final class BookSearchRepository extends BaseRepository {
    public static BookSearchRepository instance;


    public static BookSearchRepository getInstance() {
        if (instance == null) {
            instance = new BookSearchRepository();
        }
        return instance;
    }

    public BookSearchRepository() {
        init();
    }
      //搜索书籍
    public void searchBooks(final Context activity, ListCompositeDisposable subscriptions, final ResultCallback callback, SearchBookRqusest SearchBookRqusest,boolean show8) {
          // The map holds only the cmdSeq already set on the request bean passed in, so a caller
          // that changes cmdSeq before calling sees that value here.
          HashMap cmdSeq=new HashMap();
          cmdSeq.put("cmdSeq", SearchBookRqusest.cmdSeq);
          Flowable<HttpResult<MainListDataBean<BookInfoBean>>> observable = createService(SearchApi.class).searchBook(SearchBookRqusest);
          final HttpResultSubscriber subscriber = new HttpResultSubscriber(callback, activity, 800025,cmdSeq,show8);
          subscribe(observable, subscriber);
          // Adding to the caller's composite lets disposing that composite cancel the search; if
          // the composite is already disposed, RxJava disposes the subscriber at once.
          subscriptions.add(subscriber);
      }
}
