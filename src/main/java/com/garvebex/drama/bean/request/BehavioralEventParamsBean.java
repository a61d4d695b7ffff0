package com.garvebex.drama.bean.request;

import java.io.Serializable;

/**
 * Not a BaseRequestParams subclass, so it carries no common fields and no cmdSeq.
 */
public class BehavioralEventParamsBean implements Serializable {

     public String id;
     public String distCode;
     public String uuid;


     public String creative_id;// 创意id 对应 广告id
     public String episode_id; // 当前第几集
     public String url; // Url
     public String ad_channel;  // 公共参数 渠道

     public String is_free; // 是否免费
}
