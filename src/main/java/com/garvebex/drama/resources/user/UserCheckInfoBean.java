package com.garvebex.drama.resources.user;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCheckInfoBean implements Serializable {
    public String token = "";//		string		令牌
    public String userId = "";
    public String headurl;
    public String nickName;
    public int newestVersion = 0;//	version	1		最新版本号
    public String newestVersionUrl;//		最新版本的安装地址
    public int loginType = 0;//1	登录方式									是	int	否	1 google
    public int isNew = 0;//	是否新人	1								是	int	否
    public String c;
    public String language;//	语言		en							是	string	否
    public long timestamp = 0;//	时间戳									是	long	否
    public int todayTtotalSignVoucherNum;
    /**
     * todayAdSign and adSignVoucherNum are boxed and may be null, unlike the int counters beside
     * them.
     */
    public Integer todayAdSign;
    public int adtimesPerday;
    public int videoAdtimesPerday;
    public int taskAdtimesPerday;
    /**
     * advertisingCountdown is a String here but a Long in UserAccountInfoBean.
     */
    public String advertisingCountdown;
    public List<String> bookIntroFilterTags;
    public UserAccountInfoBean userAccount;
    public List<OpenedLanguageDto> openedLanguageList;//	开语列表	见下					是	数组	否
    public float voucherRatio = 1f;//	金币抵扣比率
    public int rewardVoucherNumPerAd;//	奖励视频达标获得金币数	10					是	Integer	否
    public Integer adSignVoucherNum;//	看视频签到获得金币数	10					是	Integer	否
    public long elapsedRealtime = 0;//	开机到目前的时间毫秒数								开机到目前的时间
    public boolean allowNoLoginPay = true;
    /**
     * settings starts as an empty map, not null; get on a missing key returns null, so unboxing
     * that result throws.
     */
    public Map<String, Integer> settings = new HashMap<>();//基础配置
    public Boolean isSendFeedback;
    public Boolean delete;
    public String minPaypoint;//最小金币值，没结构
    public int preferenceId = 1;
    public String helpPage;//help url
}
