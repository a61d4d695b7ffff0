/*
 * Email-binding request: the common parameters plus the email address to bind.
 */
package com.garvebex.drama.bean.request;

// 绑定邮箱
public class BindEmailRequest extends BaseRequestParams {
    public String  email;
}
