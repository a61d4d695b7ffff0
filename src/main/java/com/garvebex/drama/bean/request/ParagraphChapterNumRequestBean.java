package com.garvebex.drama.bean.request;

/**
 * @describe 段落章节数请求
 */
public class ParagraphChapterNumRequestBean extends BaseRequestParams {

    /**
     * The starting chapter. Together with bookId and contentId it locates where counting begins.
     */
    public int chapterIndex;//章节从第几章开始
    public String bookId;//书籍id
    public String contentId;//章节id
}
