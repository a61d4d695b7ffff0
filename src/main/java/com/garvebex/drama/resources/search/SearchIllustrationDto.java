/*
 * Serializable illustration search record of ids, texts, string timestamps and int counters and
 * flags, defaulting to null or 0.
 */
package com.garvebex.drama.resources.search;

import java.io.Serializable;

public class SearchIllustrationDto implements Serializable {
    public String bookId;
    public String authorName;
    public int likeNum;
    public String createTime;
    public String updateTime;
    /**
     * An int here, unlike the String insetId of ClassifiedSearchDto.
     */
    public int insetId;
    public String insetTitle;
    public String insetUrl;
    public String insetIntro;
    public int userId;
    public String editAccountName;
    public int state;
    public int level;
    public int isDelete;
    public int isOnline;
    public int commentNum;
    public int collectNum;
    public int rewardNum;
    public int type;//    1	小说 2	插画 3	静止插图 4	立绘
    public String roleName;
    public String roleLabel;


}
