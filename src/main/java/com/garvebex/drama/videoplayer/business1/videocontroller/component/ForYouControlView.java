/*
 * Draws a playback overlay with several parts: a seek bar with current and total times, a play
 * icon and a title bar. It also has favorite, list, gift, speed and watch-now actions, and a book
 * panel with title, intro and at most two tags. The player drives it through the ControlComponent
 * callbacks: onPlayStateChanged shows or hides the overlay and starts or stops progress polling,
 * and setProgress fills the seek bar and time labels. User actions go to an optional
 * PlayerCallback. A seek drag pauses progress updates through the seeking flag until the drag ends
 * with a seekTo. attach must supply the ControlWrapper before any state or click arrives.
 */
package com.garvebex.drama.videoplayer.business1.videocontroller.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.ImageLoader;

import app.AppContextHolder;

import app.common.CommonUtils;
import app.common.DisplayHelper;

import com.google.android.material.imageview.ShapeableImageView;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.ui.libraries.activity.SignInNewActivity;
import com.garvebex.drama.view.ExpandTextView;
import com.garvebex.drama.view.VideoSeekBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import playback.PlayerCallback;

import helper.ActivityHelper;

import controller.ControlComponent;
import controller.ControlWrapper;

import java.util.ArrayList;
import java.util.List;

