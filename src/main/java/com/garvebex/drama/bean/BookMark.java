/*
 * Records a reading position in a book: chapter, offset, text size, creation time and chapter
 * title.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;

public class BookMark implements Serializable {
    public String bookId;
    /**
     * 偏移的章节
     */
    public int chapter;
    /**
     * 偏移的位置
     */
    public int position;
    /**
     * 字体大小
     */
    public int textSize;

    /**
     * 创建时间
     */
    public long time;

    /**
     * 章节标题
     */
    public String title;

    /**
     * 章节内容，可能为空
     */
    public String desc = "";
}
