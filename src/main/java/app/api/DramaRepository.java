/*
 * Sends the app's requests to the drama backend and returns each result only through a callback.
 * Most methods follow one path. They build a request bean, copy its cmdSeq into a small reqParams
 * map, and take a Flowable from the DramaApiService proxy made by createService. They then wrap
 * the caller's ResultCallback in an HttpResultSubscriber tagged with a cmdClass, pass it to
 * toSubscribe and add it to the caller's ListCompositeDisposable, so disposing that composite
 * cancels the call. Three background calls (crash log, push feedback, order verification) instead
 * run on the RxJava io scheduler with no Context and a cmdClass of 0, and handle their results in
 * an inline callback.
 */
package app.api;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.garvebex.drama.MyApplication;
import com.garvebex.drama.bean.ChargeCoinPackageVipConfigBean;
import com.garvebex.drama.bean.HttpResult;
import com.garvebex.drama.bean.UniversalPopupBean;
import com.garvebex.drama.bean.request.AdEarnRequest;
import com.garvebex.drama.bean.request.BaseRequestParams;
import com.garvebex.drama.bean.request.CrashLogRequest;
import com.garvebex.drama.bean.request.DeleteReadRecordRequest;
import com.garvebex.drama.bean.request.GeneralConfigurationRequestBean;
import com.garvebex.drama.bean.request.InstallSourceRequest;
import com.garvebex.drama.bean.request.MylistRqusest;
import com.garvebex.drama.bean.request.PushMsgFeedbackRequest;
import com.garvebex.drama.bean.request.RechageListRequest;
import com.garvebex.drama.bean.request.UniversalPopupRequestBean;
import com.garvebex.drama.bean.request.UserAddFeedBackRequest;
import com.garvebex.drama.bean.request.UserAttributionReportRequest;
import com.garvebex.drama.bean.request.UserBodyRequest;
import com.garvebex.drama.bean.request.UserCreateOrderRequest;
import com.garvebex.drama.bean.request.UserFeedbackListRequestVo;
import com.garvebex.drama.bean.request.UserLoginRequest;
import com.garvebex.drama.bean.request.UserReadTimeRequest;
import com.garvebex.drama.bean.request.UserSettings;
import com.garvebex.drama.bean.request.UserUpdateDeviceTokenRequest;
import com.garvebex.drama.bean.request.UserVerifyGoogleOrderRequest;
import com.garvebex.drama.bean.request.UserWalletRecordRequestBean;
import com.garvebex.drama.resources.category.AllCategoryBean;
import com.garvebex.drama.resources.main.CheckNewVersionBean;
import com.garvebex.drama.resources.main.GeneralConfigurationListBean;
import com.garvebex.drama.resources.main.MainListDataBean;
import com.garvebex.drama.resources.user.AdRewardBean;
import com.garvebex.drama.resources.user.AttributionPlatformReportInfoBean;
import com.garvebex.drama.resources.user.FirstChargeBean;
import com.garvebex.drama.resources.user.LoginInfoBean;
import com.garvebex.drama.resources.user.PaymentMethodListBean;
import com.garvebex.drama.resources.user.ReadTimeBean;
import com.garvebex.drama.resources.user.UserAccountChargeBean;
import com.garvebex.drama.resources.user.UserAccountInfoBean;
import com.garvebex.drama.resources.user.UserAccountOrderInfoBean;
import com.garvebex.drama.resources.user.UserBookShelfBean;
import com.garvebex.drama.resources.user.UserCheckInfoBean;
import com.garvebex.drama.resources.user.UserCoinAndVipRechargeBean;
import com.garvebex.drama.resources.user.UserConsumeRecord;
import com.garvebex.drama.resources.user.UserCrashBean;
import com.garvebex.drama.resources.user.UserMyFeedBackBean;
import com.garvebex.drama.resources.user.UserMyMessageBean;
import com.garvebex.drama.resources.user.UserPersonalHomeHeadBean;
import com.garvebex.drama.resources.user.UserReadRecordBean;
import com.garvebex.drama.resources.user.UserRewardDetailsBean;
import com.garvebex.drama.resources.user.UserWalletRecordBean;

import app.AppContextHolder;
import ad.AdRequestParams;
import app.base.BaseRepository;
import callback.ResultCallback;
import app.common.CommonUtils;
import app.common.CrashHandler;
import app.common.LogUtils2;
import app.common.ResultCode;
import app.pay.PayCallback;
import app.request.HttpResultSubscriber;
import app.user.AttributionInfo;
import user.UserInfoManager;

import io.reactivex.Flowable;
import io.reactivex.internal.disposables.ListCompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Repository of request methods that all return void. Results, when a request is sent at all,
 * arrive only through the given callback. Several methods share one backend endpoint, so the
 * cmdClass passed to HttpResultSubscriber is what lets a single ResultCallback tell their
 * responses apart.
 */
