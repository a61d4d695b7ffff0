package com.garvebex.drama;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvebex.drama.bean.DeepLinkBean;
import com.garvebex.drama.bean.UniversalPopupBean;
import com.garvebex.drama.bean.UniversalPopupListBean;
import com.garvebex.drama.bean.PushMsgBean;
import com.garvebex.drama.resources.libraries.bookdetails.ReadeBookBean;
import com.garvebex.drama.resources.libraries.signin.UserReadReward;
import com.garvebex.drama.ui.bookstore.fragment.MainHomeFragment;
import com.garvebex.drama.ui.libraries.fragment.SignInFragment;
import com.garvebex.drama.ui.base.BaseActivity;
import com.garvebex.drama.ui.common.dialog.DialogOptions;
import com.garvebex.drama.ui.common.dialog.UniversalPaymentDialogFragment;
import com.garvebex.drama.ui.bookstore.fragment.MainForYouNewFragment;
import com.garvebex.drama.ui.main.UserSplashActivity;
import com.garvebex.drama.ui.shelf.fragment.GotoRateDialogFragment;
import com.garvebex.drama.ui.shelf.fragment.UpdateVersionDialogFragment;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;
import com.google.android.gms.ads.MobileAds;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;
import java.util.Map;

import analytics.ImageLoader;
import app.api.DramaRepository;
import app.api.UserSignRepository;
import app.common.BusEvent;
import app.common.CommonUtils;
import app.helper.ClickThrottle;
import app.helper.ClipboardHelper;
import app.helper.DeeplinkHelper;
import app.helper.PushMessageHandler;
import app.storage2.AppPrefs;
import butterknife.BindView;

/**
 * The main screen: a host for six tabs (Home, For You, My list, Categories, Rewards, Me) over a
 * tab bar. On start it initialises
 * the ads SDK, acts on what the splash or a notification left pending (push, deep link, clipboard
 * title), offers the update dialog or the rate prompt, and shows the reward bubble over Rewards
 * and the unread-message dot on Me.
 */
public class MainActivity extends BaseActivity<Object> {
    public static final int TAB_HOME = 0;
    public static final int TAB_FOR_YOU = 1;
    /** Also the value of the "flag" extra that opens My list (push type Library). */
    public static final int TAB_MY_LIST = 2;
    public static final int TAB_CATEGORY = 3;
    public static final int TAB_SIGN_IN = 4;
    public static final int TAB_ME = 5;

    private static final long DAY_MS = 24 * 60 * 60 * 1000L;
    /** The player's "from" for a title opened by a link or the clipboard (the tree names no number for it). */
    private static final int FROM_LINK = 10;

    /** A main screen exists (created and not yet destroyed). */
    private static boolean appActive = false;

    @BindView(R.id.fragment_main)
    FrameLayout fragment_main;
    @BindView(R.id.linearLayout_home)
    LinearLayout linearLayout_home;
    @BindView(R.id.imageView_home)
    ImageView imageView_home;
    @BindView(R.id.textView_home)
    TextView textView_home;
    @BindView(R.id.linearLayout_foryou)
    LinearLayout linearLayout_foryou;
    @BindView(R.id.imageView_foryou)
    ImageView imageView_foryou;
    @BindView(R.id.textView_foryou)
    TextView textView_foryou;
    @BindView(R.id.linearLayout_shelf)
    LinearLayout linearLayout_shelf;
    @BindView(R.id.imageView_shelf)
    ImageView imageView_shelf;
    @BindView(R.id.textView_shelf)
    TextView textView_shelf;
    @BindView(R.id.linearLayout_category)
    LinearLayout linearLayout_category;
    @BindView(R.id.imageView_category)
    ImageView imageView_category;
    @BindView(R.id.textView_category)
    TextView textView_category;
    @BindView(R.id.linearLayout_signIn)
    View linearLayout_signIn;
    @BindView(R.id.imageView_signIn)
    ImageView imageView_signIn;
    @BindView(R.id.textView_signIn)
    TextView textView_signIn;
    @BindView(R.id.linearLayout_signIn_hint)
    View linearLayout_signIn_hint;
    @BindView(R.id.textView_signIn_reward)
    TextView textView_signIn_reward;
    @BindView(R.id.linearLayout_mine)
    RelativeLayout linearLayout_mine;
    @BindView(R.id.imageView_mine)
    ImageView imageView_mine;
    @BindView(R.id.textView_mine)
    TextView textView_mine;
    @BindView(R.id.imageView_msgPoint)
    ImageView imageViewMsgPoint;
    @BindView(R.id.continue_read_panel)
    View continue_read_panel;
    @BindView(R.id.continue_read_cover)
    ImageView continue_read_cover;
    @BindView(R.id.continue_read_title)
    TextView continue_read_title;
    @BindView(R.id.continue_read_desc)
    TextView continue_read_desc;
    @BindView(R.id.continue_read_button)
    ImageView continue_read_button;
    @BindView(R.id.continue_read_close)
    ImageView continue_read_close;

