/*
 * Feeds banner entries into a carousel. onCreateHolder inflates one item layout per page.
 * onBindView fills in the cover, the title, a bottom bar and up to two tags, and sends clicks on
 * both the cover and the play area to handleJump. handleJump maps the entry's jump type either to
 * an activity start or to an EventBus navigation event, then reports the click with the banner
 * style and id. bannerStyle is fixed at construction and decides how the image is scaled and
 * loaded, and whether book-detail entries show their bottom bar.
 */
package com.garvebex.drama.adapter.bookstore;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import model.JumpType;

import com.garvebex.drama.MyApplication;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.bookstore.viewholder.MainModuleBannerItemHolder;
import com.garvebex.drama.resources.libraries.bookdetails.BannerBean;
import com.garvebex.drama.ui.main.WebHtmlNoTitleActivity;
import com.garvebex.drama.ui.user.activity.RechargeCoinActivity;
import com.garvebex.drama.ui.user.activity.RechargeSubscribeActivity;
import com.garvebex.drama.ui.user.activity.VIPDetailActivity;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;
import com.garvebex.drama.widget.banner.adapter.BannerAdapter;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import config.AppConfig;

import app.AppContextHolder;
import app.api.EventReporter;
import app.common.BusEvent;
import app.common.CommonUtils;
import app.user.UserUtils;
import analytics.ImageLoader;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MainHomeBannerAdapter extends BannerAdapter<BannerBean, MainModuleBannerItemHolder> {

    /**
     * Used for image loading, tag inflation and every activity start in handleJump, rather than
     * the item view's own context.
     */
    public Context context;

    /**
     * Style 0 gives a cropped cover loaded through loadBanner, and book-detail entries show their
     * bottom bar. Any other value fits the whole image through loadThumbnail and always hides the
     * bar.
     */
    public int bannerStyle;

    public MainHomeBannerAdapter(Context context, List<BannerBean> mDatas, int bannerStyle) {
        super(mDatas);
        this.context = context;
        this.bannerStyle = bannerStyle;
    }

    @Override
    public MainModuleBannerItemHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_module_banner_item, parent, false);
        return new MainModuleBannerItemHolder(view);
    }

    /**
     * One list shared by every bind. Each entry that has tags clears and refills it before handing
     * it to a new TagAdapter.
     */
    public List tags = new ArrayList();

    @Override
    public void onBindView(MainModuleBannerItemHolder holder, BannerBean data, int curPosition, int totalCount) {
        if (bannerStyle == 0) {
            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().loadBanner(context, data.img, holder.coverImage);
        } else {
            holder.coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.getInstance().loadThumbnail(context, data.img, holder.coverImage);
        }

        holder.titleView.setText(data.name);
        // The cover and the play area open the same target, so the click report at the end of
        // handleJump fires for either one.
        holder.coverImage.setOnClickListener(v -> {
            handleJump(data);
        });
        holder.playLayout.setOnClickListener(v -> {
            handleJump(data);
        });

        // The bottom bar shows only when the entry jumps to book detail and bannerStyle is 0.
        // Every other case sets GONE, which also resets a recycled page.
        if (JumpType.BookDetail.getId() == data.jumpType) {
            if (bannerStyle == 0) {
                holder.bottomLayout.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLayout.setVisibility(View.GONE);
            }
        } else {
            holder.bottomLayout.setVisibility(View.GONE);
        }

        // Hidden up front so a page recycled from an entry with tags does not keep showing them
        // when this entry has none.
        holder.tagLayout.setVisibility(View.GONE);
        if (CommonUtils.isNotEmptyCollection(data.tagList)) {
            tags.clear();
            // show at most two tags
            if (data.tagList.size() > 2) {
                // A list of five tags keeps only the first two. addAll copies those two elements
                // into tags, so the subList view is not kept.
                tags.addAll(data.tagList.subList(0, 2));
            } else {
                tags.addAll(data.tagList);
            }
            holder.tagLayout.setVisibility(View.VISIBLE);
            holder.tagLayout.setAdapter(new TagAdapter(tags) {
                @Override
                public View getView(FlowLayout parent, int position, Object item) {
                    return createTagView(parent, position, (String) item);
                }

                public View createTagView(FlowLayout parent, int position, String item) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // Inflated against tagLayout for its layout params but not attached; the flow
                    // layout adds the returned view itself.
                    View view = inflater.inflate(R.layout.home_banner_item_flow_tag, holder.tagLayout, false);
                    ImageView tagLeft = view.findViewById(R.id.bookStore_iv_hot);
                    TextView tagName = (TextView) view.findViewById(R.id.bookStore_tv_hot);
                    tagName.setText(item);
                    return view;
                }
            });
        }
    }

    /**
     * Returns early, skipping the click report, when the bean is null, when its jumpType id has no
     * JumpType, or when a book-detail entry has no jumpParams. Any throwable from navigation or
     * reporting is caught and printed, so a failed jump does not propagate out of the click
     * listener.
     */
    public final void handleJump(BannerBean bannerBean) {
        try {
            if (bannerBean == null) {
                return;
            }
            JumpType jumpType = JumpType.getById(bannerBean.jumpType);
            if (jumpType == null) {
                return;
            }
            // Home-level destinations are posted as BusEvent values for EventBus subscribers to
            // act on. Purchase, VIP and web targets start their activities directly from context.
            switch (jumpType) {
                case BookDetail: {
                    if (bannerBean.jumpParams == null) {
                        return;
                    }
                    //点击item的上报
                    EventReporter.getInstance().uploadExposureAndClick("20", bannerBean.jumpParams.book_id);
                    // Opens the player on the same book id that was just reported.
                    VideoPlayerActivity.start2(context, bannerBean.jumpParams.book_id, 1, "");
                    break;
                }
                case MYLIST: {
                    EventBus.getDefault().post(BusEvent.GOTO_MY_LIST);
                    break;
                }
                case Category: {
                    EventBus.getDefault().post(BusEvent.GOTO_SIGN_IN);
                    break;
                }
                case FORYOU: {
                    EventBus.getDefault().post(BusEvent.GOTO_FOR_YOU);
                    break;
                }
                case MAINME: {
                    EventBus.getDefault().post(BusEvent.GOTO_HOME_ME);
                    break;
                }
                case OPENPUSH: {
                    EventBus.getDefault().post(BusEvent.GOTO_HOME_OPEN_PUSH);
                    break;
                }
                case BuyCoin: {
                    Intent intent = new Intent(context, RechargeCoinActivity.class);
                    context.startActivity(intent);
                    break;
                }
                case BuyPremiunVip: {
                    if (!UserUtils.isLoggedIn()) {
                        Objects.requireNonNull(AppConfig.getInstance());
                    }
                    Intent intent = new Intent(context, RechargeSubscribeActivity.class);
                    context.startActivity(intent);
                    break;
                }
                case GOTOVIPDETAIL: {
                    if (!UserUtils.isLoggedIn()) {
                        Objects.requireNonNull(AppConfig.getInstance());
                    }
                    Intent intent = new Intent(context, VIPDetailActivity.class);
                    context.startActivity(intent);
                    break;
                }
                case GOTOWEB: {
                    // The web page opens only when both jumpParams and its url are present.
                    // Otherwise this case starts nothing but still reaches the click report below.
                    if (bannerBean.jumpParams != null && bannerBean.jumpParams.url != null) {
                        Intent intent = new Intent(context, WebHtmlNoTitleActivity.class);
                        context.startActivity(intent.putExtra("webUrl", bannerBean.jumpParams.url).putExtra("title", ""));
                    }
                    break;
                }
            }

            // report the banner click
            Map<String, Object> props = new HashMap<>();
            // Reached after every jump type that did not return early, including types with no
            // case in the switch. For example, a banner with style 1 and id 7 sends a JSON object
            // holding banner_type 1 and banner_id 7 under event code "52".
            props.put("banner_type", this.bannerStyle);
            props.put("banner_id", bannerBean.id);
            String json = CommonUtils.gson.toJson(props);
            ((MyApplication) AppContextHolder.getApplication()).getAppManager().track("52", json, 2);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


}
