package com.garvebex.drama.bean.request;

// 推送消息反馈
public class PushMsgFeedbackRequest  extends BaseRequestParams{
  //  type  msgid2
    public int type;    // 类型（1:打开 2:删除）
    /**
     * msgid2 names the pushed message. type 1 means opened, 2 means deleted.
     */
    public String msgid2; // 正在推送消息的msgid2

    public String pushClientId;     //   String	否	推送客户端id
}