public class ForYouControlView extends FrameLayout implements ControlComponent, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * Set by attach and used without null checks throughout, so attach must come first.
     */
    public ControlWrapper controlWrapper;

    /**
     * Shown while a seek drag is in progress and hidden when it ends, swapping places with
     * bottomLayout; it also takes the cutout padding.
     */
    public final View bottomContainer;
    public final LinearLayout titleContainer;
    public final VideoSeekBar seekBar;
    public final TextView totalTimeView;
    public final TextView slashView;
    public final TextView speedView;
    public final TextView currTimeView;
    public final FrameLayout controlFragment;
    public final ImageView playView;
    public final ImageView backView;
    public final View giftView;
    public final TextView titleView;
    public View operationPanel;
    public ShapeableImageView headImage;
    public ImageView favoriteIcon;
    public TextView favoriteText;
    public ImageView listIcon;
    public TextView listText;
    public View bottomLayout;
    public TextView bookTitleView;
    public TagFlowLayout tagLayout;
    public ExpandTextView introView;
    public View watchNowView;

    public PlayerCallback playerCallback;
    /**
     * Raw list reused across books; setBookInfoBean clears and refills it with at most two tags,
     * and it backs the tag adapter.
     */
    public List tagList;
    public boolean controlsVisible = true;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while it is set, setProgress
     * returns early, so polling does not move the thumb under the user's finger.
     */
    public boolean seeking;

    public ForYouControlView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        // The layout comes from getLayoutId, called during construction. A subclass override runs
        // before the subclass's own fields are initialised, so it must not rely on them.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        bottomContainer = findViewById(R.id.bottom_container);
        titleContainer = findViewById(R.id.title_container);
        seekBar = findViewById(R.id.seekBar);
        // This view is its own seek listener; see onProgressChanged and the two tracking
        // callbacks.
        seekBar.setOnSeekBarChangeListener(this);
        totalTimeView = findViewById(R.id.total_time);
        slashView = findViewById(R.id.slash);
        speedView = findViewById(R.id.iv_speed);
        currTimeView = findViewById(R.id.curr_time);
        controlFragment = findViewById(R.id.fragment_for_you_control);
        controlFragment.setOnClickListener(this);
        playView = findViewById(R.id.iv_play);
        backView = findViewById(R.id.back);
        giftView = findViewById(R.id.iv_gift);
        backView.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        speedView.setOnClickListener(this);

        operationPanel = findViewById(R.id.operationPanel);
        headImage = findViewById(R.id.ivHead);
        favoriteIcon = findViewById(R.id.ivFavorite);
        favoriteText = findViewById(R.id.tvFavorite);
        listIcon = findViewById(R.id.ivList);
        listText = findViewById(R.id.tvList);
        // 绑定收藏&列表按钮点击事件
        favoriteIcon.setOnClickListener(this);
        favoriteText.setOnClickListener(this);
        listIcon.setOnClickListener(this);
        listText.setOnClickListener(this);
        giftView.setOnClickListener(this);
        bottomLayout = findViewById(R.id.ll_bottom_layout);

        bookTitleView = findViewById(R.id.tv_title);
        tagLayout = findViewById(R.id.flowLayout_tag);
        introView = findViewById(R.id.tv_intro);
        watchNowView = findViewById(R.id.ll_watch_now);
        watchNowView.setOnClickListener(this);

        // Pushes the title bar down by the status bar height, so it sits below the status bar.
        int statusBarHeight = ActivityHelper.getStatusBarHeight(getContext());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) titleContainer.getLayoutParams();
        lp.setMargins(0, statusBarHeight, 0, 0);
        titleContainer.setLayoutParams(lp);

        tagList = new ArrayList<>();
    }

    public int getLayoutId() {
        return R.layout.dkplayer_layout_for_you_control_view;
    }

    /**
     * Same setup as the single-argument constructor.
     */
    public ForYouControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        bottomContainer = findViewById(R.id.bottom_container);
        titleContainer = findViewById(R.id.title_container);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        totalTimeView = findViewById(R.id.total_time);
        slashView = findViewById(R.id.slash);
        speedView = findViewById(R.id.iv_speed);
        currTimeView = findViewById(R.id.curr_time);
        controlFragment = findViewById(R.id.fragment_for_you_control);
        controlFragment.setOnClickListener(this);
        playView = findViewById(R.id.iv_play);
        backView = findViewById(R.id.back);
        giftView = findViewById(R.id.iv_gift);
        backView.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        speedView.setOnClickListener(this);

        operationPanel = findViewById(R.id.operationPanel);
        headImage = findViewById(R.id.ivHead);
        favoriteIcon = findViewById(R.id.ivFavorite);
        favoriteText = findViewById(R.id.tvFavorite);
        listIcon = findViewById(R.id.ivList);
        listText = findViewById(R.id.tvList);
        // 绑定收藏&列表按钮点击事件
        favoriteIcon.setOnClickListener(this);
        favoriteText.setOnClickListener(this);
        listIcon.setOnClickListener(this);
        listText.setOnClickListener(this);
        giftView.setOnClickListener(this);
        bottomLayout = findViewById(R.id.ll_bottom_layout);

        bookTitleView = findViewById(R.id.tv_title);
        tagLayout = findViewById(R.id.flowLayout_tag);
        introView = findViewById(R.id.tv_intro);
        watchNowView = findViewById(R.id.ll_watch_now);
        watchNowView.setOnClickListener(this);

        int statusBarHeight = ActivityHelper.getStatusBarHeight(getContext());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) titleContainer.getLayoutParams();
        lp.setMargins(0, statusBarHeight, 0, 0);
        titleContainer.setLayoutParams(lp);

        tagList = new ArrayList<>();
    }

    /**
     * Same setup as the single-argument constructor.
     */
    public ForYouControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        bottomContainer = findViewById(R.id.bottom_container);
        titleContainer = findViewById(R.id.title_container);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        totalTimeView = findViewById(R.id.total_time);
        slashView = findViewById(R.id.slash);
        speedView = findViewById(R.id.iv_speed);
        currTimeView = findViewById(R.id.curr_time);
        controlFragment = findViewById(R.id.fragment_for_you_control);
        controlFragment.setOnClickListener(this);
        playView = findViewById(R.id.iv_play);
        backView = findViewById(R.id.back);
        giftView = findViewById(R.id.iv_gift);
        backView.setOnClickListener(this);
        titleView = findViewById(R.id.title);
        speedView.setOnClickListener(this);

        operationPanel = findViewById(R.id.operationPanel);
        headImage = findViewById(R.id.ivHead);
        favoriteIcon = findViewById(R.id.ivFavorite);
        favoriteText = findViewById(R.id.tvFavorite);
        listIcon = findViewById(R.id.ivList);
        listText = findViewById(R.id.tvList);
        // 绑定收藏&列表按钮点击事件
        favoriteIcon.setOnClickListener(this);
        favoriteText.setOnClickListener(this);
        listIcon.setOnClickListener(this);
        listText.setOnClickListener(this);
        giftView.setOnClickListener(this);
        bottomLayout = findViewById(R.id.ll_bottom_layout);

        bookTitleView = findViewById(R.id.tv_title);
        tagLayout = findViewById(R.id.flowLayout_tag);
        introView = findViewById(R.id.tv_intro);
        watchNowView = findViewById(R.id.ll_watch_now);
        watchNowView.setOnClickListener(this);

        int statusBarHeight = ActivityHelper.getStatusBarHeight(getContext());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) titleContainer.getLayoutParams();
        lp.setMargins(0, statusBarHeight, 0, 0);
        titleContainer.setLayoutParams(lp);

        tagList = new ArrayList<>();
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Only forwards the change; this view does not alter its own visibility here.
        if (playerCallback != null) {
            playerCallback.onControlVisibilityChanged(isVisible);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // States -1, 1, 2 and 8 hide the overlay. State 3 shows it with the play icon hidden and
        // starts polling. State 4 shows the play icon unselected. States 6 and 7 match the icon's
        // selected flag to isPlaying, then stop or start polling respectively. States 0 and 5 hide
        // the overlay and reset all three seek bar progress values to zero. Any other value
        // changes nothing.
        switch (playState) {
            case -1:
            case 1:
            case 2:
            case 8:
                setVisibility(GONE);
                break;
            case 3:
                playView.setVisibility(GONE);
                setVisibility(VISIBLE);
                // 开始刷新进度
                controlWrapper.startProgress();
                break;
            case 4:
                playView.setVisibility(VISIBLE);
                playView.setSelected(false);
                break;
            case 6:
                playView.setSelected(controlWrapper.isPlaying());
                controlWrapper.stopProgress();
                break;
            case 7:
                playView.setSelected(controlWrapper.isPlaying());
                controlWrapper.startProgress();
                break;
            case 0:
            case 5:
                setVisibility(GONE);
                seekBar.setProgress(0);
                seekBar.setSecondaryProgress(0);
                seekBar.setBufferedProgress(0);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        // The playerState value is not read; only the requested orientation decides. Without an
        // Activity or a cutout, the padding stays as it was.
        Activity activity = AppContextHolder.getActivity(getContext());
        if (activity == null || !controlWrapper.hasCutout()) {
            return;
        }

        int orientation = activity.getRequestedOrientation();
        int cutoutHeight = controlWrapper.getCutoutHeight();
        // Padding goes on the cutout's side. For example, a cutout of 80 px gives left padding 80
        // in landscape and right padding 80 in reverse landscape. Portrait clears it, and other
        // orientations keep the previous padding.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            bottomContainer.setPadding(0, 0, 0, 0);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            bottomContainer.setPadding(cutoutHeight, 0, 0, 0);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            bottomContainer.setPadding(0, 0, cutoutHeight, 0);
        }
    }

    @Override
    public void setProgress(int duration, int position) {
        // Ignored during a drag, so the time labels and the callback are not updated until the
        // drag ends either.
        if (seeking) {
            return;
        }
        if (seekBar != null) {
            // Maps position onto the bar's range. With duration 120000, position 30000 and a max
            // of 1000, progress is 0.25 × 1000 = 250. The 1.0 forces floating-point division. A
            // duration of 0 or less disables the bar instead and leaves its last progress.
            if (duration > 0) {
                seekBar.setEnabled(true);
                int pos = (int) (1.0 * position / duration * seekBar.getMax());
                seekBar.setProgress(pos);

            } else {
                seekBar.setEnabled(false);
            }

            // Buffered percentage times 10, so 40 gives 400; from 95 up, the bar is filled to its
            // max.
            int percent = controlWrapper.getBufferedPercentage();
            if (percent >= 95) {
                seekBar.setSecondaryProgress(seekBar.getMax());
                seekBar.setBufferedProgress(seekBar.getMax());
            } else {
                seekBar.setSecondaryProgress(percent * 10);
                seekBar.setBufferedProgress(percent * 10);
            }
        }

        if (totalTimeView != null) {
            // The labels are updated even when duration is 0 or less.
            totalTimeView.setText(AppContextHolder.formatTime(duration));
        }
        if (currTimeView != null) {
            currTimeView.setText(AppContextHolder.formatTime(position));
        }
        slashView.setVisibility(VISIBLE);

        if (playerCallback != null) {
            // The callback receives position before duration, the reverse of this method's
            // parameter order.
            playerCallback.onProgressUpdate(position, duration);
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking reports the controls as hidden and unlocking reports them as visible, through
        // the same forward to the callback.
        onVisibilityChanged(!isLocked, null);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // The playback area toggles the overlay. Every other id only forwards to playerCallback,
        // so it does nothing when that is null, with one exception: the gift button also opens the
        // sign-in screen.
        int id = v.getId();
        if (id == R.id.fragment_for_you_control) {
            if (playerCallback != null) {
                // isPlaying is read before toggleShowState, so the callback and the icon see the
                // state at the moment of the tap: playing shows the play icon, otherwise it is
                // hidden.
                playerCallback.onPlayClick(controlWrapper.isPlaying());
            }
            if (controlWrapper.isPlaying()) {
                playView.setVisibility(VISIBLE);
            } else {
                playView.setVisibility(GONE);
            }
            controlWrapper.toggleShowState();
        } else if (id == R.id.back) {
            if (playerCallback != null) {
                playerCallback.onBackClick();
            }
        } else if (id == R.id.iv_speed) {
            if (playerCallback != null) {
                playerCallback.onSpeedClick();
            }
        } else if (id == R.id.ivFavorite || id == R.id.tvFavorite) {
            if (playerCallback != null) {
                // The callback's return value is taken as the new favorite state and sets the
                // icon.
                boolean isFavorite = playerCallback.onFavoriteClick();
                favoriteIcon.setImageResource(isFavorite ?
                        R.drawable.play_favorite_selected :
                        R.drawable.play_favorite_normal);
            }
        } else if (id == R.id.ivList || id == R.id.tvList) {
            if (playerCallback != null) {
                playerCallback.onListClick();
            }
        } else if (id == R.id.iv_gift) {
            if (playerCallback != null) {
                playerCallback.onGiftClick();
            }
            //打开签到页
            Intent intent = new Intent(getContext(), SignInNewActivity.class);
            // Opens from this view's context whether or not a callback is set.
            getContext().startActivity(intent);
        } else if (id == R.id.ll_watch_now) {
            if (playerCallback != null) {
                playerCallback.onWatchNowClick();
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags update the label. With duration 120000, progress 250 and max 1000,
            // the label shows the formatted 30000. The actual seek waits for onStopTrackingTouch.
            long newPosition = controlWrapper.getDuration() * progress / this.seekBar.getMax();
            if (currTimeView != null) {
                currTimeView.setText(AppContextHolder.formatTime((int) newPosition));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // seeking is set first, so setProgress stops overwriting the bar; then polling and
        // auto-hide are halted while the drag lasts.
        seeking = true;
        controlWrapper.stopProgress();
        controlWrapper.stopFadeOut();
        bottomContainer.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Same progress-to-time mapping as onProgressChanged. seekTo is issued before seeking is
        // cleared and polling resumes.
        long newPosition = controlWrapper.getDuration() * seekBar.getProgress() / this.seekBar.getMax();
        controlWrapper.seekTo((int) newPosition);
        seeking = false;
        controlWrapper.startProgress();
        controlWrapper.startFadeOut();
        bottomContainer.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    public void setBookCover(String bookCover) {
        // Loads through the shared ImageLoader into the head image, with R.drawable.ic_icon passed
        // as the error resource.
        ImageLoader.getInstance().loadWithErrorResource(getContext(), bookCover, headImage, R.drawable.ic_icon);
    }

    public void setBookInfoBean(BookInfoBean bookInfoBean) {
        bookTitleView.setText(bookInfoBean.book_title);

        introView.setOpenText( "  " + getResources().getString(R.string.CDForYouContentView1));
        introView.setRetractText( "  " + getResources().getString(R.string.CDForYouContentView2));
        // Intro width is the screen width minus 134 dp. For example, a 1080 px screen at density 3
        // gives 1080 − 402 = 678 px.
        int videoLandContentWidth = DisplayHelper.getScreenWidth(getContext()) - DisplayHelper.dpToPx(134);
        introView.setContentWidth(videoLandContentWidth);
        introView.setMaxLines(2);
        introView.setAppendText(true);
        introView.setTailTextColor(R.color.white);
        introView.setCloseText(bookInfoBean.book_intro);
        // An empty listener still makes the intro clickable.
        introView.setOnClickListener(v -> {
        });

        // 处理标签
        tagList.clear();
        // tagList is cleared before the check, so a book without tags keeps nothing from the
        // previous one. Only the first two tags are kept: [a, b, c] shows a and b.
        if (CommonUtils.isNotEmptyCollection(bookInfoBean.tagList)) {
            if (bookInfoBean.tagList.size() > 2) {
                tagList.addAll(bookInfoBean.tagList.subList(0, 2));
            } else {
                tagList.addAll(bookInfoBean.tagList);
            }
            // A new adapter over the shared tagList is set on every call.
            tagLayout.setAdapter(new TagAdapter<String>(tagList) {

                @Override
                public View getView(FlowLayout parent, int position, String item) {
                    return createTagView(parent, position, item);
                }

                public View createTagView(FlowLayout parent, int position, String item) {
                    // Inflated with attachToRoot false; the adapter places each tag in the flow
                    // layout.
                    View tag = LayoutInflater.from(getContext()).inflate(R.layout.home_child_item_flow_tag, tagLayout, false);
                    ImageView hotIcon = tag.findViewById(R.id.bookStore_iv_hot);
                    TextView tvTag = tag.findViewById(R.id.bookStore_tv_hot);
                    tvTag.setText(item);
                    return tag;
                }
            });
        } else {
            // With no tags, the old tag views are removed directly and the previous adapter stays
            // set.
            tagLayout.removeAllViews();
        }
    }

    /**
     * 设置播放章节的收藏状态
     * @param isFavorite 是否已收藏
     */
    public void setFavorite(boolean isFavorite) {
        favoriteIcon.setImageResource(isFavorite ?
                R.drawable.play_favorite_selected :
                R.drawable.play_favorite_normal);
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        // May be null; every place that uses the callback checks it first.
        this.playerCallback = playerCallback;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
