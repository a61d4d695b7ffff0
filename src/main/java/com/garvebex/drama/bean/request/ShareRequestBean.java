package com.garvebex.drama.bean.request;

public class ShareRequestBean  extends BaseRequestParams {

    /**
     * contentId string	章节ID
     *     type	int	分享类型(1:书籍, 2是 章节 , 3:短剧)
     */
    public String contentId;
    /**
     * type picks what contentId refers to: a book, a chapter or a drama.
     */
    public int type;
}
