/*
 * Recommended book entry with ranking, heat value and word and like counts.
 */
package com.garvebex.drama.resources.libraries.bookdetails;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class GetOrangeGirlRecommendBean implements Serializable {

    public String authorName;
    public int bookId;
    public String bookIntro;
    @Nullable
    public String score; // 评分

    public String bookTitle;
    public long popularValue; // 热度值
    public int rankingNum; // 排名
    public String  coverUrl;
    public String  plotlabel; // 字段介绍
    public long wordCount;
    public long totalLikeNum;
    public int  categoryId2;

}
