/*
 * Shows a centered offer dialog for one charge item that the user cannot cancel. It fills in the
 * current price, a struck-through original price and a countdown toward a deadline stored in
 * AppPrefs, then sends a display event. The close and price controls record a result code and
 * dismiss, except a price click for popupType 3. They then notify WeeklyHintListener and send
 * another event, and onDismiss later hands the result code and popupType back to the listener.
 * popupType chooses both the stored deadline and the shape and event id of every tracking payload.
 */
package com.garvebex.drama.ui.shelf.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.iwgang.countdownview.CountdownView;

import com.garvebex.drama.MyApplication;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.reader.ChapterBean;
import com.garvebex.drama.resources.user.UserAccountChargeBean;

import app.AppContextHolder;
import app.common.BusEvent;
import app.common.CommonUtils;
import app.common.DisplayHelper;
import app.helper.ClickThrottle;
import app.helper.PriceUtils;
import app.storage2.AppPrefs;
import app.user.UserUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WeeklyHintDialogFragment extends DialogFragment implements View.OnClickListener {

    public CountdownView countdownView;
    public TextView priceView;
    public TextView originalPriceView;
    public ImageView closeView;
    public View priceLayout;
    public View rootView;

    /**
     * Set in onCreate when the fragment is rebuilt from saved state; onCreateView then dismisses
     * at once instead of building any content.
     */
    public boolean restored = false;
    /**
     * Reported through onDismissed: 4 after the close control, 3 after a price click, and the
     * default 0 if neither ran before the dialog went away.
     */
    public int resultCode;

    public UserAccountChargeBean chargeBean;
    /**
     * Chooses the stored deadline (2 and 3 use the exit-retain time, others the weekly hint time)
     * and the tracking branch; 0, 2 and 3 have their own branches and any other value takes the
     * last one.
     */
    public int popupType;
    public String source;
    public ChapterBean chapter;
    public int chapterIndex;
    /**
     * Sent as privileges_popup_count by every branch except type 2, which reads today's count from
     * AppPrefs instead.
     */
    public int popupCount;
    public WeeklyHintListener listener;

    /**
     * onPriceClicked fires on a price tap before the click event is tracked; onDismissed fires
     * from onDismiss with the stored resultCode.
     */
    public interface WeeklyHintListener {
        void onDismissed(int resultCode, int popupType);

        void onPriceClicked(UserAccountChargeBean chargeBean, int popupType);

    }

    /**
     * An instance made this way has every argument field unset; the restored flag makes
     * onCreateView dismiss it before any of them is read.
     */
    public WeeklyHintDialogFragment() {
    }

    /**
     * Only stores the arguments; nothing is read until onCreateView calls initViews and
     * bindContent.
     */
    public WeeklyHintDialogFragment(UserAccountChargeBean chargeBean, int popupType, String source,
            int popupCount, ChapterBean chapter, int chapterIndex, WeeklyHintListener listener) {
        this.chargeBean = chargeBean;
        this.popupType = popupType;
        this.source = source;
        this.popupCount = popupCount;
        this.chapter = chapter;
        this.chapterIndex = chapterIndex;
        this.listener = listener;
    }

    /**
     * Must run after rootView is inflated; wires all three controls to onClick and hides the
     * countdown view once it reaches zero.
     */
    private void initViews() {
        countdownView = (CountdownView) rootView.findViewById(R.id.countdownView);
        priceLayout = rootView.findViewById(R.id.ll_price);
        priceView = (TextView) rootView.findViewById(R.id.tv_price);
        originalPriceView = (TextView) rootView.findViewById(R.id.tv_original_price);
        closeView = (ImageView) rootView.findViewById(R.id.iv_close);

        priceLayout.setOnClickListener(this);
        priceView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                getCountdownView(WeeklyHintDialogFragment.this).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Static accessor the anonymous countdown-end listener uses to reach this fragment's countdown
     * view.
     */
    public static CountdownView getCountdownView(WeeklyHintDialogFragment fragment) {
        return fragment.countdownView;
    }

    @Override
    public void onClick(View v) {
        // Drops null views and taps that ClickThrottle treats as too fast, so one gesture does not
        // dismiss and track twice.
        if (v == null || ClickThrottle.isViewFastClick(v)) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            // Set before dismiss so onDismiss reports the close result to the listener.
            resultCode = 4;
            dismiss();
            // Tracking for both controls sits inside this listener check, so with no listener
            // nothing is tracked.
            if (listener != null) {
                // The stored value is a deadline in epoch milliseconds, read from the same
                // preference bindContent used for the countdown, so the reported seconds match
                // what the user saw.
                long lastHintTime = (popupType == 2 || popupType == 3) ? AppPrefs.getInstance().getLastWeeklyShowExitRetainDialogTime() : AppPrefs.getInstance().getLastWeeklyHintTime();
                long between = lastHintTime - System.currentTimeMillis();
                // 剩余有效时间（秒）
                long limitedLeft = between > 0 ? between / 1000 : 0;

                // Each branch serializes its map with Gson. Types 0 and 2 go through trackAsync
                // with user, source and chapter fields, while type 3 and the fallback use track
                // with only the extra. A close passes 6 as the last argument, or 10 in the
                // fallback.
                if (popupType == 0) {
                    Map<String, Object> trackMap = new HashMap<>();
                    trackMap.put("product_id", chargeBean.getPaypoint());
                    trackMap.put("privileges_popup_count", popupCount);
                    trackMap.put("privileges_limited_left", limitedLeft);
                    String extra = CommonUtils.gson.toJson(trackMap);
                    ((MyApplication)AppContextHolder.getApp()).getAppManager().trackAsync("41", UserUtils.getUserId(),
                            source, chapter.contentId, chapterIndex, chapter.sort, chapter.free ? 1 : 0,
                            extra, 6);
                } else if (popupType == 2) {
                    Map<String, Object> trackMap = new HashMap<>();
                    trackMap.put("popup_type", "1");
                    trackMap.put("product_id", chargeBean.getPaypoint());
                    trackMap.put("product_price", chargeBean.getPrice());
                    // Type 2 reports today's exit-retain count from AppPrefs rather than the
                    // popupCount argument.
                    trackMap.put("privileges_popup_count", AppPrefs.getInstance().getExitRetainDialogTodayCount());
                    trackMap.put("privileges_limited_left", limitedLeft);
                    String extra = CommonUtils.gson.toJson(trackMap);
                    ((MyApplication)AppContextHolder.getApp()).getAppManager().trackAsync("49", UserUtils.getUserId(),
                            source, chapter.contentId, chapterIndex, chapter.sort, chapter.free ? 1 : 0,
                            extra, 6);
                } else if (popupType == 3) {

                    Map<String, Object> trackMap = new HashMap<>();
                    trackMap.put("popup_type", "2");
                    trackMap.put("product_id", chargeBean.getPaypoint());
                    trackMap.put("product_price", chargeBean.getPrice());
                    trackMap.put("privileges_popup_count", popupCount);
                    trackMap.put("privileges_limited_left", limitedLeft);
                    String extra = CommonUtils.gson.toJson(trackMap);
                    ((MyApplication)AppContextHolder.getApp()).getAppManager().track("49", extra, 6);
                } else {
                    Map<String, Object> trackMap = new HashMap<>();
                    // The fallback stores popup_type as the integer 2, while type 3 uses the
                    // string "2", so the serialized JSON differs between them.
                    trackMap.put("popup_type", 2);
                    trackMap.put("product_id", chargeBean.getPaypoint());
                    trackMap.put("product_price", chargeBean.getPrice());
                    trackMap.put("privileges_popup_count", popupCount);
                    trackMap.put("privileges_limited_left", limitedLeft);
                    String extra = CommonUtils.gson.toJson(trackMap);
                    ((MyApplication)AppContextHolder.getApp()).getAppManager().track("44", extra, 10);
                }
            }
        } else if (viewId == R.id.ll_price || viewId == R.id.tv_price) {
            // Price-click result, set before any dismissal so onDismissed reports it.
            resultCode = 3;
            // For type 3 the dialog stays open after a price click; onDismissed only arrives when
            // it later closes.
            if (popupType != 3) {
                dismiss();
            }
            if (listener != null) {
                // The host is told first, then the click event goes out with last argument 2 for
                // types 0, 2 and 3, and 7 in the fallback.
                listener.onPriceClicked(chargeBean, popupType);
                long lastHintTime = (popupType == 2 || popupType == 3) ? AppPrefs.getInstance().getLastWeeklyShowExitRetainDialogTime() : AppPrefs.getInstance().getLastWeeklyHintTime();
                long between = lastHintTime - System.currentTimeMillis();
                // 剩余有效时间（秒）
                long limitedLeft = between > 0 ? between / 1000 : 0;
                if (popupType == 0) {
                    Map<String, Object> trackMap = new HashMap<>();
                    trackMap.put("product_id", chargeBean.getPaypoint());
                    trackMap.put("privileges_popup_count", popupCount);
                    trackMap.put("privileges_limited_left", limitedLeft);
                    String extra = CommonUtils.gson.toJson(trackMap);
                    ((MyApplication)AppContextHolder.getApp()).getAppManager().trackAsync("41", UserUtils.getUserId(),
                            source, chapter.contentId, chapterIndex, chapter.sort, chapter.free ? 1 : 0,
                            extra, 2);
                } else if (popupType == 2) {
                    Map<String, Object> trackMap = new HashMap<>();
                    trackMap.put("popup_type", "1");
                    trackMap.put("product_id", chargeBean.getPaypoint());
                    trackMap.put("product_price", chargeBean.getPrice());
                    trackMap.put("privileges_popup_count", AppPrefs.getInstance().getExitRetainDialogTodayCount());
                    trackMap.put("privileges_limited_left", limitedLeft);
                    String extra = CommonUtils.gson.toJson(trackMap);
                    ((MyApplication)AppContextHolder.getApp()).getAppManager().trackAsync("49", UserUtils.getUserId(),
                            source, chapter.contentId, chapterIndex, chapter.sort, chapter.free ? 1 : 0,
                            extra, 2);
                } else if (popupType == 3) {
                    Map<String, Object> trackMap = new HashMap<>();
                    trackMap.put("popup_type", "2");
                    trackMap.put("product_id", chargeBean.getPaypoint());
                    trackMap.put("product_price", chargeBean.getPrice());
                    trackMap.put("privileges_popup_count", popupCount);
                    trackMap.put("privileges_limited_left", limitedLeft);
                    String extra = CommonUtils.gson.toJson(trackMap);
                    ((MyApplication)AppContextHolder.getApp()).getAppManager().track("49", extra, 2);
                } else {
                    Map<String, Object> trackMap = new HashMap<>();
                    trackMap.put("popup_type", 2);
                    trackMap.put("product_id", chargeBean.getPaypoint());
                    trackMap.put("product_price", chargeBean.getPrice());
                    trackMap.put("privileges_popup_count", popupCount);
                    trackMap.put("privileges_limited_left", limitedLeft);
                    String extra = CommonUtils.gson.toJson(trackMap);
                    ((MyApplication)AppContextHolder.getApp()).getAppManager().track("44", extra, 7);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable  Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) { // 异常，重复创建，不符合预期
            restored = true;
        }
        // Paired with the unregister calls in onDestroyView and onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // With cancel disabled and the back key consumed below, the user can leave only through
        // the close or price controls.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 拦截返回键，啥也不做
                    return true;
                }
                return false;
            }
        });
        // Centers the window; onStart later sets its width and height.
        WindowManager.LayoutParams localLayoutParams = dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER; // 最终停留在中央
        dialog.getWindow().setAttributes(localLayoutParams);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A rebuilt instance has none of its constructor arguments, so it is dismissed without a
        // state check and no view is returned.
        if (restored) {
            dismissAllowingStateLoss();
            return null;
        }

        Dialog dialog = getDialog();
        // Requested before any content is attached, since window feature requests must come first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Inflated without a parent; onStart supplies the window size.
        rootView = inflater.inflate(R.layout.weekly_hint_dialog, null);
        try {
            // From API level S_V2 the window draws under the system bars and keeps both shown;
            // older levels set the legacy light-bar and full-screen layout flags. Any failure is
            // printed and the dialog still shows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                dialog.getWindow().setDecorFitsSystemWindows(false); // 内容从系统窗口下方延伸开来
                dialog.getWindow().getInsetsController().show(WindowInsets.Type.statusBars());
                dialog.getWindow().getInsetsController().show(WindowInsets.Type.navigationBars());
            } else {
                dialog.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        // Changes the live attributes object in place to set how strongly the screen behind is
        // dimmed.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;

        // 初始化widget
        initViews();
        // Needs initViews first, since it writes into the views found there.
        bindContent();

        return rootView;
    }

    /**
     * Fills the price texts, starts the countdown and sends the display event, which passes 1 as
     * the last argument except in the fallback, which passes 6.
     */
    private void bindContent() {
        if (chargeBean != null) {
            // Skipped when chargeBean is null, leaving the layout's own texts.
            priceView.setText(chargeBean.getFormattedPrice() + "");

            // 原价
            try {
                // originalPrice is read as hundredths and scaled to two decimals, rounding half
                // up: 1999 gives 19.99. Any exception on the way hides the original price instead
                // of showing a partial value.
                double originalPriceVal = new BigDecimal(chargeBean.originalPrice).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).doubleValue();
                String originalPriceStr = PriceUtils.dividePrice(chargeBean.getFormattedPrice(), originalPriceVal, 2);
                originalPriceView.setText(originalPriceStr);
                // Adds the strike-through flag to the existing paint flags, keeping the others.
                originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                originalPriceView.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
                originalPriceView.setVisibility(View.GONE);
            }
        }

        long lastHintTime = 0;
        if (popupType == 2 || popupType == 3) {
            lastHintTime = AppPrefs.getInstance().getLastWeeklyShowExitRetainDialogTime();
        } else {
            lastHintTime = AppPrefs.getInstance().getLastWeeklyHintTime();
        }

        // Example: a deadline 90,500 ms ahead gives between = 90500, so the countdown runs from
        // 90.5 s and the event reports limitedLeft = 90, since integer division truncates; a past
        // deadline gives 0 for the event and hides the countdown.
        long between = lastHintTime - System.currentTimeMillis();
        // 剩余有效时间（秒）
        long limitedLeft = between > 0 ? between / 1000 : 0;
        if (between > 0) {
            countdownView.setVisibility(View.VISIBLE);
            countdownView.start(between); // 毫秒
        } else {
            countdownView.setVisibility(View.GONE);
            // The view stays hidden and starts at zero, so nothing counts down.
            countdownView.start(0);
        }

        // Same four payload shapes as in onClick, so display, close and price events for one type
        // share their fields.
        if (popupType == 0) {
            Map<String, Object> trackMap = new HashMap<>();
            trackMap.put("product_id", chargeBean.getPaypoint());
            trackMap.put("privileges_popup_count", popupCount);
            trackMap.put("privileges_limited_left", limitedLeft);
            String extra = CommonUtils.gson.toJson(trackMap);
            ((MyApplication)AppContextHolder.getApp()).getAppManager().trackAsync("41", UserUtils.getUserId(),
                    source, chapter.contentId, chapterIndex, chapter.sort, chapter.free ? 1 : 0, extra, 1);
        } else if (popupType == 2) {
            Map<String, Object> trackMap = new HashMap<>();
            trackMap.put("popup_type", "1");
            trackMap.put("product_id", chargeBean.getPaypoint());
            trackMap.put("product_price", chargeBean.getPrice());
            trackMap.put("privileges_popup_count", AppPrefs.getInstance().getExitRetainDialogTodayCount());
            trackMap.put("privileges_limited_left", limitedLeft);
            String extra = CommonUtils.gson.toJson(trackMap);
            ((MyApplication)AppContextHolder.getApp()).getAppManager().trackAsync("49", UserUtils.getUserId(),
                    source, chapter.contentId, chapterIndex, chapter.sort, chapter.free ? 1 : 0, extra, 1);
        } else if (popupType == 3) {
            Map<String, Object> trackMap = new HashMap<>();
            trackMap.put("popup_type", "2");
            trackMap.put("product_id", chargeBean.getPaypoint());
            trackMap.put("product_price", chargeBean.getPrice());
            trackMap.put("privileges_popup_count", popupCount);
            trackMap.put("privileges_limited_left", limitedLeft);
            String extra = CommonUtils.gson.toJson(trackMap);
            ((MyApplication)AppContextHolder.getApp()).getAppManager().track("49", extra, 1);
        } else {
            Map<String, Object> trackMap = new HashMap<>();
            trackMap.put("popup_type", 2);
            trackMap.put("product_id", chargeBean.getPaypoint());
            trackMap.put("product_price", chargeBean.getPrice());
            trackMap.put("privileges_popup_count", popupCount);
            trackMap.put("privileges_limited_left", limitedLeft);
            String extra = CommonUtils.gson.toJson(trackMap);
            ((MyApplication)AppContextHolder.getApp()).getAppManager().track("44", extra, 6);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMessage(BusEvent eventBusMessage) {

    }

    /**
     * 每次显示弹窗之前设置
     */
    @Override
    public void onStart() {
        super.onStart();
        // 宽度为屏幕宽度,高度自适应
        if (getActivity() == null) {
            return;
        }
        if (getDialog() == null) {
            return;
        }
        if (getDialog().getWindow() == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = DisplayHelper.ScreenUtils.getScreenWidth(getActivity());
        // Full screen width with wrapped height; the guards above return early when the activity,
        // dialog or window is missing.
        getDialog().getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs on every dismissal, including dismissAllowingStateLoss for a rebuilt instance,
        // where listener is unset and nothing is reported.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed(resultCode, popupType);
        }
    }

}
