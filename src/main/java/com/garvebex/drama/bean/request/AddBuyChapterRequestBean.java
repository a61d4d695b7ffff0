package com.garvebex.drama.bean.request;

/**
 * @describe 添加购买的章节
 */
public class AddBuyChapterRequestBean extends BaseRequestParams {
    /**
     * 书籍id
     */
    public String  bookId;
    /**
     * 章节id
     */
    public String contentId;
    /**
     * 购买方式（1：金币，2：vip）
     */
    public int  buyType;
}
