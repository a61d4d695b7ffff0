package com.garvebex.drama.bean.request;

import java.io.Serializable;

/**
 * @describe 添加/修改章节信息
 */
public class UserAddChapterInfoRequest extends BaseRequestParams implements Serializable {
    /**
     * draftId	否	int	草稿章节id
     */
    public String draftId;
    /**
     * bookId	是string	书籍id
     */
    public String checkBookId;
    /**
     * contentId	是	String	章节id
     */
    public String checkContentId;


    /**
     * volumeId	是	String	vid卷id
     */
    public String volumeId;


    /**
     * title	否	String	卷标题
     */
    public String volumeTitle;


    /**
     * title	是	String	章节标题
     */
    public String title;


    /**
     * type	是	Int	0.文本，1.图片，2.语言 3.视频
     */
    public int type;


    /**
     * contentType	是	String	0.text类型，1.url类型
     */
    public String contentType;

    /**
     * content	是	string	内容
     */
    public String content;


    /**
     * sort	是	int	排序
     */
    public int sort;


    /**
     * bookState	是	int	章节状态(0:正常1:过滤)
     */
    public int bookState;


    /**
     * uploadStatus	是	int	章节上传状态(0:待上传 1:上传中 2:上传成功 3:上传失败)
     */
    public int uploadStatus;

    /**
     * isFree	否	String	1=设置免费 0=设置付费
     */
    public String isFree;
    /**
     * wordsCount 否 String 字数
     */
    public String wordsCount;


}
