package com.garvebex.drama.bean.request;

import java.io.Serializable;

/**
 * @describe 购买章节实体类
 */
public class BuyChapterDto implements Serializable {

    //支付结果(0=失败；1=成功)：int
    public int payResult;

    //购书后用户钱包余额(金币)：int
    public int coinBalance;


}
