package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserPersonalInfoBean implements Serializable {
    /**
     * // 个人简介
     */
    public String personalDes;
    public String headUrl;

    public String userName;
    /**
     * Starts at -1, which is outside the 0–2 review codes listed below, so an unset status can be
     * told apart.
     */
    public int nameStatus=-1;
    public int sex;
    public String backgroundUrl;
    /**
     * Boxed, so unlike nameStatus it can be null when absent.
     */
    public Integer headStatus;
    public int isApprove;


    //    "headUrl": "string",//头像
    //            "headStatus": 0,//头像审核状态 0审核中，1 通过，2未通过
    //            "userName": "string",//用户名
    //            "nameStatus": 0,//用户名审核状态 0审核中，1 通过，2未通过
    //            "isApprove":0,  //是否已经实名认证 0未，1已
    //            "personalDes": "string",//个人简介
    //            "sex": 0,//性别 0保密,1男，2女
    //            "backgroundUrl": "string"//背景

}
