/*
 * Shows one book-shelf recommendation. initViews reads a serialized UserBookShelfTopBean from the
 * arguments under the key "listBean" and fills the cover image, title and recommendation text from
 * its data. The ButterKnife binding class assigns the three views, and initViews depends on them
 * being set.
 */
package com.garvebex.drama.ui.user.fragment;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.imageview.ShapeableImageView;
import com.garvebex.drama.R;
import com.garvebex.drama.resources.user.UserBookShelfTopBean;
import com.garvebex.drama.ui.base.BaseFragment;

import java.util.Map;

import analytics.ImageLoader;

public class UserBookShelfTopFragment extends BaseFragment{
    /**
     * Holds the bean read from the arguments. It stays null when the fragment has no arguments.
     */
    public UserBookShelfTopBean listBean;
    public static UserBookShelfTopFragment fragment;
    @BindView(R.id.imageView_bookPic)
    ShapeableImageView imageViewBookPic;
    @BindView(R.id.textView_bookTitle)
    TextView textViewBookTitle;
    @BindView(R.id.textView_bookDes)
    TextView textViewBookDes;

    @Override
    public int getLayoutId() {
        return R.layout.user_book_shelf_top_fragment;
    }

    @Override
    public void initData() {}

    @Override
    public void initViews() {
        // Without arguments nothing is read, and the three views keep whatever the layout gives
        // them.
        if (getArguments()!=null){
            listBean = (UserBookShelfTopBean) getArguments().getSerializable("listBean");
            ImageLoader.getInstance().loadWithErrorResource(getContext(),listBean.getAppBook().getCoverUrl(),imageViewBookPic,0);
            // Title and cover both come from the nested book object, while the description text
            // comes from the bean's own recommendation.
            textViewBookTitle.setText(listBean.getAppBook().getBookTitle());
            textViewBookDes.setText(listBean.getRecommendation());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the shared static reference when this instance is destroyed, so the field no
        // longer points at a finished fragment.
        if (fragment != null){
            fragment = null;
        }
    }

    @Override
    public void onSuccess(Object result, int requestCode, Map headers)
    {

    }

    @OnClick(R.id.imageView_bookPic)
    public void onViewClicked() {
    }
}
