package com.garvebex.drama.resources.user;

import java.io.Serializable;

/**
 * One message-list entry; messageType and contentType take the numeric codes listed on those
 * fields.
 */
public class UserMyMessageBean implements Serializable {

    public int id;
    /**
     * 被评论人id
     */
    public String receivedUserId;
    /**
     * 发送人id
     */
    public String sendUserId;
    /**
     * 消息类型 1:回复 2评论
     */
    public int messageType;
    public String contentId;
    /**
     * 内容类型 1段评 2章节评 3书评4audioId 5广播评 6逐句评
     */
    public int contentType;
    /**
     * Boxed, so it can be null; unboxing a null into an int throws.
     */
    public Integer commentId;
    /**
     * 评论类型：1段评，2章评3书评
     */
    public Integer commentType;

    public int parentId;
    /**
     * 状态（0 未删除 1 删除）
     */
    public int messageState;
    /**
     * 创建时间
     */

    public String createTime;
    /**
     * 审核人,用户名
     */
    public String reviewUserName;
    /**
     * 发送人内容
     */
    public String commentContent;
    /**
     * 被回复人内容
     */
    public String replyContent;

    public UserBookInfoBean bookInfo;
}
