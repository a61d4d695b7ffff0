package com.garvebex.drama.bean.request;

import java.io.Serializable;

public class UserBookSubsectionRequest extends BaseRequestParams implements Serializable{
    /**
     * bookId	是	String	书籍id
     *     checkBookId	是	string	书籍id
     *     checkContentId	是	String	章节id
     *     draftId	否	int	草稿id
     *     state	否	int	搜索条件
     *     number	否	int	页数
     */
    public String bookId;
    public String draftId;
    public String checkContentId;
    private String checkBookId;
    private int orderBy;//排序（1=正序，2=逆序）
    public Integer state;//状态条件
    /**
     * Per the note, volumeId filters only when greater than 1. The default 0 is sent otherwise.
     */
    private int volumeId;//vid（大于1开始搜索）
    private int number;//页数


}
