/*
 * Read-only view of one received reward: its type code, coin and voucher counts, and creation
 * time. Only getters are declared, so nothing in this class assigns the private fields after
 * construction.
 */
package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserRewardDetailsBean implements Serializable {

    /**
     * 接收类型（1金币 4抵扣券）
     */
    private int receiveType;
    /**
     * 接收金币数量
     */
    private int receiveCoinNum;
    /**
     * 接收抵扣券数量
     */
    private int receiveVoucherNum;
    /**
     * 创建时间
     */
    private String createTime;

    public int getReceiveType() {
        return receiveType;
    }

    public int getReceiveCoinNum() {
        return receiveCoinNum;
    }

    public int getReceiveVoucherNum() {
        return receiveVoucherNum;
    }

    public String getCreateTime() {
        return createTime;
    }
}
