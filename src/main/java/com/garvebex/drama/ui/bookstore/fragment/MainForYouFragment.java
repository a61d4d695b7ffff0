/*
 * Shows a vertically swiped feed of recommended dramas and plays the first chapter of each book in
 * one shared VideoView, which playItemAt detaches and re-adds into the holder of the selected
 * pager page. initData requests the list, and onSuccess passes the rows through updateBooks into
 * the adapter. Page selection, the empty view's retry, network callbacks and the show and resume
 * lifecycle all lead back to playItemAt with playingIndex. Shelf toggles flip isCollect locally,
 * and shelf responses or bookshelf lists arriving over EventBus set it again. Watch events are
 * reported on page changes, on completion and on destroy, using the second counters that the
 * control view's progress callback keeps current.
 */
package com.garvebex.drama.ui.bookstore.fragment;

import resources.ResourceManager;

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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.api.BookApi;
import app.api.DramaRepository;
import app.api.EventReporter;
import app.common.BusEvent;
import app.common.CommonUtils;
import app.common.LogUtils2;
import app.common.NetworkUtils;
import app.model.KeyValue;
import app.PlayerLog;
import app.storage2.AppPrefs;

import com.garvebex.drama.R;
import com.garvebex.drama.bean.request.UploadBehavioralEventBean;
import com.garvebex.drama.commonlib.view.CustomNetWorkEmptyView;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.resources.libraries.bookdetails.GetBookDetailsBean;
import com.garvebex.drama.resources.reader.ChapterBean;
import com.garvebex.drama.ui.base.BaseFragment;
import com.garvebex.drama.ui.main.SearchBookActivity;
import com.garvebex.drama.ui.main.dialog.BaseTwoBtnDialog;
import com.garvebex.drama.videoplayer.business1.ForYouAdapter;
import com.garvebex.drama.videoplayer.business1.VerticalViewPager;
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

import config.AppConfig;

import listener.DialogClickListener;

import model.SettingType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import playback.PlayProgressManager;
import playback.PlayerCallback;

import toast.ToastUtils;

/**
 * Recommended-books feed. One shared VideoView is moved into whichever pager page is playing. The
 * book list arrives through onSuccess with request type 800019, and failures arrive through
 * onFailure.
 */
