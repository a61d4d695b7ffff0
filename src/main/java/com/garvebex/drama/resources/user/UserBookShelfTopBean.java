/*
 * Serializable shelf recommendation slot with private fields; only appBook and recommendation have
 * getters, and the inner AppBookBean exposes only its title and cover URL.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserBookShelfTopBean implements Serializable {
    /**
     * id	integer($int64)	推荐位id
     * state	string	推荐位状态 1.在线 0.下线
     * createTime	string	推荐到书架时间
     * bookId	integer($int32)	绑定的书籍id
     * recommendation	string	推荐语
     * appBook	object	推荐位在线状态时才有值
     */
    private int id;
    private String state;
    private String createTime;
    private int bookId;
    private String recommendation;
    private AppBookBean appBook;


    public AppBookBean getAppBook() {
        return appBook;
    }

    public String getRecommendation() {
        return recommendation;
    }

    /**
     * Inner, non-static class, so each AppBookBean belongs to an enclosing UserBookShelfTopBean
     * instance.
     */
    public class AppBookBean implements Serializable {
        private String bookId;
        private String bookTitle;

        public String getBookTitle() {
            return bookTitle;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        private String coverUrl;
        private int totalLikeNum;
        private int categoryId2;
        private int popularValue;
        private int wordCount;
        private String plotlabel;
        private String authorName;
        private String bookIntro;


    }

    /**
     * Package-private, so only code in this package can read or set it.
     */
    boolean isCheck = false;
}