public final class DramaRepository extends BaseRepository {

    /**
     * Shared repository handed out by getInstance; it is null until the first getInstance call
     * creates it.
     */
    public static DramaRepository instance;

    public DramaRepository() {
        // Runs BaseRepository's initialize during construction, so an instance made with new is
        // set up the same way as the shared one before any method calls createService.
        initialize();
    }

    public static DramaRepository getInstance() {
        // Lazy creation: the first call builds the repository, and every later call returns that
        // same object.
        if (instance == null) {
            instance = new DramaRepository();
        }
        return instance;
    }

    public void checkNewVersion(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, int cmdClass) {
        // Unlike most loaders here, the caller chooses the cmdClass, and the call never shows a
        // progress indicator because false is passed below.
        BaseRequestParams params = new BaseRequestParams();
        Map<String, Object> reqParams = new HashMap<>();
        // The cmdSeq comes from the freshly built request bean. Putting it in reqParams hands the
        // subscriber the same sequence value that goes out in the request body.
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<CheckNewVersionBean>> observable = createService(DramaApiService.class).getNewsAppVersion(params);
        // The false argument turns off the progress indicator; the other loaders pass the caller's
        // isShowProgress in this position.
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, cmdClass, reqParams, false);
        // toSubscribe starts the request. Adding the subscriber to the caller's composite
        // afterwards lets a later dispose of that composite cancel the call while it is still in
        // flight.
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取充值方式列表
     */
    public void loadPaymentMethods(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress) {
        // Sends only the base parameters. The callback receives a list of payment methods under
        // cmdClass 5086.
        BaseRequestParams params = new BaseRequestParams();
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<List<PaymentMethodListBean>>> observable = createService(DramaApiService.class).getPaymentMethodList(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5086, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    public void loadRechargeRecords(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress, int pageNum) {
        // Only the page number is set. The page size stays at whatever UserWalletRecordRequestBean
        // holds by default, so every page requested here has that same size.
        UserWalletRecordRequestBean params = new UserWalletRecordRequestBean();
        params.setPageNum(pageNum);
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<MainListDataBean<UserWalletRecordBean>>> observable = createService(DramaApiService.class).getRechargeRecordList(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5006, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取奖励icon配置
     */
    public void loadRewardIconConfig(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress) {
        // The general-configuration endpoint is shared by several loaders in this class, which
        // differ only in the key and the cmdClass. The result is a raw String that the callback
        // must interpret itself.
        GeneralConfigurationRequestBean params = new GeneralConfigurationRequestBean();
        params.key = "reward_icon_player";
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        // Because the response type is a plain String for every key, the cmdClass (10009 here) is
        // the only thing that tells the callback which setting arrived.
        Flowable<HttpResult<String>> observable = createService(DramaApiService.class).getGeneralConfiguration(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 10009, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取奖励记录
     */
    public void loadRewardRecords(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress, int pageNum) {
        // Same paging rule as the recharge records: only pageNum is set. Items come back as
        // UserRewardDetailsBean under cmdClass 5040.
        UserWalletRecordRequestBean params = new UserWalletRecordRequestBean();
        params.setPageNum(pageNum);
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<MainListDataBean<UserRewardDetailsBean>>> observable = createService(DramaApiService.class).getRewardRecordList(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5040, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取通用弹窗列表
     */
    public void loadUniversalPopup(Context context, ListCompositeDisposable disposable, ResultCallback callback, int position, boolean isShowProgress) {
        UniversalPopupRequestBean params = new UniversalPopupRequestBean();
        // The first page of up to 10 popups is always requested; callers cannot page further
        // through this method.
        params.pageNum = 1;
        params.pageSize = 10;
        params.type = position;

        // Maps position to a distinct cmdClass, so results for different popup slots can be told
        // apart. For example, position 2 matches only the third check and gives 10028. Any
        // position outside 0 to 4 matches none of the checks, so cmdClass stays 0 while the
        // request is still sent with that type.
        int cmdClass = 0;
        if (position == 0) cmdClass = 10026;
        if (position == 1) cmdClass = 10027;
        if (position == 2) cmdClass = 10028;
        if (position == 3) cmdClass = 10029;
        if (position == 4) cmdClass = 10030;

        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);

        // The same endpoint serves every position; only params.type and the cmdClass differ
        // between calls.
        Flowable<HttpResult<UniversalPopupBean>> observable = createService(DramaApiService.class).getUniversalPopupList(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, context, cmdClass, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        disposable.add(mSubscribe);
    }

    /**
     * 获取安卓新版包强制更新标志
     */
    public void loadForcedAndroidUpdateConfig(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress) {
        GeneralConfigurationRequestBean params = new GeneralConfigurationRequestBean();
        // Reads the forced-update setting through the shared configuration endpoint. Its answer is
        // tagged 10007 so the callback can keep it apart from the version string fetched under
        // 10008.
        params.key = "forced_android_update";
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<String>> observable = createService(DramaApiService.class).getGeneralConfiguration(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 10007, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取安卓包app应用版本号
     */
    public void loadNewestExternalVersionConfig(Context context, ListCompositeDisposable disposable, ResultCallback callback, boolean isShowProgress) {
        GeneralConfigurationRequestBean params = new GeneralConfigurationRequestBean();
        // Same configuration endpoint with a different key. The String answer arrives under
        // cmdClass 10008.
        params.key = "version_android_newest_external";
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<String>> observable = createService(DramaApiService.class).getGeneralConfiguration(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, context, 10008, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        disposable.add(mSubscribe);
    }

    /**
     * 获取会员中心个人信息
     */
    public void loadUserAccountInfo(Context context, ListCompositeDisposable disposable, ResultCallback callback, boolean isShowProgress) {
        // Sends only the base parameters. The account summary comes back as UserAccountInfoBean
        // under cmdClass 1005.
        BaseRequestParams params = new BaseRequestParams();
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<UserAccountInfoBean>> observable = createService(DramaApiService.class).getUserAccountInfo(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, context, 1005, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        disposable.add(mSubscribe);
    }

    /**
     * 获取书架列表
     */
    public void loadBookShelf(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress, boolean isMyCollectFragment, int pageNum, int pageSize, boolean excludeRecommand) {
        MylistRqusest params = new MylistRqusest();
        // Only excludeRecommand is written into the request body.
        params.excludeRecommand = excludeRecommand;
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        // isMyCollectFragment is not sent to the server. It travels only in reqParams under
        // PARAM_1, which lets the shared cmdClass 5002 response be routed back to the screen that
        // asked.
        reqParams.put("PARAM_1", isMyCollectFragment);
        Flowable<HttpResult<MainListDataBean<UserBookShelfBean>>> observable = createService(DramaApiService.class).getUserBookShelfV2(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5002, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取用户校验信息
     */
    public void loadUserCheckInfo(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, String traceInfo) {
        InstallSourceRequest params = new InstallSourceRequest();
        // The same request object is filled in here and then completed with the adid in
        // fetchUserCheckInfoWithAdid. It is shared between the lambda and the fallback path.
        params.traceInfo = traceInfo;
        try {
            // Adjust.getAdid answers through a listener, so on this path the request is sent only
            // when that listener fires. The subscriber is also added to mDisposable only then, not
            // before this method returns.
            Adjust.getAdid((String adid) -> fetchUserCheckInfoWithAdid(params, callback, mContext, mDisposable, adid));
        } catch (Throwable e) {
            // If the Adjust call itself throws anything, the same check is sent at once without an
            // adid. It uses the same cmdClass 5045, so the callback handles both paths alike.
            e.printStackTrace();
            Map<String, Object> reqParams = new HashMap<>();
            reqParams.put("cmdSeq", params.cmdSeq);
            Flowable<HttpResult<UserCheckInfoBean>> observable = createService(DramaApiService.class).getUserCheck(params);
            HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5045, reqParams, false);
            toSubscribe(observable, mSubscribe);
            mDisposable.add(mSubscribe);
        }

    }

    /**
     * 用户首次充值信息
     */
    public void loadFirstCharge(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback) {
        // Sends only the base parameters, with no progress indicator. The first-charge offer
        // arrives under cmdClass 6011.
        BaseRequestParams params = new BaseRequestParams();
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<FirstChargeBean>> observable = createService(DramaApiService.class).getUserFirstCharge(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 6011, reqParams, false);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取用户基本信息
     */
    public void loadUserInfo(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress, String user_id) {
        UserBodyRequest params = new UserBodyRequest();
        // The id passed in is sent as other_user_id. One method therefore serves any user's
        // profile header, and the result comes back under cmdClass 5001.
        params.setOther_user_id(user_id);
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<UserPersonalHomeHeadBean>> observable = createService(DramaApiService.class).getUserInfo(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5001, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取最近阅读 / 我的阅读
     */
    public void loadReadRecords(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress, boolean param1, int pageNum, int pageSize) {
        UserBodyRequest params = new UserBodyRequest();
        // Both paging values come from the caller, unlike the wallet loaders that set only
        // pageNum.
        params.setPageNum(pageNum);
        params.setPageSize(pageSize);
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        // param1 is not sent to the server; it only rides along in reqParams under PARAM_1 for the
        // callback's use.
        reqParams.put("PARAM_1", param1);
        Flowable<HttpResult<MainListDataBean<UserReadRecordBean>>> observable = createService(DramaApiService.class).getUserReadRecordList(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5003, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取每日读书时长
     */
    public void loadReadTimeEveryday(Context context, ListCompositeDisposable disposable, ResultCallback callback, int cmdClass) {
        BaseRequestParams params = new BaseRequestParams();
        // No reqParams map is built here, so the subscriber receives null instead of a map holding
        // cmdSeq. Code reading reqParams for this cmdClass must not assume a map.
        Flowable<HttpResult<ReadTimeBean>> observable = createService(DramaApiService.class).getUserReadTimeEveryday(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, context, cmdClass, null, false);
        toSubscribe(observable, mSubscribe);
        disposable.add(mSubscribe);
    }

    /**
     * 获取用户是否已签到
     */
    public void loadWhetherSigned(Context context, ListCompositeDisposable disposable, ResultCallback callback, int cmdClass) {
        // The caller supplies the cmdClass. The sign-in state comes back as a String, which the
        // callback must interpret.
        BaseRequestParams params = new BaseRequestParams();
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<String>> observable = createService(DramaApiService.class).getUserCheckWhetherSign(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, context, cmdClass, reqParams, false);
        toSubscribe(observable, mSubscribe);
        disposable.add(mSubscribe);
    }

    /**
     * 获取欢迎提示开关参数
     */
    public void loadWelcomeTipsConfig(Context context, ListCompositeDisposable disposable, ResultCallback callback, boolean isShowProgress) {
        GeneralConfigurationRequestBean params = new GeneralConfigurationRequestBean();
        // Configuration lookup for the welcome-tips switch. The String answer is tagged 10004.
        params.key = "show_welcome_tips";
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<String>> observable = createService(DramaApiService.class).getGeneralConfiguration(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, context, 10004, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        disposable.add(mSubscribe);
    }

    /**
     * Completes loadUserCheckInfo once Adjust supplies the adid. It writes the adid into the
     * shared request, then sends it under the same cmdClass 5045 as the fallback path. The
     * subscriber joins the caller's composite only at this point.
     */
    public final void fetchUserCheckInfoWithAdid(InstallSourceRequest params, ResultCallback callback, Context mContext, ListCompositeDisposable mDisposable, String adid) {
        params.adid = adid;
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<UserCheckInfoBean>> observable = createService(DramaApiService.class).getUserCheck(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5045, reqParams, false);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 删除全部 最近阅读
     */
    public void deleteAllReadRecords(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress) {
        // Sends only the base parameters. The server clears every read record, and the outcome
        // comes back under cmdClass 5014.
        BaseRequestParams params = new BaseRequestParams();
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<Object>> observable = createService(DramaApiService.class).readRecordDeleteAll(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5014, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 删除选定的阅读记录
     */
    public void deleteReadRecords(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress, Set rows) {
        // When CommonUtils.isEmptyCollection reports the set as empty, nothing is sent and the
        // callback is never invoked, so callers must not wait for a response in that case.
        if (CommonUtils.isEmptyCollection(rows)) return;

        DeleteReadRecordRequest params = new DeleteReadRecordRequest();
        // The raw Set is copied into a list for the request body, so the order of ids follows the
        // set's own iteration order.
        params.ids = new ArrayList<>(rows);

        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<Object>> observable = createService(DramaApiService.class).readRecordfDel(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5012, null, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 上报广告收益
     */
    public void reportAdEarn2(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, AdEarnRequest request) {
        // The caller builds the whole AdEarnRequest; this method only records its cmdSeq and sends
        // it under cmdClass 1007, without a progress indicator.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", request.cmdSeq);
        Flowable<HttpResult<Object>> observable = createService(DramaApiService.class).reportAdEarn(request);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 1007, reqParams, false);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 上传应用崩溃日志
     */
    public void reportCrashLog2(String crashLog, CrashHandler.CrashListener listener) {
        // Blank logs are dropped before any request is built, and the listener is not called in
        // that case.
        if (CommonUtils.isBlank(crashLog)) return;

        CrashLogRequest params = new CrashLogRequest();
        params.text = crashLog;
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<Object>> observable = createService(DramaApiService.class).reportCrashLog(params);
        // The inline callback calls listener.onCrash only after a successful upload. A failed
        // upload is ignored and the listener hears nothing. The subscriber gets a null Context and
        // a cmdClass of 0 because no screen owns this call.
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(new ResultCallback() {
            @Override
            public void onSuccess(Object o, int cmdClass, Map reqParams) {
                listener.onCrash();
            }

            @Override
            public void onFailure(String msg, int cmdClass, int code, Map reqParams) {
            }
        }, null, 0, reqParams, false);
        // Subscribing, unsubscribing and observing all happen on the io scheduler, so
        // listener.onCrash runs on a background thread. The subscriber joins no composite, so
        // nothing here cancels the upload once started.
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(mSubscribe);
    }

    /**
     * 上报安装来源信息
     */
    public void reportInstallSource(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, InstallSourceRequest request) {
        // The caller builds the request; this method only decides what goes into reqParams for the
        // callback.
        Flowable<HttpResult<String>> observable = createService(DramaApiService.class).report_android_install_source(request);
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", request.cmdSeq);
        // For distCode, gpsAdid and installSource, reqParams holds both a CommonUtils.hasText flag
        // under the plain key and the raw value under the underscore-prefixed key. adid is stored
        // raw only.
        reqParams.put("distCode", CommonUtils.hasText(request.distCode));
        reqParams.put("gpsAdid", CommonUtils.hasText(request.gpsAdid));
        reqParams.put("installSource", CommonUtils.hasText(request.installSource));
        reqParams.put("adid", request.adid);
        reqParams.put("_distCode", request.distCode);
        reqParams.put("_gpsAdid", request.gpsAdid);
        reqParams.put("_installSource", request.installSource);

        // toSubscribe starts the request, but the subscriber is not added to mDisposable, so
        // disposing the caller's composite does not stop this report.
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 80001, reqParams, false);
        toSubscribe(observable, mSubscribe);
    }

    /**
     * 上报阅读时长（提交读书时长）
     */
    public void reportUserReadTime2(Context context, ListCompositeDisposable disposable, ResultCallback callback, int cmdClass, Long duration) {
        // The read duration goes into the request as given. The ReadTimeBean result comes back
        // under the caller's cmdClass.
        UserReadTimeRequest request = new UserReadTimeRequest();
        request.setReadTime(duration);
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", request.cmdSeq);
        Flowable<HttpResult<ReadTimeBean>> observable = createService(DramaApiService.class).reportUserReadTime(request);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, context, cmdClass, reqParams, false);
        toSubscribe(observable, mSubscribe);
        disposable.add(mSubscribe);
    }

    /**
     * 更新推送 token
     */
    public void updateDeviceToken2(Context context, ListCompositeDisposable disposable, ResultCallback callback, String push_token, int cmdClass) {
        UserUpdateDeviceTokenRequest request = new UserUpdateDeviceTokenRequest();
        // The token is sent as pushClientId, and the caller's cmdClass tags the response.
        request.setPushClientId(push_token);
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", request.cmdSeq);
        Flowable<HttpResult<Object>> observable = createService(DramaApiService.class).updateDeviceToken(request);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, context, cmdClass, reqParams, false);
        toSubscribe(observable, mSubscribe);
        disposable.add(mSubscribe);
    }

    /**
     * 用户登录
     */
    public void userLogin2(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, Map reqParams, boolean isShowProgress, UserLoginRequest request) {
        // reqParams comes from the caller and is written into directly, so it must be a non-null,
        // mutable map. Any entries the caller put there travel to the callback along with cmdSeq.
        // An existing cmdSeq key is overwritten with the request's own sequence.
        Flowable<HttpResult<LoginInfoBean>> observable = createService(DramaApiService.class).userLogin(request);
        reqParams.put("cmdSeq", request.cmdSeq);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 10001, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 用户退出登录
     */
    public void userLogout(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress) {
        // Sends only the base parameters. The logout outcome comes back under cmdClass 10002.
        BaseRequestParams params = new BaseRequestParams();
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<Object>> observable = createService(DramaApiService.class).userLoginOut(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 10002, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 注销账号
     */
    public void removeUser(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress) {
        // Account removal sends only the base parameters. Its response is tagged 100022.
        BaseRequestParams params = new BaseRequestParams();
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);

        Flowable<HttpResult<Object>> observable = createService(DramaApiService.class).userRemoveUser(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 100022, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);

    }

    /**
     * 用户设置同步接口
     */
    public void updateUserSettings(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress, UserSettings userSettings) {
        // The caller's UserSettings object is itself the request body. The response is a map of
        // setting names to Integer values under cmdClass 70002.
        Flowable<HttpResult<Map<String, Integer>>> observable = createService(DramaApiService.class).userSettings(userSettings);
        Map<String, Object> reqMap = new HashMap<>();
        reqMap.put("cmdSeq", userSettings.cmdSeq);

        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 70002, reqMap, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

   /**
     * 上传推送消息反馈
     */
    public void reportPushFeedback(PushMsgFeedbackRequest request) {
        // The result only reaches the log: success and failure each write one line and nothing
        // else is notified. No caller callback or disposable is involved.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", request.cmdSeq);
        Flowable<HttpResult<Object>> observable = createService(DramaApiService.class).usermessage_pushfeedback(request);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(new ResultCallback() {
            @Override
            public void onSuccess(Object o, int cmdClass, Map reqParams) {
                LogUtils2.i("上报推送消息反馈成功");
            }

            @Override
            public void onFailure(String msg, int cmdClass, int code, Map reqParams) {
                LogUtils2.i("上报推送消息反馈失败");
            }
        }, null, 0, reqParams, false);
        // Runs entirely on the io scheduler and joins no composite, so the report keeps going
        // regardless of any screen's lifecycle.
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(mSubscribe);
    }

    /**
     * 获取广告解锁累计次数
     */
    public void loadAdUnlockHistory(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress) {
        // Sends only the base parameters. The cumulative unlock count comes back untyped as Object
        // under cmdClass 10012.
        BaseRequestParams params = new BaseRequestParams();
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<Object>> observable = createService(DramaApiService.class).ad_unlock_history_cumulative_times(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 10012, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 验证谷歌订单
     */
    public void verifyGoogleOrder2(Context context, ListCompositeDisposable disposable, ResultCallback callback, boolean isShowProgress, UserVerifyGoogleOrderRequest request) {
        // Result handling is left to the caller here: the UserCrashBean reaches the callback under
        // cmdClass 5085. verifyGoogleOrderWithCallback, by contrast, updates the account and
        // reports analytics itself.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", request.cmdSeq);
        Flowable<HttpResult<UserCrashBean>> observable = createService(DramaApiService.class).verifyGoogleOrder(request);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, context, 5085, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        disposable.add(mSubscribe);
    }

    /**
     * 添加广告奖励
     */
    public void addAdReward(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress, AdRequestParams adRequest) {
        // The caller supplies the whole AdRequestParams. The AdRewardBean result arrives under
        // cmdClass 1006.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", adRequest.cmdSeq);
        Flowable<HttpResult<AdRewardBean>> observable = createService(DramaApiService.class).ad_addreward(adRequest);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 1006, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 验证谷歌订单
     */
    public void verifyGoogleOrderWithCallback(UserVerifyGoogleOrderRequest request, PayCallback callback) {
        // Verifies a purchase with no screen involved and reports the outcome through the
        // two-method PayCallback. Each path also records an analytics event with the order
        // details.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", request.cmdSeq);
        Flowable<HttpResult<UserCrashBean>> observable = createService(DramaApiService.class).verifyGoogleOrder(request);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(new ResultCallback() {
            @Override
            public void onSuccess(Object o, int cmdClass, Map reqParams) {
                // The event payload is the product, price and both order numbers, serialized to
                // JSON with CommonUtils.gson. payment_info is set to "success" on this path.
                Map<String, Object> params = new HashMap<>();
                params.put("product_type", 1);
                params.put("product_id", request.googleProduct);
                params.put("product_price", request.price);
                params.put("payment_info", "success");
                params.put("order_no", request.orderNo);
                params.put("third_order_no", request.outOrderNo);
                String jsonStr = CommonUtils.gson.toJson(params);
                // Reaches the app manager by casting the shared application context, so
                // AppContextHolder must hold a MyApplication instance by this time.
                MyApplication application = (MyApplication) AppContextHolder.getContext();
                application.getAppManager().track("50", jsonStr, 1);

                // The local account copy is refreshed only when both the bean and its user account
                // are present. callback.onSuccess still runs when they are missing.
                UserCrashBean bean = (UserCrashBean) o;
                if (bean != null && bean.getUserAccount() != null) {
                    UserInfoManager.getInstance().updateUserAccount(bean.getUserAccount());
                }
                callback.onSuccess();
            }

            @Override
            public void onFailure(String msg, int cmdClass, int code, Map reqParams) {
                // These listed result codes are handled like a paid order. The event is tracked
                // with the server's msg as payment_info and a final track argument of 2 instead of
                // 1, then onSuccess runs. For example, a FINISH_NOT_PAY code leads to onSuccess.
                // Any other code calls onFailure and records no event.
                if (code == ResultCode.SUCCESS.getCode()
                        || code == ResultCode.FINISH_NOT_PAY.getCode()
                        || code == ResultCode.PARAM_ERROR.getCode()
                        || code == ResultCode.GOOGLE_SERVICE_ERROR.getCode()
                        || code == ResultCode.UPDATE_BENEFIT_ERROR.getCode()
                ) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("product_type", 1);
                    params.put("product_id", request.googleProduct);
                    params.put("product_price", request.price);
                    params.put("payment_info", msg);
                    params.put("order_no", request.orderNo);
                    params.put("third_order_no", request.outOrderNo);
                    String jsonStr = CommonUtils.gson.toJson(params);
                    MyApplication application = (MyApplication) AppContextHolder.getContext();
                    application.getAppManager().track("50", jsonStr, 2);
                    // 这些错误码同样按成功处理
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }
        }, null, 0, reqParams, false);
        // Observed on the io scheduler, so both PayCallback methods run on a background thread.
        // Any UI work they do has to be moved to the main thread by the receiver.
        observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(mSubscribe);
    }

    /**
     * 广告解锁开关配置
     */
    public void switchAd(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress) {
        // A fresh AdRequestParams with its default values is sent to read the ad-unlock switch,
        // tagged 10016.
        AdRequestParams adRequest = new AdRequestParams();
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", adRequest.cmdSeq);
        Flowable<HttpResult<Object>> observable = createService(DramaApiService.class).ad_switch(adRequest);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 10016, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    public void addFeedBack2(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress, UserAddFeedBackRequest request) {
        // Besides cmdSeq, the whole request object is placed in reqParams under "params". The
        // callback can then see what was submitted without keeping its own copy.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", request.cmdSeq);
        reqParams.put("params", request);
        Flowable<HttpResult<UserMyFeedBackBean>> observable = createService(DramaApiService.class).addFeedBack(request);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5025, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    public void deleteBookShelf(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress, ArrayList<String> bookIds) {
        // The given ids become the request's bookIds. The removal result comes back under cmdClass
        // 5004.
        UserBodyRequest params = new UserBodyRequest();
        params.setBookIds(bookIds);
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<Object>> observable = createService(DramaApiService.class).bookShelfDel(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5004, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    public void changeMessageRead2(Context context, ListCompositeDisposable disposable, ResultCallback callback, Integer messageType) {
        // Marks messages as read. A null messageType leaves the field unset and adds no
        // messageType key. A value such as 3 is written both into the request and into reqParams,
        // so the callback can tell which type was cleared.
        UserWalletRecordRequestBean params = new UserWalletRecordRequestBean();
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        if (messageType != null) {
            params.setMessageType(messageType);
            reqParams.put("messageType", messageType);
        }
        Flowable<HttpResult<Object>> observable = createService(DramaApiService.class).changeMessageRead(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, context, 5069, reqParams, false);
        toSubscribe(observable, mSubscribe);
        disposable.add(mSubscribe);
    }

    public void createOrder2(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress, UserCreateOrderRequest request, String packageType) {
        // The caller builds the order request. Only its cmdSeq is recorded, and the result arrives
        // as UserAccountOrderInfoBean under cmdClass 5030.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", request.cmdSeq);
        Flowable<HttpResult<UserAccountOrderInfoBean>> observable = createService(DramaApiService.class).createOrder(request);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5030, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取applovin配置
     */
    public void loadApplovinConfig(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress) {
        GeneralConfigurationRequestBean params = new GeneralConfigurationRequestBean();
        // Two configuration keys are asked for at once through the comma-separated keys field.
        // That is why this loader uses the list endpoint and gets back a List of
        // GeneralConfigurationListBean rather than a single String.
        params.keys = "applovin_max_sdk_key,applovin_max_android_reward_adid";
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<List<GeneralConfigurationListBean>>> observable = createService(DramaApiService.class).getGeneralConfigurationList(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 10031, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取推广弹窗配置
     */
    public void loadPromotionWindowConfig(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress) {
        GeneralConfigurationRequestBean params = new GeneralConfigurationRequestBean();
        // Configuration lookup for the promotion popup. The String answer is tagged 10011.
        params.key = "promotion_window";
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<String>> observable = createService(DramaApiService.class).getGeneralConfiguration(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 10011, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取所有分類
     */
    public void loadAllCategory(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress) {
        // Sends only the base parameters. The full category tree comes back as AllCategoryBean
        // under cmdClass 70001.
        BaseRequestParams params = new BaseRequestParams();
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<AllCategoryBean>> observable = createService(DramaApiService.class).getAllCategory(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 70001, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取金币、VIP充值套餐列表
     */
    public void loadChargeList(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress, int fromPushMsg) {
        RechageListRequest params = new RechageListRequest();
        // A fromPushMsg of 0 leaves the request field at its default. Any other value is copied
        // in, so for example 5 is sent as fromPushMsg 5.
        if (fromPushMsg != 0) {
            params.fromPushMsg = fromPushMsg;
        }
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<UserCoinAndVipRechargeBean>> observable = createService(DramaApiService.class).getAllProductChargeList(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5008, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取归因平台上报信息
     */
    public void loadAttributionReportInfo(Context context, ListCompositeDisposable disposable, ResultCallback callback, int type, AttributionInfo attributionInfo, UserAttributionReportRequest request) {
        // This map carries no cmdSeq, unlike almost every other call here; it holds only the
        // caller's AttributionInfo under PARAM_1. The caller's type is used directly as the
        // cmdClass.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("PARAM_1", attributionInfo);
        Flowable<HttpResult<AttributionPlatformReportInfoBean>> observable = createService(DramaApiService.class).getAttributionPlatformReportInfo(request);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, context, type, reqParams, false);
        toSubscribe(observable, mSubscribe);
        disposable.add(mSubscribe);
    }

    /**
     * 金币包-vip充值套餐展示配置
     */
    public void loadChargeCoinPackageVipConfig(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress) {
        // Sends only the base parameters. The display rules for coin and VIP packages arrive under
        // cmdClass 10015.
        BaseRequestParams params = new BaseRequestParams();
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<ChargeCoinPackageVipConfigBean>> observable = createService(DramaApiService.class).getChargeCoinPackageVipConfig(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 10015, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取金币包详情
     */
    public void loadCoinPackDetails(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress) {
        // Sends only the base parameters. The coin-pack details come back as UserAccountChargeBean
        // under cmdClass 5087.
        BaseRequestParams params = new BaseRequestParams();
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<UserAccountChargeBean>> observable = createService(DramaApiService.class).getCoinPackDetails(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5087, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取消费记录
     */
    public void loadConsumeRecords(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress, int pageNum) {
        // Only pageNum is set, as in the other wallet record loaders. Items come back as
        // UserConsumeRecord under cmdClass 5039.
        UserWalletRecordRequestBean params = new UserWalletRecordRequestBean();
        params.setPageNum(pageNum);
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<MainListDataBean<UserConsumeRecord>>> observable = createService(DramaApiService.class).getConsumeRecordList(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5039, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取挽留弹窗配置
     */
    public void loadRetainWindowConfig(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress) {
        GeneralConfigurationRequestBean params = new GeneralConfigurationRequestBean();
        // Configuration lookup for the retention popup. The String answer is tagged 10010.
        params.key = "retain_window";
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<String>> observable = createService(DramaApiService.class).getGeneralConfiguration(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 10010, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    public void loadFeedBackList(Context mContext, ListCompositeDisposable mDisposable, ResultCallback callback, boolean isShowProgress, UserFeedbackListRequestVo requestVo) {
        // The caller builds the query object. Its cmdSeq is recorded, and the feedback list
        // arrives under cmdClass 5038.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", requestVo.cmdSeq);
        Flowable<HttpResult<List<UserMyFeedBackBean>>> observable = createService(DramaApiService.class).getFeedBackList(requestVo);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, mContext, 5038, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        mDisposable.add(mSubscribe);
    }

    /**
     * 获取首次登陆提示开关参数
     */
    public void loadLoginTipsConfig(Context context, ListCompositeDisposable disposable, ResultCallback callback, boolean isShowProgress) {
        GeneralConfigurationRequestBean params = new GeneralConfigurationRequestBean();
        // Configuration lookup for the first-login tips switch. The String answer is tagged 10006.
        params.key = "show_login_tips";
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<String>> observable = createService(DramaApiService.class).getGeneralConfiguration(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, context, 10006, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        disposable.add(mSubscribe);
    }

    /**
     * 获取注销功能开关参数
     */
    public void loadLogoutEnableConfig(Context context, ListCompositeDisposable disposable, ResultCallback callback, boolean isShowProgress) {
        GeneralConfigurationRequestBean params = new GeneralConfigurationRequestBean();
        // Configuration lookup under the logout_enable key. The String answer is tagged 10003.
        params.key = "logout_enable";
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<String>> observable = createService(DramaApiService.class).getGeneralConfiguration(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, context, 10003, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        disposable.add(mSubscribe);
    }

    /**
     * 我的消息是否有未读消息
     */
    public void loadMessageIsRead(Context context, ListCompositeDisposable disposable, ResultCallback callback, Integer messageType) {
        UserWalletRecordRequestBean params = new UserWalletRecordRequestBean();
        // Same null handling as changeMessageRead2: with a null messageType the unread check goes
        // out without a type and reqParams has no messageType key. The answer is an Integer under
        // cmdClass 5068.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        if (messageType != null) {
            params.setMessageType(messageType);
            reqParams.put("messageType", messageType);
        }
        Flowable<HttpResult<Integer>> observable = createService(DramaApiService.class).getMessageIsRead(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, context, 5068, reqParams, false);
        toSubscribe(observable, mSubscribe);
        disposable.add(mSubscribe);
    }

    /**
     * 获取我的消息列表
     */
    public void loadMyMessages(Context context, ListCompositeDisposable disposable, ResultCallback callback, boolean isShowProgress, int messageType, int pageNum, int pageSize) {
        UserWalletRecordRequestBean params = new UserWalletRecordRequestBean();
        // messageType is a primitive here, so it is always sent, unlike the Integer-typed message
        // methods above. Paging is fully caller-controlled.
        params.setMessageType(messageType);
        params.setPageNum(pageNum);
        params.setPageSize(pageSize);
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("cmdSeq", params.cmdSeq);
        Flowable<HttpResult<MainListDataBean<UserMyMessageBean>>> observable = createService(DramaApiService.class).getMyMessageList(params);
        HttpResultSubscriber mSubscribe = new HttpResultSubscriber(callback, context, 5020, reqParams, isShowProgress);
        toSubscribe(observable, mSubscribe);
        disposable.add(mSubscribe);
    }


}
