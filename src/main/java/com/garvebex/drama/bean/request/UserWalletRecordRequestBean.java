package com.garvebex.drama.bean.request;

/**
 * @describe 金币获取记录Bean
 */
public class UserWalletRecordRequestBean extends BaseRequestParams {

    //	pageNum	是	int	页数
    //	pageSize	是	int	页容量
    //	search	否	string	描述（订单号）
    //	messageType	否	int	消息类型（1-普通消息，2-奖励消息 ）
    //	date	否	String	时间（字符串时间戳,例： 20210615）
    //	linkType	是	enum	-1-全部，0-消费，1-充值

    private Integer messageType;// 消息体类型
    private int pageNum;//页 数
    /**
     * Defaults to 10 rows. linkType defaults to 0, which the note lists as consumption, not all
     * (-1).
     */
    private int pageSize = 10;//页 容量
    private int linkType;
    private String search;
    private String date;//日期


    /**
     * messageType is boxed, so null can leave the message type unset.
     */
    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
