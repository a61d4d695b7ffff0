package indicator;

/**
 * A tab title of a CommonNavigator. enterPercent / leavePercent run 0..1 while the pager scrolls
 * towards / away from this title's page; leftToRight is the scroll direction.
 */
public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
