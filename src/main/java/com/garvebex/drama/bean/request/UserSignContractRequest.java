package com.garvebex.drama.bean.request;

/**
 * @describe 签约
 */
public class UserSignContractRequest extends BaseRequestParams  {

    /**
     * Per the note below, proId may be any string.
     */
    private int agreementType;
    private String proId;

    //agreementType 协议类型
    //proId  任意字符串


}
