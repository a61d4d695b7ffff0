/*
 * Shows a module's books as tappable tags in a TagFlowLayout, with the first two tags highlighted.
 * bind sets the title, looks up the flow layout once and installs one tag-click listener. Each
 * bind then gives the layout a new TagAdapter built on the module's current rows. A tap uploads a
 * click event for the book and opens the video player with the value 6 and empty extras. No
 * exposure events are sent from this holder.
 */
package com.garvebex.drama.adapter.bookstore.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.bookstore.HomeModuleVo;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
import com.garvebex.drama.videoplayer.business1.VideoPlayerActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

import app.api.EventReporter;

public class SearchHotStylesHolder extends BaseViewHolder {

    public Context context;
    public HomeModuleVo homeModule;
    public View itemView;
    public TagFlowLayout tagLayout;
    public boolean initialized = false;

    public boolean titleHidden;

    public SearchHotStylesHolder(View itemView, boolean titleHidden) {
        super(itemView);
        this.itemView = itemView;
        this.titleHidden = titleHidden;
    }

    public void bind(Context context, HomeModuleVo homeModule) {
        this.context = context;
        this.homeModule = homeModule;
        if (this.homeModule == null) {
            return;
        }
        setText(R.id.bookStore_moduleName, homeModule.moduleBean.title);
        // The flow layout is looked up only on the first bind and reused afterwards.
        if(tagLayout == null){
            tagLayout = getView(R.id.flowLayout_tag);
        }
        if(!initialized){
            // the listener is set only once, so it reads the module currently bound to the holder
            tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    HomeModuleVo currentModule = SearchHotStylesHolder.this.homeModule;
                    if (currentModule != null){
                        List<BookInfoBean> beanList = currentModule.moduleBean.jmRecommendBookPage.rows;
                        if (beanList != null){
                            // The tag position indexes the same rows list the current TagAdapter
                            // was built from, since both come from the module bound last.
                            BookInfoBean item = beanList.get(position);
                            if (item != null){
                                EventReporter.getInstance().uploadExposureAndClick("20", item.bookId);
                                VideoPlayerActivity.start2(SearchHotStylesHolder.this.context, item.bookId, 6,"");
                            }
                        }
                    }

                    return false;
                }
            });
            initialized = true;
        }
        // A fresh TagAdapter on every bind rebuilds all tags from the new rows, so no tag views
        // from a previous module remain.
        tagLayout.setAdapter(new TagAdapter<BookInfoBean>(homeModule.moduleBean.jmRecommendBookPage.rows) {
            @Override
            public View getView(FlowLayout parent, int position, BookInfoBean item) {
                return this.createTagView(parent, position, item);
            }

            private View createTagView(FlowLayout parent, int position, BookInfoBean item) {
                // Inflating with tagLayout as the parent but attachToRoot false gives the tag the
                // flow layout's layout params, while the flow layout adds the view itself.
                View tagView = LayoutInflater.from(context).inflate(R.layout.home_child_item_search_hot_flow_tag, tagLayout, false);
                View llSearchFlowTag = tagView.findViewById(R.id.ll_search_flow_tag);
                ImageView bookStoreItemSearchHotFlowTagImageView = (ImageView)tagView.findViewById(R.id.bookStore_iv_hot);
                TextView mTvHot =(TextView) tagView.findViewById(R.id.bookStore_tv_hot);
                mTvHot.setText(item.bookTitle);
                // Only the first two tags get the hot icon, highlight color and stroked
                // background. The others keep the defaults from the layout, because each tag view
                // is freshly inflated and needs no reset.
                if ( position == 0 || position == 1 ) {
                    bookStoreItemSearchHotFlowTagImageView.setVisibility(View.VISIBLE);
                    int color = context.getColor(R.color.color_FA706D);
                    mTvHot.setTextColor(color);
                    llSearchFlowTag.setBackgroundResource(R.drawable.main_shape_stroke_de6562_43);
                }
                return tagView;
            }


        });
    }

}
