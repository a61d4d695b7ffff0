/*
 * Shows a vertically paged feed of dramas in which one shared VideoView is moved into the
 * container of whichever page is current, and the first chapter of that page's book plays. Feed
 * pages are requested with request code 800019 and come back through onSuccess or onFailure.
 * handleBookListResult then keeps only books that have chapters, and either replaces the list on a
 * refresh or appends to it on a load-more; when a load-more returns no rows it re-appends the
 * saved first page, so the feed loops. Page changes report watch behaviour for the page being
 * left, play the new page, move the preload window and prefetch near the end. The network callback
 * and the lifecycle hooks pause, resume or release playback and preloading, and they keep the
 * empty view in line with the data and the connectivity state held in shared fields.
 */
package com.garvebex.drama.ui.bookstore.fragment;

import resources.ResourceManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.garvebex.drama.R;
import com.garvebex.drama.bean.request.UploadBehavioralEventBean;
import com.garvebex.drama.commonlib.view.CustomNetWorkEmptyView;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.resources.libraries.bookdetails.GetBookDetailsBean;
import com.garvebex.drama.resources.reader.ChapterBean;
import com.garvebex.drama.ui.base.BaseFragment;
import com.garvebex.drama.ui.main.SearchBookActivity;
import com.garvebex.drama.ui.main.dialog.BaseTwoBtnDialog;
import com.garvebex.drama.videoplayer.business1.ForYouNewAdapter;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;
import com.garvebex.drama.videoplayer.business1.cache.BookCacheHelper;
import com.garvebex.drama.videoplayer.business1.cache.CacheOptimizationHelper;
import com.garvebex.drama.videoplayer.business1.cache.PreloadManager;
import com.garvebex.drama.videoplayer.business1.cache.FeedPreloader;
import com.garvebex.drama.videoplayer.business1.videocontroller.StandardVideoController;
import com.garvebex.drama.videoplayer.business1.videocontroller.component.ErrorView;
import com.garvebex.drama.videoplayer.business1.videocontroller.component.ForYouControlView;
import com.garvebex.drama.videoplayer.business1.videocontroller.component.PrepareView;
import com.garvebex.drama.videoplayer.player1.player.BaseVideoView;
import com.garvebex.drama.videoplayer.player1.player.VideoView;
import com.garvebex.drama.widget.refresh.MySmartRefreshLayout;
import com.garvebex.drama.widget.video.DouyinRecyclerView;

import app.api.BookApi;
import app.api.DramaRepository;
import app.api.EventReporter;
import app.cache2.ExoPreloadManager;
import app.common.BusEvent;
import app.common.CommonUtils;
import app.common.LogUtils2;
import app.common.NetworkUtils;
import app.model.KeyValue;
import app.storage2.AppPrefs;
import app.PlayerLog;
import listener.DialogClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import playback.PlayProgressManager;
import playback.PlayerCallback;

import toast.ToastUtils;

