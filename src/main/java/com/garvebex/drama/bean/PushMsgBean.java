/*
 * Push message with an id, a type code that selects how target is handled, and the target string,
 * all set through the constructor.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;

public class PushMsgBean implements Serializable {
    public String msgId;
    public int msgType; // 1:内部跳页面  2：网络链接业务登录后带token跳转 3：网络链接业务未登录后带token跳转 4：fb后跳转业务
    public String target;

    public PushMsgBean(String msgId, int msgType, String target) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.target = target;
    }
}