    public int currentTab = -1;

    /** Each tab's page, made the first time the tab is selected. */
    private final Fragment[] pages = new Fragment[TAB_ME + 1];

    public static boolean isAppActive() {
        return appActive;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        appActive = true;
        EventBus.getDefault().register(this);
        selectTab(getIntent().getIntExtra("flag", TAB_HOME));
    }

    @Override
    public void initData() {
        MobileAds.initialize(this, new AdsInitLogger(this));
        UserSignRepository.getInstance().getUserNoviceTaskList2(this, getDisposables(), this, false);
        handlePending(getIntent());
        showContinueRead();
        if (AppPrefs.getInstance().isFirstUse()) {
            AppPrefs.getInstance().setFirstUse(false);
            AppPrefs.getInstance().setFirstUseTime(System.currentTimeMillis());
        }
        if (!showUpdateDialogIfDue()) {
            showRatePromptIfDue();
        }
        DramaRepository.getInstance().loadUniversalPopup(this, getDisposables(), this, 0, false);
    }

    @Override
    public void initListeners() {
        continue_read_button.setOnClickListener(v -> {
            ReadeBookBean last = AppPrefs.getLastReadPos();
            if (last != null) VideoPlayerActivity.launch(this, last.getBookId(), last.getFrom(), "");
        });
        continue_read_close.setOnClickListener(v -> continue_read_panel.setVisibility(View.GONE));
    }

    /** The continue-watching bar: the title last watched (kept by the player), if any. */
    public void showContinueRead() {
        ReadeBookBean last = AppPrefs.getLastReadPos();
        if (last == null) return;
        continue_read_title.setText(last.getBookTitle());
        continue_read_desc.setText(getString(R.string.mylist_continue_desc, last.getSort()));
        ImageLoader.getInstance().loadWithErrorResource(this, last.getCover(), continue_read_cover, R.drawable.placeholder_gray);
        continue_read_panel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.hasExtra("flag")) {
            selectTab(intent.getIntExtra("flag", TAB_HOME));
        }
        handlePending(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        DramaRepository.getInstance().loadMessageIsRead(this, getDisposables(), this, null);
    }

