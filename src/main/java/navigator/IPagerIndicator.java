package navigator;

/**
 * The mark under the tab titles of a CommonNavigator; it gets the pager's scroll events.
 */
public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
