package navigator;

import android.content.Context;

import indicator.IPagerTitleView;

/**
 * Titles and indicator of a CommonNavigator; the navigator reads them again on
 * notifyDataSetChanged. getIndicator may return null for no indicator.
 */
public abstract class PagerNavigatorAdapter {
    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int position);

    public abstract IPagerIndicator getIndicator(Context context);
}
