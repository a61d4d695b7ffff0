/*
 * Serializable event carrying a chapter index and a type code, which the three constants 1 to 3
 * name.
 */
package com.garvebex.drama.resources.reader;

import java.io.Serializable;

public class EventCatalogSubscription implements Serializable {
    public static final int Type_BuyOneChapter = 1;
    public static final int Type_BuyAllChapter = 2;
    public static final int Type_ReloadAllChapter = 3;
    public int chapterIndex;
    public int type;
}
