package com.garvebex.drama.bean.request;

import java.io.Serializable;
import java.util.List;

/**
 * @describe  用户反馈
 */
public class UserAddFeedBackRequest extends BaseRequestParams implements Serializable {
    /**
     * 反馈内容（非必填）：String
     */
    public String content;
    /**
     * 补充邮箱（非必填）：String
     */
    public String email;

    /**
     *  图片(非必填)：String[]
     */
    public List<String> pics;

    //extra	否	String	额外字段，根据不同的反馈渠道传不同的参数格式
    public String extra;
}
