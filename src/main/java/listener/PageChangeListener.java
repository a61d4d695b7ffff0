/*
 * Callback contract for a paged view: page selection, scroll progress, scroll-state changes, and
 * refresh and reset notices.
 */
package listener;

public interface PageChangeListener {
    // 当页面被选中时的回调，参数为页面索引
    void onPageSelected(int position);

    // 页面滚动过程中的回调
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    // 页面滚动状态改变的回调
    void onPageScrollStateChanged(int state);

    void onPageRefresh();
    
    void onPageReset();
}