public class MainForYouFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Feed entries after filtering. It holds only BookInfoBean objects whose chapterList is
     * non-empty, so every chapterList.get(0) on an entry finds an element. This same instance is
     * handed to the adapter.
     */
    public final List books = new ArrayList();
    /**
     * Page number sent with every list request in this class; no later page is ever requested.
     */
    public final int startPage = 1;
    /**
     * Set once a list response carries at least one row, even if updateBooks then drops all of
     * them for lacking chapters. Retry and network recovery read it to choose between refetching
     * the list and replaying playingIndex.
     */
    public boolean rowsLoaded;
    /**
     * currentBookId changes for every item playItemAt reaches, but currentBook changes only for
     * items that have both a url and a key, so the two can refer to different books.
     */
    public BookInfoBean currentBook;
    public String currentBookId;

    /**
     * List index, not pager position, of the item last passed to playItemAt. onPageSelected
     * compares the mapped data position against it so that reselecting the same item does nothing.
     */
    public int playingIndex = 0;
    public VerticalViewPager viewPager;
    public ForYouAdapter adapter;
    /**
     * True while the page being scrolled to lies before the page where the current drag began.
     */
    public boolean scrolledUp;
    /**
     * Whole seconds from the last progress callback. Callers treat equal duration and progress as
     * a finished watch. For example, 59 500 ms of 60 000 ms gives 59 against 60, so "0" is
     * reported.
     */
    public int durationSeconds;
    public int progressSeconds;

    /**
     * The one player shared by every page; releasePlayers in onDestroy releases it and sets it to
     * null.
     */
    public VideoView videoView;
    public ForYouControlView controlView;
    public PrepareView prepareView;
    public ResourceManager resourceManager;

    /**
     * Registered in initViews only when an activity is present, and unregistered and cleared in
     * onDestroy.
     */
    public ConnectivityManager.NetworkCallback networkCallback;
    public CustomNetWorkEmptyView emptyView;
    /**
     * Carries the delayed empty-view hide posted in onResume, and onDestroy clears everything
     * queued on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on first use and reused; showNetworkDialog resets its texts before each show.
     */
    public BaseTwoBtnDialog networkDialog;

    // 缓存相关
    public BookCacheHelper urlResolver;
    public PreloadManager cacheSource;

    /**
     * Shared preloader from FeedPreloader.getInstance. initViews initialises it, playItemAt and
     * preloadNext ask it to preload around the playing item, and onDestroy releases it.
     */
    public FeedPreloader cacheManager;
    /**
     * Counts each onHiddenChanged(false). Only the first one jumps the pager to the adapter's
     * start position.
     */
    public int showCount;
    /**
     * The id used when registering the player, kept so releasePlayers removes that exact key even
     * if currentBookId has changed since.
     */
    private String registeredVideoId;

    @Override
    public int getLayoutId() {
        return R.layout.main_home_foryou_fragment;
    }

    @Override
    public void onFailure(String msg, int what, int reqId, Map headerList) {
        // 书籍列表请求失败
        if (what == 800019) {
            ToastUtils.show(msg);
            emptyView.setTv1(getString(R.string.main_connect_failed_txt));
            emptyView.setVisibility(View.VISIBLE);
            if (getString(R.string.main_nonet_txt).equals(msg)) {
                emptyView.setTv1(getString(R.string.empty_network_error));
                emptyView.setEmptyIcon(R.drawable.net_error);
            }
        }


    }

    @Override
    public void initData() {
        // Requests the first page of the list; the result comes back through onSuccess or
        // onFailure with request type 800019.
        BookApi.getInstance().getForYouList2(context, getDisposables(), this, startPage, false);
    }

    /**
     * Wires the empty view's refresh button. When offline it opens the settings dialog, and when
     * online it either refetches the list or replays the current item, depending on rowsLoaded.
     * The view is made visible here only when there is no connection at setup.
     */
    private void initEmptyView() {
        emptyView = (CustomNetWorkEmptyView) requireView().findViewById(R.id.customEmptyView);
        emptyView.setContent(null, null, getString(R.string.empty_refresh), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isConnected(context)) {
                    // Once rows are loaded, a tap while online hides the empty view and replays the current item.
                    if (!rowsLoaded) {
                        // No rows yet, so the list is fetched again; the empty view stays up until
                        // updateBooks hides it.
                        BookApi.getInstance().getForYouList2(context, getDisposables(), MainForYouFragment.this, startPage, false);
                    } else {
                        hideEmptyView();
                        playItemAt(playingIndex);
                    }

                } else {
                    showNetworkDialog();
                }


            }
        });
        // The network-error text and icon are the starting state because this method makes the
        // view visible only when offline.
        emptyView.setTv1(getString(R.string.empty_network_error));
        emptyView.setEmptyIcon(R.drawable.net_error);
        if (!NetworkUtils.isNetworkConnected(context)) {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the single player and its controller stack: a prepare view with cover, an error view,
     * and the feed control view, whose callbacks drive shelf toggles, progress tracking and
     * opening the full player. Registration with the resource manager happens before the
     * controller is attached, so the id uses whatever currentBookId holds at that moment.
     */
    private void initVideoView() {
        videoView = new VideoView(context);
        videoView.setLooping(false);
        videoView.setScreenScaleType(0);//视频显示比例
        StandardVideoController controller = new StandardVideoController(context);
        controller.setEnableOrientation(false); //适配竖屏

        // 创建自定义准备视图
        prepareView = new PrepareView(context);
        prepareView.enableCover();
        controller.addControlComponent(prepareView);


        controller.addControlComponent(new ErrorView(context));

        controlView = new ForYouControlView(context);
        controlView.setPlayerCallback(new PlayerCallback() {
            @Override
            public void onSpeedClick() {

            }

            @Override
            public void onGiftClick() {

            }

            @Override
            public void onListClick() {
                // Playback stops even when no book id is set, and in that case nothing is opened.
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
            public boolean onFavoriteClick() {
                if (currentBook != null) {

                    // The collect flag is flipped before the shelf request runs. The 5004/800021
                    // responses in onSuccess then set it again. The method returns true only when
                    // the book is now collected.
                    currentBook.isCollect = currentBook.isCollect == 1 ? 0 : 1;
                    Toast.makeText(getActivity(), currentBook.isCollect == 1 ? R.string.main_join_book_shelf_success : R.string.main_remove_book_shelf_success, Toast.LENGTH_SHORT).show();
                    // Deletion takes a list of ids, so the single book is wrapped in a one-element
                    // list; adding takes the id directly.
                    if (currentBook.isCollect == 0) {
                        ArrayList bookIds = new ArrayList<>();
                        bookIds.add(currentBook.book_id);
                        DramaRepository.getInstance().deleteBookShelf(getActivity(), getDisposables(), MainForYouFragment.this, false, bookIds);
                    } else {
                        BookApi.getInstance().addBookToShelf(getActivity(), getDisposables(), MainForYouFragment.this, currentBook.book_id, false);

                    }

                    if (currentBook.isCollect == 1) {
                        return true;
                    }


                    return false;
                }
                return false;
            }

            @Override
            public void onPlayClick(boolean locked) {

            }

            @Override
            public void onControlVisibilityChanged(boolean visible) {

            }

            @Override
            public void onProgressUpdate(int currentPosition, int duration) {
                // Both values are truncated to whole seconds by integer division; for example, 12
                // 750 ms becomes 12.
                durationSeconds = duration / 1000;
                progressSeconds = currentPosition / 1000;
            }

            @Override
            public void onBackClick() {

            }
        });
        controller.addControlComponent(controlView);

        controller.setCanChangePosition(true);
        controller.setEnableInNormal(true);

        //注册VideoView到资源管理器
        registerVideoView();
        videoView.setVideoController(controller);
        videoView.setProgressManager(new PlayProgressManager());
        videoView.addOnStateChangeListener(new BaseVideoView.PlayerStateListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
                switch (playerState) {
                    // Player state -1 shows the empty view only when the device is offline; with a
                    // connection nothing changes here.
                    case -1:
                        // 检查网络状态
                        if (!NetworkUtils.isNetworkConnected(context)) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 5://播放完成
                        // Sends the detailed completion event for the first chapter of each feed
                        // entry whose id matches, so duplicate entries would each send one.
                        for (int i = 0; i < books.size(); i++) {
                            BookInfoBean info = (BookInfoBean) books.get(i);
                            if (currentBookId.equals(info.book_id)) {
                                ChapterBean item = info.chapterList.get(0);
                                EventReporter.getInstance().uploadEventDetailed(context, getDisposables(), MainForYouFragment.this,
                                        "6", "1", currentBookId, item.contentId, "1", "" + item.sort, durationSeconds, "");
                            }
                        }

                        // The completion flag compares the truncated seconds, so a finish reported
                        // at 59 s of 60 s still counts as not completed.
                        reportWatchEvent(currentBookId, durationSeconds == progressSeconds ? "1" : "0", durationSeconds);

                        videoView.pause();
                        // 记录下一集为播放进度
                        int playSort = AppPrefs.getInstance().getDjDramaProgress(currentBookId);
                        // Looks for the chapter whose sort is exactly one past the saved progress.
                        // playItemAt stored the first chapter's sort, say 1; if a chapter with
                        // sort 2 exists, it becomes the saved progress. With sorts 1 and 3 none
                        // matches, and the progress stays at 1.
                        int size = ((BookInfoBean) books.get(playingIndex)).chapterList.size();
                        for (int j = 0; j < size; j++) {
                            if (playSort + 1 == ((BookInfoBean) books.get(playingIndex)).chapterList.get(j).sort) {
                                AppPrefs.getInstance().setDjDramaProgress(currentBookId, ((BookInfoBean) books.get(playingIndex)).chapterList.get(j).sort);
                                break;
                            }

                        }
                        // After a completion the full player opens for the current book, whether
                        // or not a next chapter was found.
                        VideoPlayerActivity.start(getContext(), currentBookId, 12, "0");
                        break;
                }
            }


            @Override
            public void onPlayerEvent(int eventCode) {
            }
        });
    }

    /**
     * Keeps one page on each side attached. playItemAt relies on this, because it can place the
     * player only in a holder that is currently a pager child.
     */
    private void initViewPager() {
        viewPager = (VerticalViewPager) requireView().findViewById(R.id.vvp);
        viewPager.setOffscreenPageLimit(1);
        adapter = new ForYouAdapter(getContext());
        viewPager.setAdapter(adapter);
        viewPager.setOverScrollMode(VerticalViewPager.OVER_SCROLL_NEVER);

        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int dragStartItem;

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Records the page where a drag begins; onPageScrolled compares against it to set
                // the scroll direction.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragStartItem = viewPager.getCurrentItem();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // While the scroll still reports the starting page, the direction is left
                // unchanged.
                if (position == dragStartItem) {
                    return;
                }
                scrolledUp = position < dragStartItem;
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // The adapter maps the pager position to a list index. A page that maps to the
                // item already playing is ignored, so no extra watch event or restart happens.
                int dataPosition = adapter.toDataPosition(position);
                if (dataPosition == playingIndex) {
                    return;
                }
                // The watch event describes the outgoing book and must be sent before playItemAt
                // replaces currentBookId.
                reportWatchEvent(currentBookId, durationSeconds == progressSeconds ? "1" : "0", durationSeconds);
                playItemAt(dataPosition);
            }
        });
    }

    /**
     * Registers the player under an id built from currentBookId and stores that id for
     * releasePlayers. Any failure is logged and swallowed, so setting up the player continues.
     */
    private void registerVideoView() {
        try {
            // 注册VideoView
            if (resourceManager == null) {
                resourceManager = ResourceManager.getInstance(context);
            }

            String videoId = "main_videoview_" + currentBookId;
            registeredVideoId = videoId;
            resourceManager.registerResource(videoId, videoView);


            // 注册后记录日志
            Log.d("VideoPlayerActivity", "VideoView已注册到资源管理器");
        } catch (Exception e) {
            Log.e("VideoPlayerActivity", "注册VideoView到资源管理器失败", e);
        }
    }

    /**
     * 释放播放器资源
     */
    private void releasePlayers() {
        // Removes the stored registration id and a second id built from the current book id, then
        // releases the player and sets it to null. Errors are logged and not rethrown, so
        // onDestroy goes on to the preload cleanup.
        try {
            if (resourceManager != null) {
                String mainVideoId = registeredVideoId;
                String recommendVideoId = "recommend_videoview_" + currentBookId;

                resourceManager.removeResource(mainVideoId);
                resourceManager.removeResource(recommendVideoId);
            }

            if (videoView != null) {
                videoView.release();
                videoView = null;
            }


            Log.d("VideoPlayerActivity", "播放器资源清理完成");
        } catch (Exception e) {
            Log.e("VideoPlayerActivity", "清理播放器资源失败", e);
        }
    }

    /**
     * Plays the first chapter of books[position] by searching the attached pager children for the
     * holder with that data position. If that page is not attached, nothing happens and
     * playingIndex is unchanged. Items without a url or key only show their cover. Otherwise the
     * player is released, given the cache-resolved url, moved into the holder's container and
     * started, and then the next item is preloaded.
     */
    private void playItemAt(int position) {
        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ForYouAdapter.ForYouPageHolder holder = (ForYouAdapter.ForYouPageHolder) viewPager
                    .getChildAt(i).getTag();

            if (holder.position == position) {
                currentBookId = ((BookInfoBean) books.get(position)).book_id;
                ChapterBean item1 = ((BookInfoBean) books.get(position)).chapterList.get(0);
                LogUtils2.logInfo("开始播放：" + item1.contentId);
                String videoUrl = item1.content;
                String key = item1.password;


                // playingIndex is set before the url check, so an item without a url still counts
                // as current for later replays.
                playingIndex = position;


                // With no url or key, the cover is shown, the player is emptied and released, and
                // SUBSCRIBE is reset to 0. currentBook and the displayed book info keep their
                // previous values.
                if (CommonUtils.isBlank(videoUrl) || CommonUtils.isBlank(key)) {
                    prepareView.setThumb(item1.coverUrl);
                    videoView.setUrl(null, null);
                    videoView.release();
                    AppConfig.put(SettingType.SUBSCRIBE, 0);
                    return;
                }
                currentBook = (BookInfoBean) books.get(position);
                updateBookInfo(currentBook);
                prepareView.setThumb(item1.coverUrl);
                // Releasing first drops the previous item's source before the new url is set.
                videoView.release();
                // The player gets the url resolved by the cache helper, while startPreload is
                // keyed on the raw url and the playback-start hook on the resolved one.
                String playUrl = urlResolver.getPlayUrl(videoUrl);
                // 激活预加载
                cacheManager.startPreload(videoUrl, position);

                CacheOptimizationHelper.onPlaybackStart(context, playUrl);
                videoView.setUrl(playUrl, new KeyValue(key, item1.contentId));

                // A view can have only one parent, so the shared player must leave its previous
                // page before addView, which would otherwise throw.
                detachFromParent(videoView);
                // Added at the end of the container so that it draws above the page's existing
                // children.
                holder.container.addView(videoView, holder.container.getChildCount());
                // The start event is sent with a duration of 0, since nothing has been watched
                // yet.
                EventReporter.getInstance().uploadEventDetailed(context, getDisposables(), MainForYouFragment.this, "5", "", currentBookId, item1.contentId, "1", "" + item1.sort, 0, "");
                videoView.start();
                preloadNext(position);
                // Each time the item plays, the saved progress for this book is reset to the first
                // chapter's sort.
                AppPrefs.getInstance().setDjDramaProgress(currentBookId, item1.sort);

                break;
            }
        }
    }

    /**
     * 将View从它的父容器中移除。
     *
     * @param view 需要被从父容器中移除的View实例。
     */
    public static void detachFromParent(View view) {
        if (view != null) {
            android.view.ViewParent parent = view.getParent();  // 获取当前view的父容器
            if (parent instanceof ViewGroup) {  // 确认父容器是一个ViewGroup类型
                ViewGroup group = (ViewGroup) parent;  // 将父容器转换为ViewGroup类型
                group.removeView(view);  // 从父容器中移除当前view
            }
        }
    }

    /**
     * Preloads only the immediately following item, and only when its first chapter is unlocked
     * and has content; the last item preloads nothing. Any exception is logged and dropped so that
     * playback goes on.
     */
    private void preloadNext(int index) {
        try {
            if (books != null && index + 1 < books.size()) {
                ChapterBean nextItem = ((BookInfoBean) books.get(index + 1)).chapterList.get(0);
                if (nextItem != null && nextItem.unlocked && nextItem.content != null && !nextItem.content.isEmpty()) {

                    // 预加载下一个视频
                    cacheManager.preloadNext(((BookInfoBean) books.get(index)).chapterList.get(0).content, nextItem.content, index + 1);
                }
            }
        } catch (Exception e) {
            PlayerLog.logError("准备下一个视频预加载失败: " + e.getMessage());
        }
    }

    /**
     * Receives bookshelf lists posted on EventBus, on the main thread, and copies isCollect onto
     * feed entries with a matching id. The current book's display is refreshed on every pass over
     * it, once per incoming entry, whether or not that entry matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMessage(List<BookInfoBean> bookshelfBooks) {
        if (bookshelfBooks != null && bookshelfBooks.size() > 0) {
            for (int i = 0; i < bookshelfBooks.size(); i++) {
                BookInfoBean infoBean = bookshelfBooks.get(i);
                for (int j = 0; j < books.size(); j++) {
                    BookInfoBean masterBean = (BookInfoBean) books.get(j);
                    // Incoming entries are matched by their bookId field, while feed entries use
                    // book_id.
                    if (infoBean.bookId.equals(masterBean.book_id)) {
                        masterBean.isCollect = infoBean.isCollect;
                    }
                    if (!TextUtils.isEmpty(currentBookId) && currentBookId.equals(masterBean.book_id)) {

                        updateBookInfo(masterBean);


                    }
                }
            }
        }

    }

    /**
     * Checks isAdded because this runs from delayed posts that can fire after the fragment is
     * detached.
     */
    public final void hideEmptyView() {
        if (isAdded()) {
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The right button opens the system wireless settings; the left button adds no action here.
     */
    private void showNetworkDialog() {
        if (networkDialog == null) {
            networkDialog = new BaseTwoBtnDialog(context, new DialogClickListener() {
                @Override
                public void onRightClick(int position) {
                    context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                }

                @Override
                public void onLeftClick(int position) {

                }
            }, 1);
        }
        networkDialog.setContentAndButtons(getString(R.string.No_network_available), getString(R.string.main_cancel_txt), getString(R.string.Set_up_now));
        networkDialog.show();
    }

    /**
     * The empty view is set up first because the pager, network and player callbacks use it. The
     * preloader fields must be set before any playItemAt call. Without an activity the method
     * returns before registering a network callback, and the null check in onDestroy then skips
     * unregistering.
     */
    @Override
    public void initViews() {
        EventBus.getDefault().register(MainForYouFragment.this);

        initEmptyView();

        // 初始化ViewPager
        initViewPager();

        // 初始化视频播放器
        initVideoView();

        // init is called on the shared instance every time this fragment's views are built.
        cacheManager = FeedPreloader.getInstance(context);
        cacheManager.init();

        // 获取URL解析器和缓存源
        urlResolver = cacheManager.getBookCacheHelper();
        cacheSource = cacheManager.getPreloadManager();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                // Acts only when the fragment is visible and the empty view is showing; otherwise
                // regaining a network does nothing.
                if (getUserVisibleHint() && !isHidden() && isAdded()) {
                    if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                        if (viewPager != null) {
                            // The empty view hides 800 ms later whether or not the refetch
                            // succeeds; onFailure can show it again.
                            viewPager.postDelayed(() -> hideEmptyState(), 800);
                        }
                        if (!rowsLoaded) {
                            BookApi.getInstance().getForYouList2(context, getDisposables(), MainForYouFragment.this, startPage, false);
                        } else {
                            if (getActivity() != null) {
                                // ConnectivityManager callbacks arrive off the main thread, so
                                // playback is resumed through runOnUiThread.
                                getActivity().runOnUiThread(() -> resumePlayback());
                            }

                        }
                    }
                }
            }


            @Override
            public void onLost(@NonNull Network network) {
                if (getActivity() != null && isAdded()) {
                    // When the network is lost, the empty view covers the player only if it is not
                    // playing, so buffered playback keeps running visibly.
                    getActivity().runOnUiThread(() -> showEmptyIfNotPlaying());
                }
            }

            private void hideEmptyState() {
                if (isAdded()) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }

            private void resumePlayback() {
                if (isAdded()) {
                    playItemAt(playingIndex);
                }
            }

            private void showEmptyIfNotPlaying() {
                if (isAdded()) {
                    if (videoView != null && emptyView != null) {
                        if (!videoView.isPlaying()) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };

        // Only networks with internet capability trigger these callbacks.
        NetworkRequest networkRequest = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }


    @Override
    public void onClick(View v) {
        // Handles the search and sign-in views. The sign-in tap is posted as a bus event instead
        // of being handled here.
        if (v.getId() == R.id.textView_search) {
            Intent intent_search = new Intent(requireContext(), SearchBookActivity.class);
            intent_search.putExtra("search_source", "home");
            startActivity(intent_search);
        } else if (v.getId() == R.id.iv_gift) {//签到
            EventBus.getDefault().post(BusEvent.GOTO_SIGN_IN);
        }

    }

    /**
     * Unregisters from the bus, ends the cache hooks, releases the player and preloaders, and then
     * sends the final watch event. That event reads only books and the second counters, not the
     * player. Errors while unregistering the network callback are ignored.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(MainForYouFragment.this);

        CacheOptimizationHelper.onPlaybackEnd(context);

        releasePlayers();

        // 释放预加载资源
        if (urlResolver != null) {
            urlResolver.release();
        }
        if (cacheManager != null) {
            cacheManager.release();
        }


        reportWatchEvent(currentBookId, durationSeconds == progressSeconds ? "1" : "0", durationSeconds);

        // 注销网络回调
        if (networkCallback != null && context != null) {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    connectivityManager.unregisterNetworkCallback(networkCallback);
                }
            } catch (Exception e) {
            }
            networkCallback = null;
        }
        // 清理Handler
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding resets the player. On the first show with more than one item, the pager jumps to
        // the start position and plays after 600 ms. Later shows replay after 600 ms when
        // playingIndex is 0, and otherwise replay the current item at once.
        if (hidden) {
            if (videoView != null) {
                // Releasing rather than pausing means the next show restarts the item through
                // playItemAt.
                videoView.release();
            }
        } else {
            showCount++;
            if (videoView != null) {
                if (showCount == 1) {
                    if (adapter.getDataCount() > 1) {
                        // The jump to the adapter's start position is made without animation.
                        viewPager.setCurrentItem(adapter.getStartPosition(), false);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Plays only if the fragment is still shown when this runs.
                                if (!isHidden()) {
                                    playItemAt(playingIndex);
                                }
                            }
                        }, 600);
                    }

                } else {
                    if (playingIndex == 0) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isHidden()) {
                                    playItemAt(playingIndex);
                                }
                            }
                        }, 600);
                    } else {
                        playItemAt(playingIndex);
                    }
                }
            }

        }
    }


    /**
     * Acts only when this fragment is the visible one. In player state 1 the player is released
     * instead of paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint() && !isHidden()) {
            if (videoView != null) {
                if (videoView.getCurrentPlayerState() == 1) {
                    videoView.release();
                } else {
                    videoView.pause();
                }
            }
        }
    }

    /**
     * A saved flag of 1 is used once: it is cleared and the pager advances one page over 1000 ms,
     * so onPageSelected starts the next item. Otherwise the existing player resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint() && !isHidden()) {
            if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
                // The delayed hide runs on mainHandler so that onDestroy can cancel it.
                mainHandler.postDelayed(() -> hideEmptyView(), 800);
            }

            if (AppPrefs.getInstance().getSaveForYouStartPlay() == 1) {
                AppPrefs.getInstance().setSaveForYouStartPlay(0);
                viewPager.setCurrentItemWithDuration(viewPager.getCurrentItem() + 1, true, 1000);
            } else {
                if (videoView != null) {
                    videoView.resume();
                }
            }
        }
    }

    /**
     * 更新视频播放界面上的书籍信息
     *
     * @param bookInfo 书籍信息
     */
    public final void updateBookInfo(BookInfoBean bookInfo) {
        if (bookInfo != null) {
            // 更新控制器显示的书籍信息
            controlView.setBookInfoBean(bookInfo);

            controlView.setFavorite(bookInfo.isCollect == 1);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshEventBus(BusEvent busEvent) {
        switch (busEvent) {
            case FOR_YOU_PLAY:
                break;
        }

    }

    /**
     * A list response sets rowsLoaded and passes the rows to updateBooks only when at least one
     * row arrives; an empty or null response leaves the feed and empty view as they were. Shelf
     * responses post a bookshelf refresh and set currentBook's flag to match the request that
     * succeeded, on top of the flip already made in onFavoriteClick.
     */
    @Override
    public void onSuccess(Object bean, int requestType, Map params) {
        switch (requestType) {
            case 800019: // 书籍列表
                GetBookDetailsBean getBookDetailsBean = null;

                getBookDetailsBean = (GetBookDetailsBean) bean;

                if (getBookDetailsBean != null) {
                    List<BookInfoBean> rows = getBookDetailsBean.rows;
                    if (rows != null && rows.size() > 0) {

                        rowsLoaded = true;

                        updateBooks(getBookDetailsBean.rows);

                    }

                }
                break;
            case 5004: // 移出书架
                EventBus.getDefault().post(BusEvent.REFRESH_MY_BOOKSHELF);
                currentBook.isCollect = 0;
                updateBookInfo(currentBook);
                break;
            case 800021: // 加入书架
                EventBus.getDefault().post(BusEvent.REFRESH_MY_BOOKSHELF);
                currentBook.isCollect = 1;
                updateBookInfo(currentBook);
                break;


        }
    }

    /**
     * 更新书籍列表数据。
     * <p>
     * 只保留带有章节的书籍并交给适配器；列表为空时显示空视图，否则隐藏空视图。
     *
     * @param getBookDetailsBeans 新的书籍数据列表
     */
    public final void updateBooks(List getBookDetailsBeans) {
        // A null or empty input leaves the previous entries and adapter data untouched. For
        // example, five rows of which two have no chapters leave three entries.
        if (CommonUtils.isNotEmptyCollection(getBookDetailsBeans)) {
            books.clear();
            for (int i = 0; i < getBookDetailsBeans.size(); i++) {
                BookInfoBean bookInfoBean = (BookInfoBean) getBookDetailsBeans.get(i);
                if (CommonUtils.isNotEmptyCollection(bookInfoBean.chapterList)) {
                    books.add(bookInfoBean);
                }
            }
            adapter.setData(books);
        }
        if (books.isEmpty()) {
            // The "updated" text and empty picture set here differ from the network-error state
            // that the other code paths set.
            emptyView.setTv1(getString(R.string.empty_updated));
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setEmptyIcon(R.drawable.pic_empty);
        } else {
            emptyView.setVisibility(View.GONE);

        }
    }



    /**
     * 上报观看事件
     *
     * @param wholeDramaContentId 短剧ID
     * @param isPlayCompleted     是否完成 （"0"是未播完 "1"是播完）
     * @param progress            播放时长(秒)
     */
    public final void reportWatchEvent(String wholeDramaContentId, String isPlayCompleted, int progress) {
        // Sends one event per feed entry whose id matches, describing that entry's first chapter;
        // with no match nothing is sent. Any exception, including one from a null id, is
        // swallowed, so callers such as onDestroy and page changes are never interrupted.
        try {
            if (books != null) {
                for (int i = 0; i < books.size(); i++) {
                    BookInfoBean info = (BookInfoBean) books.get(i);
                    if (wholeDramaContentId.equals(info.book_id)) {
                        ChapterBean item = info.chapterList.get(0);
                        UploadBehavioralEventBean uploadBehavioralEvent = new UploadBehavioralEventBean();
                        uploadBehavioralEvent.eventId = "7"; // 观看行为事件
                        uploadBehavioralEvent.type = isPlayCompleted; // 是否完成0:未完成 1:完成
                        uploadBehavioralEvent.bookId = wholeDramaContentId;
                        uploadBehavioralEvent.contentId = item.contentId;
                        uploadBehavioralEvent.isFree = "1";
                        uploadBehavioralEvent.episode = String.valueOf(item.sort);
                        uploadBehavioralEvent.duration = progress; // 观看进度
                        uploadBehavioralEvent.param = "";
                        EventReporter.getInstance().uploadPushEvent(uploadBehavioralEvent);
                    }
                }
            }
        } catch (Exception e) {

        }
    }
}
