package com.garvebex.drama.resources.user;

import java.io.Serializable;
import java.util.List;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Feedback entry; its type value also serves as the adapter item type.
 */
public class UserMyFeedBackBean implements Serializable, MultiItemEntity {
    public String email;//用户邮箱
    public String content;//反馈内容
    public long id;//消息id
    public String createTime;//创建时间
    public int type;//反馈类型	0  1 BUG命令 2内容问题 3登录问题 4 付费问题 5优化意见 6建议投稿 7其他
    public List<String> pics;//反馈相关图片的七牛云地址

//    id	long	是	消息id
//    type	int	是	反馈类型	0  1 BUG命令 2内容问题 3登录问题 4 付费问题 5优化意见 6建议投稿 7其他
//    email	string	是	用户邮箱
//    pics	Array	否	反馈相关图片的七牛云地址
//    content	string	是	反馈内容
//    createTime	string	是	创建时间

    @Override
    public int getItemType() {
        // Each feedback type, 0 to 7, becomes its own item type.
        return type;
    }
}
