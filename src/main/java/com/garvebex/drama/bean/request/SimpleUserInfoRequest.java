package com.garvebex.drama.bean.request;

/**
 * Looks up another user by otherUserId. The common fields identify the caller.
 */
public class SimpleUserInfoRequest  extends BaseRequestParams{

//    otherUserId	是	String	其他用户id
    private String otherUserId;

}
