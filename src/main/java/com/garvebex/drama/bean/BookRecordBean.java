/*
 * Holds the current book and content ids; chapter starts at 1 and pagePos at 0.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;

public class BookRecordBean implements Serializable {

    public String bookId;  // 当前的短剧集
    public String contentId; // 当前的集号
    private int chapter =1;
    private int pagePos;

}
