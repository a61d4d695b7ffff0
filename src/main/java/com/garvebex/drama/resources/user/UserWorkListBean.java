/*
 * One row of a user's works list: ids, cover and inset image URLs, title, author, owner id,
 * category, a review or publish state code and a popularity value.
 */
package com.garvebex.drama.resources.user;

import com.garvebex.drama.resources.bookstore.BookStoreCategoryBean;

import java.io.Serializable;

public class UserWorkListBean implements Serializable {

    public String id;
    public String bookId;
    public String coverUrl;
    public String bookTitle;
    public String authorName;
    public String userId;
    public BookStoreCategoryBean category;

    //1已保存草稿(未提交)2作品审核(提交正在审核)3 审核中(已通过) 4 审核不通过 5被屏蔽 6公开中(已通过且公开) NULL正在编辑(不能删除,审核通过状态,)
    public int state;
    public String insetUrl;
    public int popularValue;

}
