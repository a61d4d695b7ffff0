/*
 * Represents one entry of a user's reading history: the book read, the read time as formatted
 * text, the chapter order and a selection flag. The nested AppBookBean carries the book's ids,
 * title, author, cover, word count, isCollect and sold ints, and its category.
 */
package com.garvebex.drama.resources.user;

import com.garvebex.drama.resources.bookstore.BookStoreCategoryBean;

import java.io.Serializable;

public class UserReadRecordBean implements Serializable {
    public int id;
    /**
     * 书籍信息
     */
    public AppBookBean appBook;
    /**
     * 阅读时间,yyyy-MM-dd HH:mm:ss
     */
    public String readTime;
    /**
     * 阅读章节ID
     */
    public int cOrder;
    /**
     * 是否选择
     */
    public boolean isCheck;

    public class AppBookBean  implements Serializable{
        public String bookId;
        public String bookTitle;
        public String userId;
        public int wordCount;
        public String coverUrl;
        public String authorName;
        public int isCollect;
        public int sold;
        public BookStoreCategoryBean category;


    }


}
