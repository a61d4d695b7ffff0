/*
 * Serializable search result mixing book fields, illustration fields, counters and a nested user
 * summary in one flat record. Strings and the boxed isCollect start null; every int counter starts
 * at 0 and isLike at false. GiveUserInfoBean repeats userId, userName and headimgurl, which also
 * appear at top level.
 */
package com.garvebex.drama.resources.search;

import com.garvebex.drama.resources.bookstore.BookStoreCategoryBean;

import java.io.Serializable;

public class ClassifiedSearchDto implements Serializable {

    public String bookId;
    public int kWordPrice;
    public String bookName;
    //收藏标签 前端自定义字段
    public Integer isCollect;

    public String bookTitle;
    public BookStoreCategoryBean category;
    public String authorName;
    public int likeNum;
    public String bookIntro;
    public String createTime;
    public String updateTime;
    /**
     * insetId is a String here but an int in SearchIllustrationDto, so values cannot be copied
     * across directly.
     */
    public String insetId;
    public String insetTitle;
    public String insetUrl;
    public String insetIntro;
    public int userId;
    public String userName;
    public String editAccountName;
    public int isApprove;
    public int state;
    public int level;
    public int isDelete;
    public int isOnline;
    public int commentNum;
    public int fansNum;
    public int collectNum;
    public int rewardNum;
    public int realFansNum;
    public int totalCoinReward;
    public String coverUrl;
    public int type;//1	小说 2	插画 3	静止插图 4	立绘
    public String roleName;
    public String roleLabel;
    public int isFree;
    public int payNChapter;
    public String lastChapterTime;
    public boolean isLike;
    public int isCpbook;
    public int isSole;
    public String headimgurl;


    public GiveUserInfoBean userInfo;

    /**
     * Inner, non-static class, so creating one needs an enclosing ClassifiedSearchDto instance.
     */
    public class GiveUserInfoBean implements Serializable{
        /**
         * userId	integer($int32)
         * userName	string
         * headimgurl	string
         */

        public int userId;
        public String userName;
        public String headimgurl;
    }

}
