/*
 * One chapter row for the chapter list, with purchase, read and price state.
 */
package com.garvebex.drama.resources.libraries.bookdetails;

import java.io.Serializable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChapterByListSuccessBean implements MultiItemEntity, Serializable {

    public String title;
    public String bookId;

    public String contentId;

    public int isBuy;
    public int isRead;
    public int isFree;  // 0=收费，1=限免
    public int price;
    public int sort;

    public int contentType;

    @Override
    public int getItemType() {
        return contentType;
    }

}
