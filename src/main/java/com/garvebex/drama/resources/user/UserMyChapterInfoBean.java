package com.garvebex.drama.resources.user;

import java.io.Serializable;

/**
 * Ids are ints here, as in the sample, while ChapterBean keeps contentId as a String.
 */
public class UserMyChapterInfoBean implements Serializable {
//"bookId": 8,
//            "contentId": 93,
//            "content": "<p><BR></p>...........",
//            "contentType": 0,
//            "sort": 9,
//            "state": 1,
//            "title": "第九章 合作",
//            "volumeId": 3,
//            "volumeTitle": "第一卷 千羽飞鸽",
//            "wordsCount": 2648,
//            "isFree": 0
    public int bookId;
    public int contentId;
    public String content;
    public int contentType;
    public int sort;
    public int state;
    public String title;
    public int volumeId;
    public String volumeTitle;
    public int isFree;

    public int wordsCount;


}
