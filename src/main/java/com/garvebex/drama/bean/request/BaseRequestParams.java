/*
 * Supplies the common parameters that every request subclass inherits. At construction, field
 * initializers fill in cid 9, the app version, user id and token, device id, locale tag and
 * language, and the constructor stamps a sequence number. The version and locale lookups are
 * cached in static fields after their first success, so later requests reuse them. User id and
 * token are read afresh for each request.
 */
package com.garvebex.drama.bean.request;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.garvebex.drama.MyApplication;

import config.AppConfig;

import app.common.LogUtils2;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

import app.user.UserUtils;

import app.core.LocaleUtils;

import device.DeviceStore;

public class BaseRequestParams implements Serializable {

    //	公共变量：cid、ver、userId、token、deviId、appVer、slang
//	cid：固定值：9
    public int cid = 9;

    //	appVer：产品版本号：String类型，例：“1.2.3.4”
    public String appVer = BaseRequestParams.getVersionName();

    //	ver：内部顺序版本号：int
    public int ver = BaseRequestParams.getVersionCode();

    //	userId：用户id：登陆成功后用户唯一标识：String类型
    public String userId = UserUtils.getUserId();

    //	token：accessToken 登陆后的用户token：String
    public String token = UserUtils.getToken();

    //	deviId：设备唯一标识
    public String deviId = DeviceStore.getInstance().getDeviceId();

    //	slang：语言字符串
    public String slang = BaseRequestParams.getSlang();

    // 语言
    public String language = AppConfig.getInstance().language;

    // 请求序号，每次创建自增
    public long cmdSeq;


    public String distCode;

    public String traceInfo;

    /**
     * Shared by all requests and starting at 1, with the increment done before the read, so the
     * first request gets 2 and the next gets 3.
     */
    public static final AtomicLong cmdSeqCounter = new AtomicLong(1);
    public BaseRequestParams(){
        // incrementAndGet keeps the numbers unique even when requests are built on several
        // threads.
        cmdSeq = cmdSeqCounter.incrementAndGet();
    }

    private static String _slang;
    public static String getSlang(){
        // If the tag comes back null, the lookup is repeated on the next call.
        if (_slang == null){
            _slang = LocaleUtils.getLocaleTag();
        }
        return _slang;
    }

    private static String _appVer;
    private static int _ver;
    public static int getVersionCode() {
        // Reloads when either cache is empty; both getters fill both fields, so the lookup done
        // for the appVer initializer also serves ver.
        if (_ver == 0 || _appVer == null) {
            try {
                PackageInfo pi = MyApplication.instance.getPackageManager().getPackageInfo(
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : MyApplication.instance.getPackageName(), 0);
                _ver = pi.versionCode;
                _appVer = pi.versionName;
            } catch (Throwable e) {
                // A failure leaves the caches unset, so 0 or null is returned and the next call
                // retries.
                LogUtils2.e("getVer", e);
            }
        }
        return _ver;
    }
    public static String getVersionName() {
        if (_ver == 0 || _appVer == null) {
            try {
                PackageInfo pi = MyApplication.instance.getPackageManager().getPackageInfo(
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : MyApplication.instance.getPackageName(), 0);
                _ver = pi.versionCode;
                _appVer = pi.versionName;
            } catch (Throwable e) {
                LogUtils2.e("getVer", e);
            }
        }
        return _appVer;
    }

}
