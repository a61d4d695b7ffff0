/*
 * Carries a type code with channel, uuid, target, creative and distribution code strings.
 */
package com.garvebex.drama.bean;

import java.io.Serializable;

public class ClipboardDecrypterBean implements Serializable {
    public int type; // 1:视频详情 3M3U8 4www
    public String ad_channel; // 渠道
    public String uuid;
    public String targetId;
    public String creative_id;
    public String distCode;
}
