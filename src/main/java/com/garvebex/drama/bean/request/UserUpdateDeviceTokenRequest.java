/*
 * Request that updates this device's push client id; set the id through the setter before the
 * request is used.
 */
package com.garvebex.drama.bean.request;

public class UserUpdateDeviceTokenRequest  extends BaseRequestParams{

    public String  pushClientId;    // 推送客户端id

    public void setPushClientId(String pushClientId) {
        this.pushClientId = pushClientId;
    }
}
