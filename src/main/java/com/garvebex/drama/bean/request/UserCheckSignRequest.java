/*
 * Signing-check request; agreementNo is private and is never assigned in this class.
 */
package com.garvebex.drama.bean.request;

/**
 * @describe 检查签约
 */
public class UserCheckSignRequest extends BaseRequestParams  {

    private String agreementNo;

}
