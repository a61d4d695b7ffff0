/*
 * Serializable book record of string details, int statistics and codes, and a nested
 * BookStoreCategoryBean alongside the plain categoryId1 and categoryId2.
 */
package com.garvebex.drama.resources.user;

import com.garvebex.drama.resources.bookstore.BookStoreCategoryBean;

import java.io.Serializable;

public class UserBookInfoBean implements Serializable {
    /**
     * bookId and userId are Strings here, while channelId and the category ids are ints.
     */
    public String bookId;
    public String bookTitle;
    public String authorName;
    public String bookIntro;
    public String coverUrl;
    public String lastChapterTime;
    public String lastChapterId;
    public String userId;
    public String createTime;
    public int totalLikeNum;
    public int totalCollectNum;
    public int totalRewardNum;
    public int payNChapter;
    /**
     * categoryId1 and categoryId2 are separate from category; nothing in this class keeps them in
     * sync.
     */
    public int categoryId1;
    public BookStoreCategoryBean category;
    public int categoryId2;
    public String plotlabel;
    public int kWordPrice;
    public int popularValue;
    public int wordCount;
    public int writingProcess;
    public int chapterCount;
    public int easyCommentNum;
    public int pithyCommentNum;
    public int isContract;
    public int channelId;
    public int isOnline;
}
