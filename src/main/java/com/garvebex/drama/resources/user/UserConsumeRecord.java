package com.garvebex.drama.resources.user;

import java.io.Serializable;

public class UserConsumeRecord implements Serializable {
    public Integer id;//消费记录统一id,唯一标识
    public String consumeTitle;//消费类型标题
    public String consumeSubtitle;//消费类型描述
    public Integer consumeType;//消费类型 取UserConsumeRecordType
    public String createTime;//消费时间
    /**
     * Ints, so an absent amount reads as 0 rather than null.
     */
    public int consumeVoucherNum;//金币消耗
    public int consumeCoinNum;//金币种子消耗
}
