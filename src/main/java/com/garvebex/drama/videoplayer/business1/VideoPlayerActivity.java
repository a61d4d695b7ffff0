package com.garvebex.drama.videoplayer.business1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.garvebex.drama.R;
import com.garvebex.drama.bean.SaveUserBookReadRequestBean;
import com.garvebex.drama.bean.request.AdEarnRequest;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.resources.libraries.bookdetails.GetBookDetailsBean;
import com.garvebex.drama.resources.libraries.bookdetails.ReadeBookBean;
import com.garvebex.drama.resources.reader.ChapterBean;
import com.garvebex.drama.resources.user.AdRewardBean;
import com.garvebex.drama.resources.user.UserAccountChargeBean;
import com.garvebex.drama.ui.base.BaseActivity;
import com.garvebex.drama.ui.shelf.fragment.GotoRateDialogFragment;
import com.garvebex.drama.ui.shelf.fragment.PromotionChargeDialogFragment;
import com.garvebex.drama.ui.shelf.fragment.UnlockHintDialogFragment;
import com.garvebex.drama.ui.user.activity.RechargeCoinActivity;
import com.garvebex.drama.videoplayer.player1.player.BaseMediaPlayer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ad.AdRequestParams;
import app.api.BookApi;
import app.api.DramaRepository;
import app.common.CommonUtils;
import app.core.RewardedAdManager;
import app.media.ExoMediaPlayer;
import app.media.ExoPlayerFactory;
import app.model.KeyValue;
import app.storage2.AppPrefs;
import chapterlist.ChapterItem;
import chapterstore.ChapterBeanStore;
import config.AppConfig;
import model.AdRewardType;
import model.SettingType;
import user.UserInfoManager;

/**
 * The full player of one title: loads the title (237), plays the saved episode (or the first),
 * goes on to the next episode when one ends, lists the episodes (ChapterSegmentFragment), keeps
 * the episode as the title's progress and reports it as watched (129). A locked episode is asked
 * for (185) and offered for coins (UnlockHintDialogFragment) or a rewarded ad (311, 317); too
 * few coins offer the coin package (341, PromotionChargeDialogFragment) and from there recharge,
 * after which the title is loaded again with buy when the user chose auto-unlock.
 */
