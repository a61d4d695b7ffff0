/*
 * Book record for the library and shelf, kept as public fields, with nested category info and a
 * list of child BookInfo entries in content.
 */
package com.garvebex.drama.resources.libraries;

import com.garvebex.drama.resources.bookstore.BookStoreCategoryBean;

import java.io.Serializable;
import java.util.List;

public class BookInfo implements Serializable {

    /**
     * String constants offered to callers as shelf markers; nothing in this class reads them.
     */
    public static final String SHELF_ADD_FLAG = "+";
    public static final String SHELF_EMPTY_FLAG = "empty";

    public String id;  //书籍id
    public String userId;
    public String authorId;
    public String coverUrl;
    public String site;
    public String state;
    public String cOrder;
    public String name;
    public Integer isCollect;
    public boolean join_bookcase;

    public String title;   //书籍

    /**
     * Starts as an empty string rather than null, unlike the other String fields.
     */
    public String bookId = "";   //书籍

    public String bookTitle;

    public String contentId;
    public int totalLikeNum;
    public String authorName;
    public int wordCount;
    public String link;
    public int isOnline;
    public String bookIntro;
    public int kWordPrice;
    public String lastChapterTime;
    public BookStoreCategoryBean category; // 书籍分类
    public int channelId;
    public int chapterCount;
    public int popularValue;  //搜索热度
    public String plotlabel;
    public Integer writingProcess;
    public String createTime;
    /**
     * Entries of the same type, so one BookInfo can hold a list of further books.
     */
    public List<BookInfo> content;


}
