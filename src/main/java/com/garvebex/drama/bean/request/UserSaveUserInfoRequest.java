package com.garvebex.drama.bean.request;

public class UserSaveUserInfoRequest extends BaseRequestParams {

//    type	int	0=姓名，1=手机号，2=邮箱，3=qq号，4=性别，5=个人地址，6=备注



    private String realName; //姓名
    /**
     * type picks which single field is saved, from 0 for name through 6 for the note.
     */
    private int type;
    private String address;// 个人住址
    private String personalDes; // 个人备注
    private String qq;         // qq 号
    private String email; // 邮箱
    private String phone; // 手机号


    private int sex; //性别 1=男 2=女 3=保密
}
