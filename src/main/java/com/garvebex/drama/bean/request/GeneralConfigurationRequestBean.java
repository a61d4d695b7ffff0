package com.garvebex.drama.bean.request;

/**
 * @describe 通用配置参数
 */
public class GeneralConfigurationRequestBean extends BaseRequestParams {
    /**
     * key  需要获取的value对应的key
     */
    public String  key;
    /**
     * 需要获取的value对应的编译后的key,多个key使用英文,隔开：String
     */
    public String keys;
}
