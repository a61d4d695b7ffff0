package com.garvebex.drama.bean.request;

/**
 * Sends the install channel and two ad ids alongside the inherited device id.
 */
public class InstallSourceRequest  extends BaseRequestParams{
    public String installSource;  //安装渠道
    public String adid;   //      是  pv里面的adid
    public String gpsAdid;   //Google 广告id
}
