/*
 * Holds one book-store banner entry as plain public fields: book details, counters, a jump target
 * and a nested appBook. Every type here is Serializable, so the whole object, nested parts
 * included, can be passed or stored as one unit.
 */
package com.garvebex.drama.resources.bookstore;

import java.io.Serializable;

public class BookStoreBannerListBean implements Serializable {
    /**
     * 书籍id
     */
    public String bookId;
    /**
     * 书籍书名
     */
    public String bookTitle;
    /**
     * 书籍作者
     */
    public String authorName;
    /**
     * 书籍简介
     */
    public String bookIntro;
    /**
     * 书籍创建时间
     */
    public String createTime;
    /**
     * 字段介绍
     */
    public String plotlabel;
    /**
     *最新章节更新时间
     */
    public String lastChapterTime;
    public int userId;
    /**
     * 书籍一级分类
     */
    public int categoryId1;
    /**
     * 书籍二级分类
     */
    public int categoryId2;
    /**
     * 书籍渠道id
     */
    public int channelId;
    public int isFree;
    public int id;
    public int isContract;
    /**
     * 书籍字数
     */
    public int wordCount;
    /**
     * 喜欢数
     */
    public int totalLikeNum;
    /**
     * 收藏数
     */
    public int totalCollectNum;
    /**
     * 打赏数
     */
    public int totalRewardNum;
    /**
     * 热搜排名
     */
    public int popularValue;
    /**
     * 一句话书评
     */
    public int pithyCommentNum;
    /**
     * 长评数
     */
    public int easyCommentNum;
    /**
     * 书籍封面
     */
    public String coverUrl;
    /**
     * 是否上线
     */
    public int isOnline;
    public int kWordPrice;
    /**
     * 章节数
     */
    public int chapterCount;
    public int payNChapter;
    /**
     * 图片地址
     */
    public String imgUrl;
    /**
     * 书籍进度
     */
    public int writingProcess;
    /**
     * 最新章节
     */
    public int lastChapterId;
    /**
     * 跳转的链接
     */
    public String jumpUrl;
    /**
     * 跳转的类型
     */
    public int jumpId;
    /**
     * Nested book summary whose isFree is a String, unlike the int isFree on the outer bean.
     */
    public AppBook appBook;

    /**
     * Inner, non-static class, so each AppBook instance is tied to an enclosing
     * BookStoreBannerListBean and cannot be created without one.
     */
    public class AppBook implements Serializable{
        public CategoryBean category;
        public String bookTitle;
        public String isFree;
    }
    /**
     * A separate type from com.garvebex.drama.resources.libraries.bookdetails.CategoryBean: it
     * adds site and has only the default constructor.
     */
    public class CategoryBean implements Serializable {
        public int site;
        public String name;
        public int categoryId;
    }
}
