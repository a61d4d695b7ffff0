package listener;

/**
 * Page callbacks of a banner pager; position is the banner's index in its list.
 */
public interface BannerPageListener {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
