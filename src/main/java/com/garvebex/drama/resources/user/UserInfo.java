/*
 * Serializable user state whose defaults are empty-string id and token, guest login type, ratio 1
 * and preference 1.
 */
package com.garvebex.drama.resources.user;

import model.LoginType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfo implements Serializable {
    public String userId = "";
    public String token = "";
    public String headurl;
    public String nickName;
    public int loginType = LoginType.GUEST.getId();
    public int isNew = 0;
    public long timestamp = 0;
    public String c;
    /**
     * Boxed Booleans here start null, which is distinct from false.
     */
    public Boolean enDefault2es;
    public float voucherRatio = 1f;
    public long elapsedRealtime = 0;
    public boolean allowNoLoginPay = true;//控制未登录是否可以使用支付渠道 true会弹出登录框
    public int preferenceId = 1;//用户选择的语言 默认1 新配置
    /**
     * final fixes only the map reference; entries can still be added or removed, and the map is
     * never null.
     */
    public final Map<String, Integer> settings = new HashMap<>();
    public Boolean isSendFeedback;
    public List<String> bookIntroFilterTags;
    public List<OpenedLanguageDto> openedLanguageList;
}
