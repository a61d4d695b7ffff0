package com.garvebex.drama.bean.request;

/**
 * 根据章节获取章节内容
 */
public class ReaderCoreChapterContentRequest extends BaseRequestParams {

    // 书籍id
    public String bookId;
    //	contentId		string	章节ID
    public String contentId;
    // 准备购买 true 准备购买
    public Boolean buy;

    //广告是奖励
    public Boolean adReward;

}