public class VideoPlayerActivity extends BaseActivity implements BaseMediaPlayer.PlayerListener,
        ChapterBeanStore.OnChapterSelectedListener, SurfaceHolder.Callback,
        UnlockHintDialogFragment.UnlockListener, PromotionChargeDialogFragment.OnChargeListener,
        RewardedAdManager.RewardedAdCallback {
    public static final String EXTRA_BOOK_ID = "bookId";
    /** Where the player was opened from (2 home modules, 4/5 My list, 6 search, 9 push, 12 for-you, 13 payment). */
    public static final String EXTRA_FROM = "from";
    /** The caller's event data (start, start2) or address (launch). */
    public static final String EXTRA_EXTRAS = "extras";
    /** How long the coin package offered when coins are short stays on offer. */
    public static final long PROMOTION_MS = 15 * 60 * 1000L;

    public String bookId;
    public BookInfoBean book;
    public List<ChapterBean> chapters = new ArrayList<>();
    public ChapterSegmentFragment chapterSegment;
    public ExoMediaPlayer player;
    public SurfaceHolder surfaceHolder;
    public TextView titleView;
    /** Index of the episode playing, -1 before the first. */
    public int playingIndex = -1;
    public TextView unlockAdView;
    public RewardedAdManager rewardedAdManager;
    /** Set while the recharge opened from the promotion is in front. */
    public boolean recharging;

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
        unlockAdView = findViewById(R.id.tv_videoplayer_unlock_ad);
        unlockAdView.setOnClickListener(v -> rewardedAdManager.showAd(this));
        rewardedAdManager = RewardedAdManager.getOrCreate(this, "unlock", "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        rewardedAdManager.setCallback(this);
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
        if (requestCode == 800016 && result instanceof ChapterBean) {
            onChapterContent((ChapterBean) result, Boolean.TRUE.equals(params.get("PARAM_ISBUY")));
        } else if (requestCode == 1006 && result instanceof AdRewardBean) {
            UserInfoManager.getInstance().setUserAccount(((AdRewardBean) result).userAccount);
            BookApi.getInstance().getChapterContent2(this, getDisposables(), this, bookId,
                    chapters.get(playingIndex).contentId, null, true, false);
        } else if (requestCode == 5087 && result instanceof UserAccountChargeBean) {
            UserAccountChargeBean charge = (UserAccountChargeBean) result;
            // The price shown is the store's for Google Play, else the money unit and the server's price.
            String price = AppPrefs.getInstance().getPaypointPriceFormatSubs().get(charge.getPaypoint());
            charge.setFormattedPrice(charge.getPayType() == 6 && CommonUtils.hasText(price) ? price
                    : getString(R.string.main_en_money_unit_txt) + charge.getPrice());
            new PromotionChargeDialogFragment(charge, this)
                    .show(getSupportFragmentManager(), PromotionChargeDialogFragment.class.getName());
        }
        if (requestCode != 800017 || !(result instanceof GetBookDetailsBean)) {
            return;
        }
        BookInfoBean loaded = ((GetBookDetailsBean) result).bookInfo;
        if (loaded == null || loaded.chapterList == null || loaded.chapterList.isEmpty()) {
            return;
        }
        if (book != null && playingIndex >= 0) {
            // Loaded again after a recharge: the episode shown plays now if it came unlocked.
            for (ChapterBean chapter : loaded.chapterList) {
                update(chapter);
            }
            onChapterSelected(playingIndex);
            return;
        }
        book = loaded;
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
        // A purchase the balance can't pay is refused: the coin package is offered instead.
        if (requestCode == 800016 && Boolean.TRUE.equals(params.get("PARAM_ISBUY"))) {
            onInsufficientClicked();
        }
    }

    /** 185 answered: the user's balances, and the episode's address and key once unlocked. */
    public void onChapterContent(ChapterBean content, boolean bought) {
        if (content.userAccount != null) {
            UserInfoManager.getInstance().setUserAccount(content.userAccount);
        }
        int index = update(content);
        if (index < 0 || index != playingIndex) {
            return;
        }
        if (!CommonUtils.isBlank(content.content) && !CommonUtils.isBlank(content.password)) {
            onChapterSelected(index);
            if (bought && !AppPrefs.getInstance().isGotoGooglePlayRate()) {
                new GotoRateDialogFragment(new RateDialogListener(this))
                        .show(getSupportFragmentManager(), GotoRateDialogFragment.class.getName());
            }
            return;
        }
        // Still locked: offered at the episode's price against the account's coins.
        BookInfoBean offer = new BookInfoBean();
        offer.originalPrice = book.originalPrice;
        offer.discountedPrice = content.price;
        offer.discountRate = book.discountRate;
        new UnlockHintDialogFragment(offer, this)
                .show(getSupportFragmentManager(), UnlockHintDialogFragment.class.getName());
    }

    /** Takes the server's unlock state, address and key of an episode; its index, or -1. */
    public int update(ChapterBean from) {
        for (int i = 0; i < chapters.size(); i++) {
            ChapterBean chapter = chapters.get(i);
            if (chapter.contentId.equals(from.contentId)) {
                chapter.unlocked = from.unlocked;
                chapter.content = from.content;
                chapter.password = from.password;
                return i;
            }
        }
        return -1;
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
        // Without both an address and a key (a locked episode) nothing plays: the server is asked
        // for it, which tells the price and the balance.
        boolean locked = CommonUtils.isBlank(chapter.content) || CommonUtils.isBlank(chapter.password);
        unlockAdView.setVisibility(locked ? View.VISIBLE : View.GONE);
        if (locked) {
            BookApi.getInstance().getChapterContent2(this, getDisposables(), this, bookId, chapter.contentId,
                    null, null, false);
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

    /** The episode could not be played (the player gave up recovering): it stops, still selected. */
    @Override
    public void onError() {
        player.reset();
    }

    @Override
    public void onUnlockClicked() {
        BookApi.getInstance().getChapterContent2(this, getDisposables(), this, bookId,
                chapters.get(playingIndex).contentId, true, null, true);
    }

    @Override
    public void onCloseClicked() {
    }

    @Override
    public void onInsufficientClicked() {
        // The promotion counts down to a deadline set when it is first offered.
        if (AppPrefs.getInstance().getLastPromotionChargeDialogTime() <= System.currentTimeMillis()) {
            AppPrefs.getInstance().setLastPromotionChargeDialogTime(System.currentTimeMillis() + PROMOTION_MS);
        }
        DramaRepository.getInstance().loadCoinPackDetails(this, getDisposables(), this, true);
    }

    @Override
    public void onConfirm(UserAccountChargeBean chargeBean, Boolean autoUnlock) {
        if (autoUnlock != null) {
            onAutoUnlockChanged(autoUnlock ? 1 : 0);
        }
        recharging = true;
        RechargeCoinActivity.Companion.start(this, "player", bookId);
    }

    @Override
    public void onAutoUnlockChanged(int autoUnlock) {
        AppConfig.saveUserSetting(SettingType.SUBSCRIBE, autoUnlock);
    }

    @Override
    public void onDismissed(int result) {
    }

    @Override
    public void onLoaded(RewardedAd ad) {
    }

    @Override
    public void onLoadFailed(String adUnitId, LoadAdError error) {
    }

    @Override
    public void onNoAdAvailable() {
    }

    @Override
    public void onShowed() {
    }

    @Override
    public void onShowFailed(AdError error) {
    }

    @Override
    public void onDismissed() {
    }

    @Override
    public void onAdClicked() {
    }

    /** The ad was watched: the reward (311) unlocks the episode shown (185 adReward). */
    @Override
    public void onUserEarnedReward(RewardItem reward) {
        DramaRepository.getInstance().addAdReward(this, getDisposables(), this, true, new AdRequestParams());
    }

    /** What the ad earned is reported (317), as an unlock ad. */
    @Override
    public void onPaidEvent2(AdValue adValue, AdapterResponseInfo loadedAdapterResponseInfo, String adUnitId) {
        AdEarnRequest request = new AdEarnRequest();
        request.adEarn = "" + adValue.getValueMicros() / 1000000.0;
        request.adEarnType = AdRewardType.UnlockVideo.getId();
        request.currencyCode = adValue.getCurrencyCode();
        DramaRepository.getInstance().reportAdEarn2(this, getDisposables(), this, request);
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
    public void onResume() {
        super.onResume();
        if (recharging) {
            recharging = false;
            BookApi.getInstance().getBookDetailWithBuy(this, getDisposables(), this, bookId,
                    AppConfig.getInt(SettingType.SUBSCRIBE, -1) == 1, true);
        }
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