public class MainForYouNewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Delayed play task posted by onHiddenChanged. It is kept in a field so that hiding the
     * fragment can cancel it with removeCallbacks; resumePlayAt and resumePlayFromStart set it
     * back to null once it has run.
     */
    private Runnable pendingPlayTask;
    private CustomNetWorkEmptyView emptyView;
    private BaseTwoBtnDialog networkDialog;
    /**
     * Registered in initViews only when an activity is attached, and unregistered and cleared in
     * onDestroy.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    // 切回本页的次数
    private int hiddenChangeCount = 0;

    // 首页数据是否已加载成功
    private boolean hasLoadedData = false;
    /**
     * All delayed work (first autoplay, hiding the empty view, resuming play) is posted here.
     * onDestroy removes every pending callback and message, so none of it runs after teardown.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DouyinRecyclerView recyclerView;
    private PrepareView prepareView;
    private VideoView videoView;
    private ForYouControlView controlView;
    private BookInfoBean currentBook;
    private MySmartRefreshLayout refreshLayout;
    private ForYouNewAdapter adapter;
    /**
     * Backing list whose positions match the adapter positions. It grows with each load-more, and
     * looping re-adds earlier books, so the same book_id can appear more than once.
     */
    private final List<BookInfoBean> bookList = new ArrayList<>();
    /**
     * Set by playVideoAt from the book being played. Favorite syncing, behaviour reports and the
     * full-player launches all use it.
     */
    private String currentBookId;
    /**
     * Adapter position of the page treated as current. It is updated by onPageSelected,
     * playVideoAt and playIfCurrentPage, and reset to 0 when a refresh result arrives.
     */
    private int currentIndex = 0;
    /**
     * 1-based page number sent with each feed request. loadMoreIfNeeded increments it before
     * requesting, and onFailure decrements it after a failed load-more, so the next attempt asks
     * for the same page again.
     */
    private int page = 1;
    /**
     * True while the request in flight is a first-page or pull-to-refresh request.
     * handleBookListResult uses it to choose between replacing and appending, and finishRefreshing
     * uses it to decide whether to end the refresh animation.
     */
    private boolean isRefreshing = false;
    private boolean isScrollingBackward; // 是否向前翻页

    /**
     * Set from whether the last page came back full (50 rows), and set back to true when the feed
     * starts looping.
     */
    private boolean hasMore = true;         // 是否还有更多数据
    /**
     * Lock that stops loadMoreIfNeeded from sending a second request while one is in flight. Both
     * handleBookListResult and onFailure release it.
     */
    private boolean isLoadingMore = false;
    /**
     * Copy of the cleaned first page from the latest refresh. It is re-appended whenever a
     * load-more returns no rows.
     */
    private List<BookInfoBean> originalBookList = new ArrayList<>();
    private ResourceManager resourceManager;
    /**
     * Key under which the VideoView was registered with ResourceManager. It is kept so that
     * releaseVideoResources removes the same key even if currentBookId has changed since.
     */
    private String registeredVideoViewId;
    /**
     * The four preload helpers are fetched from singletons in initViews after the views are set
     * up, so callbacks that fire earlier see null; this is why they are null-checked.
     */
    private ExoPreloadManager playHelper;
    private BookCacheHelper chapterCache;
    private FeedPreloader videoPreloader;
    private PreloadManager preloadCache;
    /**
     * Whole length and current position in seconds, i.e. the values given to onProgressUpdate
     * divided by 1000. A view counts as finished ("1") only when the two are equal: 60000 and
     * 59800 give 60 and 59, so "0"; 60000 and 60000 give "1".
     */
    private int duration;
    private int position;

    /**
     * 请求第一页数据
     */
    @Override
    public void initData() {
        // Marking the request as a refresh makes the response replace the list and restart
        // playback at index 0.
        isRefreshing = true;
        page = 1;
        // The fragment passes itself as the callback, so the response arrives in onSuccess or
        // onFailure under request code 800019.
        BookApi.getInstance().getForYouList2(context, getDisposables(),
                this, page, false);
    }

    private void finishRefreshing() {
        // Only a refresh request ends the refresh animation; load-more responses leave it alone.
        if (refreshLayout != null && isRefreshing) {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_home_foryou_new_fragment;
    }

    @Override
    public void initViews() {
        // EventBus delivers favorite-sync lists and BusEvent values to the @Subscribe methods
        // below; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initEmptyView();
        initRecyclerView();
        initVideoPlayer();

        // 初始化播放管理器
        playHelper = ExoPreloadManager.getInstance(context);
        videoPreloader = FeedPreloader.getInstance(context);
        // init runs before the cache helpers are read from the preloader.
        videoPreloader.init();
        chapterCache = videoPreloader.getBookCacheHelper();
        preloadCache = videoPreloader.getPreloadManager();

        // 网络状态变化监听
        if (getActivity() == null) return;
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {

            @Override
            public void onAvailable(@NonNull Network network) {

                // Does nothing while the fragment is not visible to the user. The view work below
                // is posted to mainHandler because connectivity callbacks do not run on the main
                // thread.
                if (!getUserVisibleHint() || isHidden()) {
                    return;
                }

                // ✅ 网络恢复时，如果正显示空布局且列表已有数据，延迟 800ms 后隐藏
                if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                    if (bookList != null && !bookList.isEmpty()) {
                        mainHandler.postDelayed(() -> emptyView.setVisibility(View.GONE), 800);
                    }
                }

                // If no page has loaded yet, page 1 is requested. Otherwise the current page is
                // played again, which moves the player back into its container and restarts the
                // stream.
                if (!hasLoadedData) {
                    BookApi.getInstance().getForYouList2(context, getDisposables(), MainForYouNewFragment.this, 1, false);
                } else {
                    mainHandler.post(() -> playVideoAt(currentIndex));
                }

            }

            // ★★★ 检测到网络断开时，刷新空布局 ★★★
            @Override
            public void onLost(@NonNull Network network) {
                // Posted to the main thread. The empty state is checked only when nothing is
                // playing, and updateEmptyState hides the view again whenever the list has items,
                // so a non-empty feed is never covered.
                mainHandler.post(() -> {
                    // 播放器当前未在播放时，检查空布局状态
                    if (videoView != null && !videoView.isPlaying()) {
                        updateEmptyState();
                    }
                });
            }
        };
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback);

    }

    private void initEmptyView() {
        // requireView means this must run after the fragment view exists.
        CustomNetWorkEmptyView emptyView = requireView().findViewById(R.id.customEmptyView);
        this.emptyView = emptyView;
        // Retry button: with a network it requests page 1 only if nothing has loaded yet; without
        // a network it opens the settings dialog.
        emptyView.setContent(null, null, getString(R.string.empty_refresh), view -> {
            if (NetworkUtils.isNetworkAvailable(context)) {
                // ★ 只有在首页尚未加载成功时才重新请求
                if (!hasLoadedData) {
                    BookApi.getInstance().getForYouList2(context, getDisposables(), MainForYouNewFragment.this, 1, true);
                }
            } else {
                showNoNetworkDialog();
            }
        });
        this.emptyView.setTv1(getString(R.string.empty_network_error));
        this.emptyView.setEmptyIcon(R.drawable.net_error);

        // 当前网络不通时直接显示空布局
        if (!NetworkUtils.isNetworkConnected(context)) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initRecyclerView() {
        // DouyinRecyclerView pages one item per screen and reports page changes through the
        // listener set below.
        recyclerView = requireView().findViewById(R.id.vvp);
        refreshLayout = requireView().findViewById(R.id.smartRefreshLayout);

        // 设置适配器
        adapter = new ForYouNewAdapter(context);
        recyclerView.setAdapter(adapter);

        initRefreshLayout();
        recyclerView.setOnPageChangeListener(new DouyinRecyclerView.OnPageChangeListener() {
            private int previousIndex = -1;

            @Override
            public void onPageSelected(int position) {
                // Re-selecting the current page neither restarts playback nor reports twice.
                if (position == currentIndex) return;
                // Reported before currentIndex and currentBookId change, so the event describes
                // the page being left and uses its last duration and position.
                uploadBehavior(currentBookId, MainForYouNewFragment.this.position == duration ? "1" : "0", duration);
                // ★★★ 判断滑动方向 ★★★
                isScrollingBackward = position < currentIndex;
                previousIndex = currentIndex;
                currentIndex = position;
                // Order matters: playVideoAt sets currentBookId and starts the video,
                // updatePlayerList then recentres preloading on the new index, and
                // loadMoreIfNeeded may extend the list last.
                playVideoAt(position); // 新页自动播放
                updatePlayerList(position);
                loadMoreIfNeeded(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Preloading is paused while the finger drags the list and resumed once scrolling
                // settles.
                if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (playHelper != null) {
                        playHelper.pausePreload();
                    }
                } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    if (playHelper != null) {
                        playHelper.resumePreload();
                    }
                }
            }
        });

    }

    private void initRefreshLayout() {
        if (refreshLayout == null) return;

        refreshLayout.setOnRefreshListener(this::onRefreshRequested);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false); // ★ 无限流不使用加载更多
    }

    /**
     * Pull-to-refresh resets paging and pauses the current video; the response then replaces the
     * list and autoplays from index 0.
     */
    private void onRefreshRequested(@NonNull RefreshLayout layout) {
        isRefreshing = true;
        page = 1;
        hasMore = true;           // 重新开始，先认为有更多
        if (videoView != null) {
            videoView.pause();
        }
        BookApi.getInstance().getForYouList2(context, getDisposables(),
                this, page, false);
    }

    /**
     * 请求失败回调
     */
    @Override
    public void onFailure(String msg, int requesCode, int code, Map errorMesg) {
        // Only feed-list failures are handled; failures for other request codes are ignored here.
        if (requesCode == 800019) {
            // Rolls back a failed load-more. Example: a load-more for page 3 fails, page goes back
            // to 2, and the next near-end scroll asks for page 3 again.
            if (isLoadingMore && !isRefreshing && page > 1) page--;
            isLoadingMore = false; // ★ 请求失败也要解除锁，否则再也不能翻页
            finishRefreshing();
            ToastUtils.show(msg);
            // ★ 连接失败时，如果列表还是空的，就显示断网空布局
            if (bookList.isEmpty()) {
                // The offline message leads to updateEmptyState, which picks the network-error
                // text; any other message shows the connect-failed text.
                if (getString(R.string.main_nonet_txt).equals(msg)) {
                    updateEmptyState();
                    return;
                }
                emptyView.setTv1(getString(R.string.main_connect_failed_txt));
                emptyView.setEmptyIcon(R.drawable.net_error);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Prefetches once the current position is within the last three items. Example: with 50 items,
     * positions 47, 48 and 49 qualify, and the isLoadingMore lock makes sure only one request goes
     * out.
     */
    private void loadMoreIfNeeded(int position) {
        // 没数据直接不管
        if (bookList.isEmpty()) return;

        int totalCount = bookList.size();

        // 距离末尾不足 3 条时预取下一页
        if (position >= totalCount - 3 && !isLoadingMore) {
            isLoadingMore = true;
            // Clearing isRefreshing makes the response append rather than replace.
            isRefreshing = false;
            page++;// ★ 页码 +1

            Log.d("MainForYouNewFragment", "静默加载更多: position=" + position + ", totalCount=" + totalCount + ", page=" + page);

            // statusLog = false，不弹 Loading
            BookApi.getInstance().getForYouList2(context, getDisposables(), MainForYouNewFragment.this, page, false);
        }
    }

    /**
     * 请求结果返回
     */
    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onSuccess(Object object, int requesCode, Map errorMesg) {
        //对数据进行处理
        if (requesCode == 5004) {
            // Code 5004 marks the current book as not collected and 800021 marks it as collected.
            // Both post a bookshelf refresh and rebind the control view so the favorite icon
            // matches.
            EventBus.getDefault().post(BusEvent.REFRESH_MY_BOOKSHELF);
            currentBook.isCollect = 0;
            bindBookInfo(currentBook);
        } else if (requesCode == 800021) {
            EventBus.getDefault().post(BusEvent.REFRESH_MY_BOOKSHELF);
            currentBook.isCollect = 1;
            bindBookInfo(currentBook);

        } else if (requesCode == 800019) {

            // Request code 800019 is the feed-list request. The same code in onFailure is its
            // failure path, where isLoadingMore is also released.
            GetBookDetailsBean responseBody = (GetBookDetailsBean) object;
            // Example: 50 rows means hasMore is true; 37 rows means false. The count uses the raw
            // rows, before books without chapters are filtered out.
            int pageSize = 50; // 每页期望条数
            // hasLoadedData is set as soon as any row arrives, even if every row is later filtered
            // out for having no chapters.
            if (responseBody != null && responseBody.rows != null && !responseBody.rows.isEmpty()) {
                // ★★★ 标记已成功加载过数据
                hasLoadedData = true;
                // ★★★ 只有返回了一页满量（50条），才说明后面可能还有 ★★★
                hasMore = responseBody.rows.size() >= pageSize;

                handleBookListResult(responseBody.rows);
            } else {
                // 后端没数据：设置为没有更多了
                hasMore = false;
                // An empty refresh clears the list and shows the empty view. An empty load-more
                // keeps the list and lets handleBookListResult loop the saved first page.
                if (isRefreshing) {
                    bookList.clear();
                    adapter.setData(bookList);
                    updateEmptyState(); // ✅ 首页/刷新时没有数据，显示空布局
                } else {
                    // 加载更多时没有数据，不要清空列表，继续循环添加原始数据
                    handleBookListResult(null); // handleBookListResult 内部会处理循环添加
                }
            }

            // Runs for both the data and the no-data branch, so the refresh animation always stops
            // after a feed response.
            finishRefreshing();

        }
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View view) {

        // The search entry opens SearchBookActivity tagged with source "home"; the gift icon posts
        // GOTO_SIGN_IN on the bus.
        if (view.getId() == R.id.textView_search) {
            Intent intent = new Intent(requireContext(), SearchBookActivity.class);
            intent.putExtra("search_source", "home");
            startActivity(intent);
        } else if (view.getId() == R.id.iv_gift) {
            EventBus.getDefault().post(BusEvent.GOTO_SIGN_IN);
        }
    }

    // 核心：处理请求结果，适配无限流核心逻辑
    @SuppressLint("NotifyDataSetChanged")
    private void handleBookListResult(List<BookInfoBean> newBooks) {
        // The lock is released first so that every path out of this method, including an empty
        // result, unblocks the next load-more.
        isLoadingMore = false;
        // 1. 有新数据时处理
        if (CommonUtils.isNotEmptyCollection(newBooks)) {
            // ★★★ 清理新数据：只保留有剧集内容的 ★★★
            List<BookInfoBean> cleanedList = new ArrayList<>();
            // Only books whose chapterList has entries are kept. Example: 50 rows with 3 empty
            // chapter lists leave 47. playVideoAt and preloadNextVideo read chapterList.get(0) and
            // depend on this.
            for (int i = 0; i < newBooks.size(); i++) {
                BookInfoBean item = newBooks.get(i);
                // 仅保留有剧集内容的剧
                if (CommonUtils.isNotEmptyCollection(item.chapterList)) {
                    cleanedList.add(item);
                }
            }

            // A refresh replaces both the visible list and the loop source. If every new row was
            // filtered out, the list ends up empty and nothing autoplays.
            if (isRefreshing) {
                // ★★★ 下拉刷新时，清空列表并从头开始播放 ★★★
                bookList.clear();
                bookList.addAll(cleanedList);
                // ★★★ 首次进入或下拉刷新时，保存原始数据 ★★★
                originalBookList.clear();
                originalBookList.addAll(cleanedList);
                adapter.setData(bookList);
                currentIndex = 0;
                if (!bookList.isEmpty()) {
                    // The 300 ms delay gives the RecyclerView time to lay out page 0; playVideoAt
                    // returns without playing when no ViewHolder exists yet.
                    mainHandler.postDelayed(this::playFirstVideo, 300); // 自动播放第1条视频
                }
            } else {
                // ★★★ 加载更多时，直接追加到列表末尾 ★★★
                bookList.addAll(cleanedList);
                adapter.addData(cleanedList);
            }
            // Recentres the preload window after the list has changed.
            updatePlayerList(currentIndex);
        } else if (!isRefreshing && !originalBookList.isEmpty()) {
            // ★★★ 加载更多时始终循环添加原始数据 ★★★
            Log.d("MainForYouNewFragment", "没有更多数据，循环添加原始数据: " + originalBookList.size() + " 条");
            // Looping re-appends the saved first page. Example: 47 original items grow the list to
            // 94, then 141, with each exhausted load-more.
            bookList.addAll(originalBookList);
            adapter.addData(originalBookList);
            // ★★★ 循环数据，设置为有更多数据 ★★★
            hasMore = true;
        }
        // Runs after every result so the empty view matches the final list.
        updateEmptyState(); // ★ 数据返回后统一判断空布局
    }

    /**
     * Hides the empty view whenever the list has items. For an empty list it shows either the
     * network-error text or the empty-content text, depending on connectivity at the time of the
     * call.
     */
    private void updateEmptyState() {
        if (emptyView == null) return;
        boolean netOk = NetworkUtils.isNetworkConnected(context);

        // 列表有内容：无论是否联网都隐藏空布局
        if (bookList != null && !bookList.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            return;
        }

        // 走到这里说明列表为空
        emptyView.setVisibility(View.VISIBLE);
        if (!netOk) {
            emptyView.setTv1(getString(R.string.empty_network_error));
            emptyView.setEmptyIcon(R.drawable.net_error);
        } else {
            emptyView.setTv1(getString(R.string.empty_updated));
            emptyView.setEmptyIcon(R.drawable.pic_empty);
        }
    }

    // 播放第一个视频
    private void playFirstVideo() {
        playVideoAt(0);
    }

    /**
     * 初始化播放器
     */
    private void initVideoPlayer() {
        // A single VideoView serves every page; playVideoAt detaches it from the old page and
        // attaches it to the current one.
        videoView = new VideoView(context);
        videoView.setLooping(false);
        videoView.setScreenScaleType(0);
        StandardVideoController controller = new StandardVideoController(context);
        controller.setEnableOrientation(false); // 禁止旋转

        // The prepare view shows the cover image until playback begins.
        prepareView = new PrepareView(context);
        // 直接显示封面
        prepareView.enableCover();
        //视频封面
        controller.addControlComponent(prepareView);
        //播放异常
        controller.addControlComponent(new ErrorView(context));

        controlView = new ForYouControlView(context);
        controlView.setPlayerCallback(new PlayerCallback() {
            @Override
            public boolean onFavoriteClick() {
                if (currentBook != null) {
                    // The favorite state is flipped locally and the toast shown before the server
                    // call. The result codes 5004 and 800021 in onSuccess set the state again
                    // and refresh the bookshelf.
                    currentBook.isCollect = currentBook.isCollect == 1 ? 0 : 1;
                    Toast.makeText(getActivity(), currentBook.isCollect == 1 ? R.string.main_join_book_shelf_success : R.string.main_remove_book_shelf_success, Toast.LENGTH_SHORT).show();

                    //取消收藏时从书架删除，否则加入书架
                    if (currentBook.isCollect == 0) {
                        ArrayList<String> ids = new ArrayList<>();
                        ids.add(currentBook.book_id);
                        DramaRepository.getInstance().deleteBookShelf(getActivity(), getDisposables(), MainForYouNewFragment.this, false, ids);
                    } else {
                        BookApi.getInstance().addBookToShelf(getActivity(), getDisposables(), MainForYouNewFragment.this, currentBook.book_id, false);
                    }
                    // Returns the new state; false when no book is bound.
                    return currentBook.isCollect == 1;

                }
                return false;
            }

            @Override
            public void onListClick() {
                // Playback stops before the full player opens, so the feed and the new screen do
                // not play at the same time.
                videoView.stopPlayback();
                if (!TextUtils.isEmpty(currentBookId)) {
                    VideoPlayerActivity.start(getContext(), currentBookId, 12, "1");
                }
            }

            @Override
            public void onWatchNowClick() {
                videoView.stopPlayback();
                if (!TextUtils.isEmpty(currentBookId)) {
                    VideoPlayerActivity.start(getContext(), currentBookId, 12, "0");
                }
            }

            @Override
            public void onSpeedClick() {

            }

            @Override
            public void onGiftClick() {
            }


            @Override
            public void onPlayClick(boolean voiceOn) {
            }

            @Override
            public void onProgressUpdate(int currentPlaySecond, int wholePlaySecond) {
                // Stored in seconds; uploadBehavior and the completion handler compare these two
                // values.
                duration = wholePlaySecond / 1000;
                position = currentPlaySecond / 1000;
            }

            @Override
            public void onBackClick() {

            }

            @Override
            public void onControlVisibilityChanged(boolean isVip) {

            }

        });
        controller.addControlComponent(controlView);

        controller.setCanChangePosition(true);
        controller.setEnableInNormal(true);
        //注册播放器到资源管理器
        registerVideoView();
        videoView.setVideoController(controller);
        // ★★★ 设置播放进度管理器 ★★★
        videoView.setProgressManager(new PlayProgressManager());
        // Handles -1 (error) and 5 (completed); all other states are ignored.
        videoView.addOnStateChangeListener(new BaseVideoView.PlayerStateListener() {

            @Override
            public void onPlayerStateChanged(int playerState) {
                switch (playerState) {
                    case -1:// 出错
                        // On an error the empty view is shown only when offline, and the list is
                        // left as it is.
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 5: // ★ 播放完毕
                        // 上报单集完成事件
                        for (int i = 0; i < bookList.size(); i++) {
                            BookInfoBean temp = bookList.get(i);
                            if (currentBookId.equals(temp.book_id)) {
                                // Only the first matching entry is reported, so a book that appears
                                // more than once through looping is reported once.
                                ChapterBean chapterBean = temp.chapterList.get(0);
                                EventReporter.getInstance().uploadEventDetailed(context, getDisposables(), MainForYouNewFragment.this, "6", "1", currentBookId, chapterBean.contentId, "1", chapterBean.sort + "", duration, "");
                                break;
                            }
                        }
                        // 上报当前播放进度
                        uploadBehavior(currentBookId, position == duration ? "1" : "0", duration);
                        // Paused before the full player is launched for the same book.
                        videoView.pause();

                        // playVideoAt saved the first chapter's sort, so this advances the
                        // progress by one chapter only if that chapter exists. Example: stored 1
                        // and sorts 1..5 present gives 2; with no sort 2, the value stays 1.
                        int djDramaProgress = AppPrefs.getInstance().getDjDramaProgress(currentBookId);
                        for (int j = 0; j < bookList.get(currentIndex).chapterList.size(); j++) {
                            if (djDramaProgress + 1 == bookList.get(currentIndex).chapterList.get(j).sort) {
                                AppPrefs.getInstance().setDjDramaProgress(currentBookId, bookList.get(currentIndex).chapterList.get(j).sort);
                                break;
                            }
                        }
                        VideoPlayerActivity.start(getContext(), currentBookId, 12, "0");
                        break;
                }
            }

            @Override
            public void onPlayStateChanged(int playState) {
            }
        });


    }

    /**
     * 播放指定位置视频
     */
    private void playVideoAt(int position) {
        // Out-of-range or empty-list calls are ignored.
        if (bookList.isEmpty() || position < 0 || position >= bookList.size()) {
            return;
        }

        // 1. 获取对应 Holder
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        // The holder is null when the page is not laid out yet. Callers delay their calls (300,
        // 500 or 600 ms) so that one exists.
        if (holder == null || !(holder instanceof ForYouNewAdapter.ViewHolder)) {
            return;
        }
        ForYouNewAdapter.ViewHolder vh = (ForYouNewAdapter.ViewHolder) holder;

        // 2. 拿到当前要播放的图书信息
        BookInfoBean book = bookList.get(position);
        currentBookId = book.book_id;
        // The feed only ever plays the first chapter of each book.
        ChapterBean temp = bookList.get(position).chapterList.get(0);
        LogUtils2.i("开始播放：" + CommonUtils.gson.toJson(temp));
        String url = temp.content;
        String password = temp.password;
        // currentIndex changes even when the item turns out to be unplayable below.
        currentIndex = position;

        // Without a URL or password, only the cover is shown and the player is cleared and
        // released; the book is not bound to the controls.
        if (CommonUtils.isBlank(url) || CommonUtils.isBlank(password)) {
            prepareView.setThumb(temp.coverUrl);
            videoView.setUrl(null, null);
            videoView.release();
            return;
        }

        // 3. 绑定书籍信息（收藏、标题等）
        currentBook = book;
        bindBookInfo(book);

        // 4. 设置封面图
        prepareView.setThumb(temp.coverUrl);
        // Releasing first stops the previous stream before the URL is replaced.
        videoView.release();

        // Playback and the cache hint use the normalized URL, while the preloader is given the raw
        // URL.
        String playUrl = playHelper.normalizeUrl(url);

        videoPreloader.startPreload(url, position); // ★ 先启动预加载

        CacheOptimizationHelper.onPlaybackStart(context, playUrl);

        // 5. 设置 VideoView，开始播放
        videoView.setUrl(playUrl, new KeyValue(password, temp.contentId));

        // A View can have only one parent, so the shared player must be detached before addView,
        // which would otherwise throw. It is added as the container's last child.
        removeViewFromParent(videoView);
        vh.container.addView(videoView, vh.container.getChildCount());

        // Event "5" marks the start of playback with a duration of 0.
        EventReporter.getInstance().uploadEventDetailed(
                context,
                getDisposables(),
                MainForYouNewFragment.this,
                "5",
                "",
                currentBookId,          // ★ 当前要播的剧
                temp.contentId,         // ★ 当前集
                "1",
                "" + temp.sort,
                0,
                ""
        );

        // After playback starts, the next item is preloaded, then the first chapter's sort is
        // saved as the book's progress.
        videoView.start();
        preloadNextVideo(position);

        AppPrefs.getInstance().setDjDramaProgress(currentBookId, temp.sort);
    }


    /**
     * Preloads only the next item, and only when its first chapter is unlocked and has content.
     * Any exception, such as an empty chapter list, is logged and not rethrown.
     */
    private void preloadNextVideo(int currentPosition) {
        try {
            if (bookList != null && currentPosition + 1 < bookList.size()) {
                BookInfoBean nextBook = bookList.get(currentPosition + 1);
                ChapterBean nextChapter = nextBook.chapterList.get(0);

                // ★★★ 关键：必须已解锁才预加载 ★★★
                if (nextChapter != null
                        && nextChapter.unlocked
                        && nextChapter.content != null
                        && !nextChapter.content.isEmpty()) {

                    // ★ 传入当前视频地址 + 下一条地址 + 下一条 index
                    videoPreloader.preloadNext(
                            bookList.get(currentPosition).chapterList.get(0).content,
                            nextChapter.content,
                            currentPosition + 1
                    );
                }
            }
        } catch (Exception e) {
            PlayerLog.logError("准备下一个视频预加载失败: " + e.getMessage());
        }
    }

    /**
     * 将VideoView注册到资源管理器
     */
    private void registerVideoView() {
        // A failed registration is logged and does not stop player setup.
        try {
            if (resourceManager == null) {
                resourceManager = ResourceManager.getInstance(context);
            }

            // 注册VideoView
            String resourceId = "main_videoview_" + currentBookId;
            registeredVideoViewId = resourceId;
            resourceManager.registerResource(resourceId, videoView);

            Log.d("VideoPlayerActivity", "VideoView已注册到资源管理器");
        } catch (Exception e) {
            Log.e("VideoPlayerActivity", "注册VideoView到资源管理器失败", e);
        }
    }

    /**
     * 释放播放器资源
     */
    private void releaseVideoResources() {
        try {
            // 从资源管理器中获取资源进行清理
            ResourceManager resourceManager = this.resourceManager;
            if (resourceManager != null) {
                // Both a "main_" and a "recommend_" key are removed. The main key falls back to
                // the current book id when nothing was registered.
                String videoViewId = registeredVideoViewId != null ? registeredVideoViewId : "main_videoview_" + currentBookId;
                String videoViewId2 = "recommend_videoview_" + currentBookId;
                // 从资源管理器中移除资源
                resourceManager.removeResource(videoViewId);
                resourceManager.removeResource(videoViewId2);
            }

            // 如果还有直接引用的资源，也进行清理
            if (videoView != null) {
                videoView.release();
                // Clearing the field makes every later null check skip the player.
                videoView = null;
            }

            Log.d("VideoPlayerActivity", "播放器资源清理完成");
        } catch (Exception e) {
            Log.e("VideoPlayerActivity", "清理播放器资源失败", e);
        }
    }

    /**
     * Builds arrays indexed the same as bookList; entries without chapters stay null. The
     * parameter shadows the field of the same name.
     */
    private void updatePlayerList(int currentIndex) {

        if (playHelper == null || bookList.isEmpty()) return;

        String[] urls = new String[bookList.size()];
        String[] passwords = new String[bookList.size()];

        for (int i = 0; i < bookList.size(); i++) {
            BookInfoBean item = bookList.get(i);

            if (item.chapterList == null || item.chapterList.isEmpty()) {
                continue;
            }
            ChapterBean temp = bookList.get(i).chapterList.get(0);

            urls[i] = temp.content;
            passwords[i] = temp.password;
        }

        // The preloader receives the whole list plus the centre index and chooses its own window.
        playHelper.preloadAround(urls, passwords, currentIndex);
    }


    /**
     * ★★★ 显示无网络dialog ★★★
     */
    private void showNoNetworkDialog() {
        // The dialog is created once and reused. The right button opens wireless settings; the
        // left button has no handler of its own.
        if (networkDialog == null) {
            networkDialog = new BaseTwoBtnDialog(context, new DialogClickListener() {
                @Override
                public void onRightClick(int requestCode) {
                    Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                    context.startActivity(intent);
                }

                @Override
                public void onLeftClick(int requestCode) {

                }
            }, 1);
        }
        networkDialog.setContentAndButtons(getString(R.string.No_network_available), getString(R.string.main_cancel_txt), getString(R.string.Set_up_now));
        networkDialog.show();
    }

    // 移除View从父容器
    public static void removeViewFromParent(View view) {
        // Null views and views with no ViewGroup parent are left untouched.
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * 绑定书籍数据
     */
    private void bindBookInfo(BookInfoBean book) {
        // A null book leaves the controls as they are.
        if (book != null) {
            controlView.setBookInfoBean(book);
            controlView.setFavorite(book.isCollect == 1);
        }
    }

    /**
     * Reports event "7" for the first list entry whose id matches, using that book's first
     * chapter. Any exception is swallowed, including a null currentBookId, in which case nothing
     * is sent.
     */
    private void uploadBehavior(String currentBookId, String type, int duration) {
        try {
            if (bookList != null) {
                for (int i = 0; i < bookList.size(); i++) {
                    BookInfoBean temp = bookList.get(i);
                    if (currentBookId.equals(temp.book_id)) {
                        ChapterBean chapterBean = temp.chapterList.get(0);
                        UploadBehavioralEventBean p = new UploadBehavioralEventBean();
                        p.eventId = "7";
                        p.type = type;
                        p.bookId = currentBookId;
                        p.contentId = chapterBean.contentId;
                        p.isFree = "1";
                        p.episode = String.valueOf(chapterBean.sort);
                        p.duration = duration;
                        p.param = "";
                        EventReporter.getInstance().uploadPushEvent(p);
                        break;
                    }
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * 收藏状态变化时同步到列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMessage(List<BookInfoBean> itemBeans) {
        if (itemBeans != null && itemBeans.size() > 0) {
            for (int i = 0; i < itemBeans.size(); i++) {
                BookInfoBean item = itemBeans.get(i);
                for (int j = 0; j < bookList.size(); j++) {
                    BookInfoBean book = bookList.get(j);
                    if (item.bookId.equals(book.book_id)) {
                        book.isCollect = item.isCollect;
                    }
                    if (!TextUtils.isEmpty(currentBookId) && currentBookId.equals(book.book_id)) {
                        bindBookInfo(book);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEventBus(BusEvent event) {
        switch (event) {
            case FOR_YOU_PLAY:

                break;

        }
    }

    /**
     * 延迟恢复播放当前位置
     */
    private void resumePlayAt() {
        if (!isHidden()) {
            playVideoAt(currentIndex);
        }
        pendingPlayTask = null;
    }

    private void resumePlayFromStart() {
        if (!isHidden()) {
            playVideoAt(currentIndex);
        }
        pendingPlayTask = null;
    }

    /**
     * 隐藏空布局（延迟调用）
     */
    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    /**
     * ★ 滚动到目标页后，如果仍停留在该页则开始播放
     */
    private void playIfCurrentPage(int expectPos) {
        // Plays only if the scroll landed on the expected page and onPageSelected has not already
        // started it there.
        if (recyclerView.getCurrentPosition() == expectPos && currentIndex != expectPos) {
            currentIndex = expectPos;
            playVideoAt(expectPos);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Acts only when the fragment is visible. In player state 1 the player is released; in any
        // other state it is paused.
        if (getUserVisibleHint() && !isHidden()) {
            if (videoView != null) {
                if (videoView.getCurrentPlayerState() == 1) {
                    videoView.release();
                } else {
                    videoView.pause();
                }
            }
            if (playHelper != null) {
                playHelper.pausePreload();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                if (NetworkUtils.isNetworkConnected(context)) {
                    // ★ 网络已恢复：列表为空则刷新空布局，有数据则延迟隐藏空布局
                    if (bookList == null || bookList.isEmpty()) {
                        updateEmptyState();
                    } else {
                        mainHandler.postDelayed(this::hideEmptyView, 800);
                    }
                } else {
                    updateEmptyState();
                }
            }

            // The flag is read once and reset, then the feed advances. Example: currentIndex 4 in
            // a 10-item list scrolls to 5 and plays it after 500 ms; on the last item the current
            // video resumes instead.
            if (AppPrefs.getInstance().getSaveForYouStartPlay() == 1) {
                AppPrefs.getInstance().setSaveForYouStartPlay(0);
                int nextPos = currentIndex + 1;
                if (nextPos < bookList.size()) {
                    recyclerView.smoothScrollToPosition(nextPos);
                    // ★ 等滚动动画完成后再播放
                    mainHandler.postDelayed(() -> playIfCurrentPage(nextPos), 500);
                } else if (videoView != null) {
                    videoView.resume();
                }
            } else if (videoView != null) {
                videoView.resume();
            }
            if (playHelper != null) {
                playHelper.resumePreload();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding cancels any pending delayed play before releasing the player, so a queued task
        // cannot start a video on a hidden page.
        if (hidden) {
            // 切走：取消待播放任务、停播、停预加载
            if (pendingPlayTask != null) {
                mainHandler.removeCallbacks(pendingPlayTask);
                pendingPlayTask = null;
            }
            if (videoView != null) videoView.release();
            if (playHelper != null) playHelper.pausePreload();
        } else {
            // 每次切换到此Fragment时都递增计数器
            hiddenChangeCount++;
            
            // 切回：只有在播放器存在时才执行播放逻辑
            if (videoView != null) {
                if (hiddenChangeCount == 1) {
                    // 首次进入：直接播放当前位置
                    if (adapter.getDataCount() > 0) {
                        pendingPlayTask = this::resumePlayAt;
                        mainHandler.postDelayed(pendingPlayTask, 600);
                    }
                } else {
                    // ★ 二次进入及以后：停在第一条时重新播放
                    if (currentIndex == 0) {
                        pendingPlayTask = this::resumePlayFromStart;
                        mainHandler.postDelayed(pendingPlayTask, 600);
                    } else {
                        // 如果不是第一条，保持原位继续播放
                        playVideoAt(currentIndex);
                    }
                }
                if (playHelper != null) playHelper.resumePreload();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Teardown order: bus, cache hint, player, preloaders, then the final report. The report
        // uses the stored duration and position, which stay valid after the player is released.
        CacheOptimizationHelper.onPlaybackEnd(context);
        releaseVideoResources();
        if (playHelper != null) playHelper.cancelAll();
        if (chapterCache != null) chapterCache.clear();
        if (videoPreloader != null) {
            videoPreloader.release();
        }
        uploadBehavior(currentBookId, duration == position ? "1" : "0", duration);

        if (networkCallback != null && context != null) {
            try {
                ConnectivityManager cm =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) cm.unregisterNetworkCallback(networkCallback);
            } catch (Exception ignore) {
            }
            networkCallback = null;
        }
        // Drops every delayed play and hide, so none touches the released player after destroy.
        mainHandler.removeCallbacksAndMessages(null);

    }
}
