/*
 * Describes one child-page module: display settings plus the page of books it shows, held in
 * jmRecommendBookPage.
 */
package com.garvebex.drama.resources.bookstore;

import java.io.Serializable;

public class HomeChildModuleTitleBean implements Serializable {
    public String id;
    public Integer moduleId;
    public String title;
    public String backgroundImg;
    public String titleImg;
    public String textColor;
    public Integer tagId;
    public Integer viewStyle;
    public Integer sort;
    public Integer labelTypeBitSet;

    public HomeChildModuleBean jmRecommendBookPage;

    /**
     * 书单是否为空
     */
    public boolean isBookPageEmpty() {
        // A null page counts as empty; otherwise this defers to isRowsEmpty, so a page whose rows
        // are null is also empty.
        return jmRecommendBookPage == null || jmRecommendBookPage.isRowsEmpty();
    }
}
