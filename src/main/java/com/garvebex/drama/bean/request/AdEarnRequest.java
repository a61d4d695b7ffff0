package com.garvebex.drama.bean.request;

/**
 * adEarn is kept as a String, not a number. currencyCode names its unit.
 */
public class AdEarnRequest extends BaseRequestParams {

    // ecpm
    public String  adEarn;
    // 理财类型  1: FB ; 2 : GOOGLE
    public int adEarnType;
    // 预估价值货币符号
    public String currencyCode;
}
