package com.garvebex.drama.videoplayer.business1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.garvebex.drama.R;
import com.garvebex.drama.bean.SaveUserBookReadRequestBean;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.resources.libraries.bookdetails.GetBookDetailsBean;
import com.garvebex.drama.resources.libraries.bookdetails.ReadeBookBean;
import com.garvebex.drama.resources.reader.ChapterBean;
import com.garvebex.drama.ui.base.BaseActivity;
import com.garvebex.drama.videoplayer.player1.player.BaseMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.api.BookApi;
import app.common.CommonUtils;
import app.media.ExoMediaPlayer;
import app.media.ExoPlayerFactory;
import app.model.KeyValue;
import app.storage2.AppPrefs;
import chapterlist.ChapterItem;
import chapterstore.ChapterBeanStore;

/**
 * The full player of one title: loads the title (237), plays the saved episode (or the first),
 * goes on to the next episode when one ends, lists the episodes (ChapterSegmentFragment), keeps
 * the episode as the title's progress and reports it as watched (129).
 */
public class VideoPlayerActivity extends BaseActivity implements BaseMediaPlayer.PlayerListener,
        ChapterBeanStore.OnChapterSelectedListener, SurfaceHolder.Callback {
    public static final String EXTRA_BOOK_ID = "bookId";
    /** Where the player was opened from (2 home modules, 4/5 My list, 6 search, 9 push, 12 for-you, 13 payment). */
    public static final String EXTRA_FROM = "from";
    /** The caller's event data (start, start2) or address (launch). */
    public static final String EXTRA_EXTRAS = "extras";

    public String bookId;
    public BookInfoBean book;
    public List<ChapterBean> chapters = new ArrayList<>();
    public ChapterSegmentFragment chapterSegment;
    public ExoMediaPlayer player;
    public SurfaceHolder surfaceHolder;
    public TextView titleView;
    /** Index of the episode playing, -1 before the first. */
    public int playingIndex = -1;

    public static void start(Context context, String bookId, int from, String extras) {
        launch(context, bookId, from, extras);
    }

    public static void start2(Context context, String bookId, int from, String extras) {
        launch(context, bookId, from, extras);
    }

    public static void launch(Context context, String bookId, int from, String url) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_FROM, from);
        intent.putExtra(EXTRA_EXTRAS, url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_videoplayer;
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_videoplayer_title);
        SurfaceView surfaceView = findViewById(R.id.surfaceView_videoplayer);
        surfaceView.getHolder().addCallback(this);
        player = ExoPlayerFactory.create().createPlayer(this);
        player.listener = this;
        player.initialize();
    }

    @Override
    public void initData() {
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        BookApi.getInstance().getBookDetail2(this, getDisposables(), this, bookId, true);
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void onSuccess(Object result, int requestCode, Map params) {
        if (requestCode != 800017 || !(result instanceof GetBookDetailsBean)) {
            return;
        }
        book = ((GetBookDetailsBean) result).bookInfo;
        if (book == null || book.chapterList == null || book.chapterList.isEmpty()) {
            return;
        }
        titleView.setText(book.bookTitle);
        chapters = book.chapterList;
        List<ChapterItem> items = new ArrayList<>();
        for (int i = 0; i < chapters.size(); i++) {
            ChapterItem item = new ChapterItem();
            item.index = i;
            items.add(item);
        }
        chapterSegment = ChapterSegmentFragment.newInstance(items, new ChapterBeanStore(chapters, this));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_videoplayer_chapters, chapterSegment).commitAllowingStateLoss();
        // The saved progress is an episode's sort; a title never watched starts at the first.
        int savedSort = AppPrefs.getInstance().getDjDramaProgress(bookId);
        int index = 0;
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.get(i).sort == savedSort) {
                index = i;
                break;
            }
        }
        onChapterSelected(index);
    }

    @Override
    public void onFailure(String msg, int requestCode, int code, Map params) {
    }

    /** Plays the episode at index: it becomes the title's progress and is reported as watched. */
    @Override
    public void onChapterSelected(int index) {
        ChapterBean chapter = chapters.get(index);
        Integer oldIndex = playingIndex < 0 ? null : playingIndex;
        playingIndex = index;
        if (chapterSegment != null) {
            chapterSegment.updateSelection(oldIndex, index, null);
        }
        player.reset();
        // Without both an address and a key (a locked episode) nothing plays.
        if (CommonUtils.isBlank(chapter.content) || CommonUtils.isBlank(chapter.password)) {
            return;
        }
        if (surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
        }
        player.setDataSource(chapter.content, new KeyValue(chapter.password, chapter.contentId), null);
        player.prepareAsync();
        AppPrefs.getInstance().setDjDramaProgress(bookId, chapter.sort);
        ReadeBookBean last = new ReadeBookBean();
        last.setBookId(bookId);
        last.setBookTitle(book.bookTitle);
        last.setCover(book.coverUrl);
        last.setSort(chapter.sort);
        last.setContentId(chapter.contentId);
        last.setFrom(getIntent().getIntExtra(EXTRA_FROM, -1));
        AppPrefs.saveLastReadPos(last);
        SaveUserBookReadRequestBean request = new SaveUserBookReadRequestBean();
        request.setBookId(bookId);
        request.setContentId(chapter.contentId);
        BookApi.getInstance().saveReadProgress(this, getDisposables(), this, request, false);
    }

    @Override
    public void onPrepared() {
        player.start3();
    }

    @Override
    public void onCompletion() {
        if (playingIndex + 1 < chapters.size()) {
            onChapterSelected(playingIndex + 1);
        }
    }

    @Override
    public void onError() {
    }

    @Override
    public void onInfo(int what, int extra) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        player.setDisplay(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
