package com.garvebex.drama.bean.request;

import java.util.List;

/**
 * @describe 获取验证码
 */
public class UserUrCodeRequest extends BaseRequestParams{
    public String phone;//手机号

    public int x;//0 未知 1 男 2女 3 保密

    //categoryIds	否	Int[]	分类ids,需要在发布草稿或者发布文档时传
    public  List<Integer> categoryIds;

    /**
     * years and preferenceId are boxed, so they can stay null when not sent.
     */
    public Integer years;  // 作者年龄

    public Integer preferenceId; // 偏好id


}