    @Override
    public void onDestroy() {
        appActive = false;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The six tab containers (bound by MainActivity_ViewBinding). */
    public void viewClick(View view) {
        if (ClickThrottle.isViewFastClick(view)) return;
        switch (view.getId()) {
            case R.id.linearLayout_home:
                selectTab(TAB_HOME);
                break;
            case R.id.linearLayout_foryou:
                selectTab(TAB_FOR_YOU);
                break;
            case R.id.linearLayout_shelf:
                selectTab(TAB_MY_LIST);
                break;
            case R.id.linearLayout_category:
                selectTab(TAB_CATEGORY);
                break;
            case R.id.linearLayout_signIn:
                selectTab(TAB_SIGN_IN);
                break;
            case R.id.linearLayout_mine:
                selectTab(TAB_ME);
                break;
        }
    }

    /** The page a tab shows; null for a number that is no tab (the page area stays empty). */
    private Fragment newPage(int tab) {
        switch (tab) {
            case TAB_HOME:
                return new MainHomeFragment();

            case TAB_FOR_YOU:
                return new MainForYouNewFragment();

            case TAB_MY_LIST:
                return new com.garvebex.drama.ui.shelf.fragment.HomeMylistFragment();

            case TAB_CATEGORY:
                return new com.garvebex.drama.ui.user.activity.MainCategoryFragment();

            case TAB_SIGN_IN:
                return SignInFragment.newInstance(0);

            case TAB_ME:
                return new com.garvebex.drama.ui.user.fragment.MainMeFragment();

            default:
                return null;
        }
    }

    /**
     * Marks the tab selected in the bar and shows its page in fragment_main, hiding the others.
     * Selecting For You asks its feed to play.
     */
    public void selectTab(int tab) {
        if (tab < TAB_HOME || tab > TAB_ME) tab = TAB_HOME;
        currentTab = tab;
        View[] tabs = {linearLayout_home, linearLayout_foryou, linearLayout_shelf,
                linearLayout_category, linearLayout_signIn, linearLayout_mine};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == tab);
        }
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] == null) pages[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (pages[tab] == null) {
            pages[tab] = newPage(tab);
            if (pages[tab] != null) transaction.add(R.id.fragment_main, pages[tab], "tab" + tab);
        }
        for (int i = 0; i < pages.length; i++) {
            if (pages[i] == null) continue;
            if (i == tab) transaction.show(pages[i]);
            else transaction.hide(pages[i]);
        }
        transaction.commitAllowingStateLoss();
        if (tab == TAB_FOR_YOU) {
            EventBus.getDefault().post(BusEvent.FOR_YOU_PLAY);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(BusEvent event) {
        switch (event) {
            case GOTO_HOME:
                selectTab(TAB_HOME);
                break;
            case GOTO_HOME_OPEN_PUSH:
                selectTab(TAB_HOME);
                ((MainHomeFragment) pages[TAB_HOME]).showNotificationDialog();
                break;
            case GOTO_FOR_YOU:
                selectTab(TAB_FOR_YOU);
                break;
            case GOTO_MY_LIST:
                selectTab(TAB_MY_LIST);
                break;
            case GOTO_SIGN_IN:
                selectTab(TAB_SIGN_IN);
                break;
            case GOTO_HOME_ME:
                selectTab(TAB_ME);
                break;
            case REFRESH_MY_HEADINFO: // the Rewards page stored the novice tasks anew: the bubble follows them
                onSuccess(AppPrefs.getInstance().getNoviceTaskList(), 8000258, null);
                break;
            case SwitchLanguage:
                // The new language applies from a fresh start through the splash.
                Intent intent = new Intent(this, UserSplashActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Acts on what waits to be opened: a notification the app built itself (extras novel_msg_*,
     * which come straight here), else the push the splash kept; otherwise the deep link, or the
     * title the splash found on the clipboard.
     */
    public void handlePending(Intent intent) {
        String msgId = intent.getStringExtra("novel_msg_id");
        int msgType = intent.getIntExtra("novel_msg_type", 0);
        if (CommonUtils.hasText(msgId) && msgType != 0) {
            PushMessageHandler.pendingPush = new PushMsgBean(msgId, msgType, intent.getStringExtra("novel_msg_target"));
            intent.removeExtra("novel_msg_id");
        }
        if (PushMessageHandler.handleClick(this)) return;

        String clipboardBookId = ClipboardHelper.takePendingBookId();
        if (clipboardBookId != null && !DeeplinkHelper.hasPendingDeeplink()) {
            DeepLinkBean bean = new DeepLinkBean();
            bean.bookId = clipboardBookId;
            bean.from = "clipboard";
            DeeplinkHelper.pendingBean = bean;
        }
        if (DeeplinkHelper.hasPendingDeeplink()) {
            // The main screen opens the linked title, once (as DeeplinkHelper says).
            DeepLinkBean bean = DeeplinkHelper.pendingBean;
            DeeplinkHelper.pendingBean = null;
            DeeplinkHelper.setHandled(true);
            VideoPlayerActivity.start2(this, bean.bookId, FROM_LINK, bean.param);
        }
    }

    /**
     * The update dialog from what the splash stored: always when this version is listed as one
     * that must update, otherwise once a day while another version is the newest.
     */
    public boolean showUpdateDialogIfDue() {
        AppPrefs prefs = AppPrefs.getInstance();
        boolean forced = CommonUtils.isForceUpdate(this, prefs.getUpdateVersionStr());
        String newest = prefs.getUpdateVersionName();
        long now = System.currentTimeMillis();
        boolean offered = CommonUtils.hasText(newest) && !newest.equals(CommonUtils.getVersionName(this))
                && now - prefs.getLastVersionUpdateTime() >= DAY_MS;
        if (!forced && !offered) return false;
        prefs.setLastVersionUpdateTime(now);
        new UpdateVersionDialogFragment().show(getSupportFragmentManager(), "UpdateVersionDialogFragment");
        return true;
    }

    /**
     * The rate prompt, until the user has gone to the store: from the day after the first start,
     * at most three times and a day apart.
     */
    public void showRatePromptIfDue() {
        AppPrefs prefs = AppPrefs.getInstance();
        long now = System.currentTimeMillis();
        if (prefs.isGotoGooglePlayRate()) return;
        Pair last = prefs.getLastInappReview();
        long since = last == null ? prefs.getFirstUseTime() : (long) last.second;
        if ((last != null && (int) last.first >= 3) || now - since < DAY_MS) return;
        prefs.saveLastInappReview(now);
        new GotoRateDialogFragment(new RatePromptListener(this)).show(getSupportFragmentManager(), "GotoRateDialogFragment");
    }

    /**
     * Keeps the main screen's operational popups (position 0; a verified purchase drops those the
     * account no longer needs) and shows the first once its interval, in minutes, has passed since
     * the last showing.
     */
    public void showUniversalPopupIfDue(List<UniversalPopupListBean> popups) {
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.setUniversalPopupList(0, popups);
        if (popups == null || popups.isEmpty()) return;
        prefs.setUniversalPopupInterval(0, popups.get(0).intervalTime);
        long now = System.currentTimeMillis();
        long last = prefs.getUniversalPopupLastShow(0);
        if (last > 0 && now - last < prefs.getUniversalPopupInterval(0) * 60_000L) return;
        prefs.setUniversalPopupLastShow(0, now);
        new UniversalPaymentDialogFragment(popups.get(0), new DialogOptions.Builder().build(), new PopupActionCallback(this))
                .show(getSupportFragmentManager(), "UniversalPaymentDialogFragment");
    }

    @Override
    public void onSuccess(Object result, int requestCode, Map params) {
        switch (requestCode) {
            case 8000258: // novice tasks: kept for the Me page and the login screen; rewards ready to collect show over Rewards
                List<UserReadReward> tasks = (List<UserReadReward>) result;
                AppPrefs.getInstance().setNoviceTaskList(tasks);
                int ready = 0;
                if (tasks != null) {
                    for (UserReadReward task : tasks) {
                        if (task.getRewardState() == 2) ready += task.getRewardCount();
                    }
                }
                textView_signIn_reward.setText("+" + ready);
                linearLayout_signIn_hint.setVisibility(ready > 0 ? View.VISIBLE : View.GONE);
                break;
            case 10026: // operational popups of the main screen
                showUniversalPopupIfDue(result == null ? null : ((UniversalPopupBean) result).rows);
                break;
            case 5068: // unread messages
                imageViewMsgPoint.setVisibility(result instanceof Number && ((Number) result).intValue() > 0 ? View.VISIBLE : View.GONE);
                break;
            default:
                break;
        }
    }
}
