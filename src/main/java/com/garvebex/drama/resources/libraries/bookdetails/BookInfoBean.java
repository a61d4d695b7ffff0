/*
 * Book record shared by the home, category and book-detail beans, held as public fields with a few
 * getters and setters. Several values come in two spellings, such as bookTitle and book_title or
 * readChapter and read_chapter. The getters return only the camelCase ones.
 */
package com.garvebex.drama.resources.libraries.bookdetails;

import com.garvebex.drama.resources.reader.ChapterBean;

import java.io.Serializable;
import java.util.List;

public class BookInfoBean implements Serializable {
/* 书 */

    public String bookId;

    public int sold;//销量

    public String book_title;

    public String bookTitle;


    public String lastChapterTime;
    public String promoteLabel;//推广标签
    public String book_intro;

    public String bookIntro;
    public String coverUrl;

    /**
     * Boxed, like discountedPrice, originalPrice and promoteFinishTime, so each can be null and
     * must be checked before unboxing. getDiscountedPrice and getOriginalPrice return the boxed
     * value unchanged.
     */
    public Integer badgeType;//角标 枚举 0-折扣 1-限免 2-预售 3-无

    public Integer discountedPrice;//原价是0 的时候 最新折扣价 如果有原价是原价，折扣价是折扣价

    public Integer originalPrice;//原价

    public Long promoteFinishTime;//活动结束时间

    public int isOnline;  //是否上线

    public int isContract; //是否签约

    public int kWordPrice;

    public int unlockedStatus; //全书解锁状态 0 未解锁 1 已解锁(事件处理)

    public  int  readChapter;  //最后阅读章节排序 0为没有阅读的
    public  String   readChapterTitle;  //最后阅读章节title 为空没有阅读
    public int payNChapter;  // 是否付费

    public int isCollect;

    public String plotlabel;
    public int adStatus = 0; // 是否是广告 0否 1是 默认是0
    public int fromSpecialCategoryId = 0; //来自哪个分类 比如女频-限免

    public int isFree;

    public CategoryBean category;

    public String userId;
    public String book_id;


    public String categoryId1Name;//一级分类名称
    public String categoryId2Name;//二级分类名称


    public List<String> tagList ;
    public List<ChapterBean> chapterList;
    public int chapterCount;
    public int isLike;
    /**
     * Defaults to 9.0 until a value is assigned; getDiscountRate returns it as stored.
     */
    public double discountRate = 9.0d;


    public String lastChapterId;
    public int read_chapter;
    public String reserveStatus; //0无预约，1已预约 2有预约但未领取 3预约已领取 null用户未登陆

    public int writingProcess;// 连载状态 ; 1-连载中 ; 2-完结; 3-暂停
    public long publishDate;
    public boolean allUnlocked; //是否全书解锁 true表示已解锁
    public String getBookId() {
        return bookId;
    }

    public String getBookIntro() {
        return bookIntro;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    /**
     * Returns the chapterList field itself, typed as a raw List.
     */
    public List getChapterList() {
        return chapterList;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public double getDiscountRate() {
        return discountRate;
    }
    public int getSold() {
        return sold;
    }
    public String getReadChapterTitle() {
        return readChapterTitle;
    }
    public int getUnlockedStatus() {
        return unlockedStatus;
    }
    public int getReadChapter() {
        return readChapter;
    }
    public Integer getDiscountedPrice() {
        return discountedPrice;
    }
    public Integer getOriginalPrice() {
        return originalPrice;
    }
    public int getFromSpecialCategoryId() {
        return fromSpecialCategoryId;
    }

    public void setFromSpecialCategoryId(int fromSpecialCategoryId) {
        this.fromSpecialCategoryId = fromSpecialCategoryId;
    }

    /**
     * The only setter for isCollect; there is no getter, so callers read the field directly.
     */
    public void setIsCollect(int val){
        this.isCollect=val;
    }

    public String  getPromoteLabel(){
        return  promoteLabel;
    }
}
