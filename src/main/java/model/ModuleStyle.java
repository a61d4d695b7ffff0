package model;

/**
 * Layout of a home module (HomeChildModuleTitleBean.viewStyle, 0 to 13 from the server), also the
 * adapters' view type. The banner module is built by the app itself. The ids follow the adapters'
 * order; the tree does not state the server's numbers.
 */
public enum ModuleStyle {
    module_type_banner(0),
    ContentTopicStyles(1),
    TwoColumnVertical(2),
    ThreeColumnVertical(3),
    ThreeRowHorizontal(4),
    HomeWeeklyTrends(5),
    NewSeriesStyles(6),
    NewStyles(7),
    RankingStyles(8),
    RomanceStyles(9),
    SearchHotStyles(10),
    SearchTheChartsStyles(11),
    ReservationStyles(12);

    private final int id;

    ModuleStyle(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** Null for an unknown id; the adapters fall back to TwoColumnVertical. */
    public static ModuleStyle getById(int id) {
        for (ModuleStyle style : values()) {
            if (style.id == id) {
                return style;
            }
        }
        return null;
    }
}
