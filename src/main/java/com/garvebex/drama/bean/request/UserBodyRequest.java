package com.garvebex.drama.bean.request;

import java.util.ArrayList;

public class UserBodyRequest extends BaseRequestParams {


//    otherUserId	否	String	其他用户id
//    pageNum	否	int	页数
//    pageSize	否	int	页容量
//    type	否	int	搜索类型（0:搜索作者，1:搜索书籍）
//    tagName	否	String	标签名称
//    authorId	否	String	作者id
//    bookIds	否	String[]	阅读记录的书籍id列表
//    ids	否	String[]	作者简介的书籍id列表
//    readHobby	否	String	阅读偏好
    private String other_user_id;
    private int pageNum;
    private int pageSize;
    private int type;// 0搜作者 ,1 搜书籍
    private String tagName;
    private String userName;
    private String authorId;
    private ArrayList<String> bookIds;
    private ArrayList<String> ids;
    private String readHobby;

    /**
     * Raw ArrayList parameter, so element types go unchecked and any list can be assigned to
     * bookIds.
     */
    public void setBookIds(ArrayList bookIds) {
        this.bookIds = bookIds;
    }

    public void setOther_user_id(String other_user_id) {
        this.other_user_id = other_user_id;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
