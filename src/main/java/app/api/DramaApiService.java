/*
 * Describes the app's user-facing HTTP API for Retrofit, which generates the implementation at
 * runtime from these annotations. Each method sends one POST to a relative path and serializes its
 * argument as the request body through the converter registered on the Retrofit instance. Every
 * response is typed as HttpResult around a payload. Most methods return RxJava 2 Flowable and two
 * gift-bag calls return Observable; with the RxJava 2 call adapter, the request is sent only when
 * the stream is subscribed, and again for each new subscription. Three upload methods send
 * multipart parts instead of a body, and the interface itself holds no state.
 */
package app.api;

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
import com.garvebex.drama.bean.request.ReadMikeRequestBean;
import com.garvebex.drama.bean.request.UniversalPopupRequestBean;
import com.garvebex.drama.bean.request.UserAddFeedBackRequest;
import com.garvebex.drama.bean.request.UserAttributionReportRequest;
import com.garvebex.drama.bean.request.UserBodyRequest;
import com.garvebex.drama.bean.request.UserCreateOrderRequest;
import com.garvebex.drama.bean.request.UserFeedbackListRequestVo;
import com.garvebex.drama.bean.request.UserLoginOutRequest;
import com.garvebex.drama.bean.request.UserLoginRequest;
import com.garvebex.drama.bean.request.UserReadTimeRequest;
import com.garvebex.drama.bean.request.UserSettings;
import com.garvebex.drama.bean.request.UserUpdateDeviceTokenRequest;
import com.garvebex.drama.bean.request.UserUpdateInfoRequest;
import com.garvebex.drama.bean.request.UserVerifyGoogleOrderRequest;
import com.garvebex.drama.bean.request.UserWalletRecordRequestBean;
import com.garvebex.drama.resources.category.AllCategoryBean;
import com.garvebex.drama.resources.libraries.BookInfo;
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean;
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
import com.garvebex.drama.resources.user.UserBindInfoBean;
import com.garvebex.drama.resources.user.UserBookShelfBean;
import com.garvebex.drama.resources.user.UserCheckInfoBean;
import com.garvebex.drama.resources.user.UserCoinAndVipRechargeBean;
import com.garvebex.drama.resources.user.UserConsumeRecord;
import com.garvebex.drama.resources.user.UserCountdownPreferentialBean;
import com.garvebex.drama.resources.user.UserCrashBean;
import com.garvebex.drama.resources.user.UserGiftBagResultBean;
import com.garvebex.drama.resources.user.UserMessageReadBean;
import com.garvebex.drama.resources.user.UserMyFeedBackBean;
import com.garvebex.drama.resources.user.UserMyMessageBean;
import com.garvebex.drama.resources.user.UserPersonalHomeHeadBean;
import com.garvebex.drama.resources.user.UserPersonalInfoBean;
import com.garvebex.drama.resources.user.UserReadRecordBean;
import com.garvebex.drama.resources.user.UserRewardDetailsBean;
import com.garvebex.drama.resources.user.UserSignInfoBean;
import com.garvebex.drama.resources.user.UserSurplusReadTimeBean;
import com.garvebex.drama.resources.user.UserWalletRecordBean;

import io.reactivex.Flowable;
import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import ad.AdRequestParams;

/**
 * The path strings have no leading slash, so Retrofit resolves them against the base URL's path;
 * that base URL must end in a slash. With a base ending in /api/, "289" becomes /api/289.
 */
public interface DramaApiService {

    // -------------------------------------- 用户 -------------  start  ---------------------------------------

    @POST("289")
    Flowable<HttpResult<LoginInfoBean>> userLogin(@Body UserLoginRequest requestBody);

    /**
     * UserBodyRequest is also the body of the shelf, paid-record, read-record and shelf-delete
     * calls, so a field added to it goes out in all five requests.
     */
    @POST("158")
    Flowable<HttpResult<UserPersonalHomeHeadBean>> getUserInfo(@Body UserBodyRequest request);

    /**
     * The payload is a bare list, while getUserBookShelfV2 wraps its items in MainListDataBean, so
     * code switching between the two must unwrap one extra layer.
     */
    @POST("244")
    Flowable<HttpResult<List<UserBookShelfBean>>> getUserBookShelf(@Body UserBodyRequest uid);

    /**
     * 书架-我的书架列表-V2
     */
    @POST("308")
    Flowable<HttpResult<MainListDataBean<UserBookShelfBean>>> getUserBookShelfV2(@Body MylistRqusest params);


    /**
     * Paid records and read records both come wrapped in MainListDataBean, but with different item
     * types, BookInfoBean and UserReadRecordBean.
     */
    @POST("305")
    Flowable<HttpResult<MainListDataBean<BookInfoBean>>> getUserPayBookRecord(@Body UserBodyRequest request);

    @POST("138")
    Flowable<HttpResult<MainListDataBean<UserReadRecordBean>>> getUserReadRecordList(@Body UserBodyRequest request);

    /**
     * The payload is typed as Object, so it has no declared shape, and any use beyond the
     * HttpResult fields needs a cast.
     */
    @POST("306")
    Flowable<HttpResult<Object>> readRecordDeleteAll(@Body BaseRequestParams request);

    @POST("128")
    Flowable<HttpResult<UserPersonalInfoBean>> getUserPersonalInfo(@Body BaseRequestParams request);

    @POST("180")
    Flowable<HttpResult<UserMessageReadBean>> getMessageIsReadDetails(@Body BaseRequestParams request);

    /**
     * This takes the same UserUpdateInfoRequest body as updateUserName, but it returns an untyped
     * payload where that call returns a String.
     */
    @POST("285")
    Flowable<HttpResult<Object>> updateUserInfo(@Body UserUpdateInfoRequest request);

    @POST("290")
    Flowable<HttpResult<Object>> updateDeviceToken(@Body UserUpdateDeviceTokenRequest request);

    @POST("176")
    Flowable<HttpResult<String>> updateUserName(@Body UserUpdateInfoRequest request);

    /**
     * 检测版本
     */
    @POST("107")
    Flowable<HttpResult<CheckNewVersionBean>> getNewsAppVersion(@Body BaseRequestParams params);

    @POST("215")
    Flowable<HttpResult<AllCategoryBean>> getAllCategory(@Body BaseRequestParams request);

    @POST("252")
    Flowable<HttpResult<UserCountdownPreferentialBean>> getCountdown(@Body BaseRequestParams requestBody);

    @POST("268")
    Flowable<HttpResult<FirstChargeBean>> getUserFirstCharge(@Body BaseRequestParams request);

    @POST("341")
    Flowable<HttpResult<UserAccountChargeBean>> getCoinPackDetails(@Body BaseRequestParams request);

    @POST("266")
    Flowable<HttpResult<UserAccountOrderInfoBean>> createOrder(@Body UserCreateOrderRequest userCreateOrderRequest);

    /**
     * UserWalletRecordRequestBean is the body here, for the read-state change and message list
     * that follow, and for the three wallet record lists further down.
     */
    @POST("270")
    Flowable<HttpResult<Integer>> getMessageIsRead(@Body UserWalletRecordRequestBean request);

    @POST("214")
    Flowable<HttpResult<Object>> changeMessageRead(@Body UserWalletRecordRequestBean request);

    @POST("177")
    Flowable<HttpResult<MainListDataBean<UserMyMessageBean>>> getMyMessageList(@Body UserWalletRecordRequestBean request);

    @POST("228")
    Flowable<HttpResult<Object>> bookShelfDel(@Body UserBodyRequest request);

    @POST("254")
    Flowable<HttpResult<UserCoinAndVipRechargeBean>> getAccountChargeList(@Body BaseRequestParams request);

    @POST("208")
    Flowable<HttpResult<UserCheckInfoBean>> getUserCheck(@Body BaseRequestParams request);

    @Multipart
    @POST("250")
    Flowable<HttpResult<String>> userHeadUpload(@Part List<MultipartBody.Part> parts);

    /**
     * 注销用户
     */
    @POST("225")
    Flowable<HttpResult<Object>> userRemoveUser(@Body BaseRequestParams params);

    /**
     * This path has two segments instead of a single number, so with the same base URL it resolves
     * to reader/bookLastRecommend beneath it.
     */
    @POST("reader/bookLastRecommend")
    Flowable<HttpResult<List<BookInfo>>> getLastChapterBookRecommend(@Body ReadMikeRequestBean request);

    /**
     * This and ad_addreward send the same AdRequestParams body to different paths.
     */
    @POST("330")
    Flowable<HttpResult<Object>> ad_switch(@Body AdRequestParams params);

    /**
     * Of the two calls that share AdRequestParams, only this one types its payload, as
     * AdRewardBean.
     */
    @POST("311")
    Flowable<HttpResult<AdRewardBean>> ad_addreward(@Body AdRequestParams params);

    @POST("332")
    Flowable<HttpResult<Object>> is_show_popup_vip(@Body BaseRequestParams params);

    @POST("331")
    Flowable<HttpResult<Object>> ad_unlock_history_cumulative_times(@Body BaseRequestParams params);

    /**
     * This has the same multipart shape as userHeadUpload, but it returns an untyped payload
     * instead of a String.
     */
    @Multipart
    @POST("118")
    Flowable<HttpResult<Object>> imageUpload(@Part List<MultipartBody.Part> parts);
    @POST("336")
    Flowable<HttpResult<UniversalPopupBean>> getUniversalPopupList(@Body UniversalPopupRequestBean params);
    /**
     * This shares GeneralConfigurationRequestBean with getGeneralConfiguration. It returns a list
     * of GeneralConfigurationListBean, and the next call returns a single String.
     */
    @POST("333")
    Flowable<HttpResult<List<GeneralConfigurationListBean>>> getGeneralConfigurationList(@Body GeneralConfigurationRequestBean paramsLists);
    @POST("329")
    Flowable<HttpResult<String>>  getGeneralConfiguration(@Body GeneralConfigurationRequestBean params);
    @POST("335")
    Flowable<HttpResult<ChargeCoinPackageVipConfigBean>>  getChargeCoinPackageVipConfig(@Body BaseRequestParams  params);
    /**
     * 支付方式列表
     */
    @POST("339")
    Flowable<HttpResult<List<PaymentMethodListBean>>>  getPaymentMethodList(@Body BaseRequestParams  params);

    /**
     * The response type is the same UserCoinAndVipRechargeBean as getAccountChargeList, so one
     * parsing path on the caller side can handle both.
     */
    @POST("340")
    Flowable<HttpResult<UserCoinAndVipRechargeBean>>  getAllProductChargeList(@Body BaseRequestParams  params);

    @POST("317")
    Flowable<HttpResult<Object>>  reportAdEarn(@Body AdEarnRequest adEarnRequest);
    /**
     * The unbind call takes UserLoginOutRequest as its body, while userLoginOut further down sends
     * only BaseRequestParams.
     */
    @POST("283")
    Flowable<HttpResult<Object>>  unbindInfo(@Body UserLoginOutRequest request);
    @POST("292")
    Flowable<HttpResult<Object>>  usermessage_pushfeedback(@Body PushMsgFeedbackRequest request);

    /**
     * Deleting selected read records needs DeleteReadRecordRequest, while readRecordDeleteAll
     * sends only the base parameters.
     */
    @POST("142")
    Flowable<HttpResult<Object>>  readRecordfDel(@Body DeleteReadRecordRequest request);
    /**
     * UserReadTimeRequest is also the body of reportUserReadTime, but the two calls answer with
     * different types, UserSurplusReadTimeBean here and ReadTimeBean there.
     */
    @POST("219")
    Flowable<HttpResult<UserSurplusReadTimeBean>> getUserSurplusCurrency(@Body UserReadTimeRequest request);
    @POST("309")
    Flowable<HttpResult<String>>  report_android_install_source(@Body InstallSourceRequest request);

    /**
     * 归因平台上报信息
     */
    @POST("315")
    Flowable<HttpResult<AttributionPlatformReportInfoBean>>  getAttributionPlatformReportInfo(@Body UserAttributionReportRequest request);

    /**
     * 谷歌-支付凭证-验证接口
     */
    @POST("194")
    Flowable<HttpResult<UserCrashBean>>  verifyGoogleOrder(@Body UserVerifyGoogleOrderRequest request);
    /**
     * 上报用户阅读时长
     */
    @POST("184")
    Flowable<HttpResult<ReadTimeBean>>  reportUserReadTime(@Body UserReadTimeRequest request);
    /**
     * This returns the same ReadTimeBean as reportUserReadTime, so a single response type covers
     * both the report and the daily query.
     */
    @POST("256")
    Flowable<HttpResult<ReadTimeBean>>  getUserReadTimeEveryday(@Body BaseRequestParams request);

    @POST("104")
    Flowable<HttpResult<UserAccountInfoBean>> getUserAccountInfo(@Body BaseRequestParams request);

    /**
     * 意见反馈列表
     */
    @POST("304")
    Flowable<HttpResult<List<UserMyFeedBackBean>>> getFeedBackList(@Body UserFeedbackListRequestVo request);

    /**
     * 提交意见反馈
     */
    @POST("234")
    Flowable<HttpResult<UserMyFeedBackBean>> addFeedBack(@Body UserAddFeedBackRequest request);
    /**
     * 上报崩溃日志
     */
    @POST("298")
    Flowable<HttpResult<Object>> reportCrashLog(@Body CrashLogRequest request);

    /**
     * The three wallet record lists share their request type and the MainListDataBean wrapper, and
     * differ only in item type: consume, recharge and reward records.
     */
    @POST("111")
    Flowable<HttpResult<MainListDataBean<UserConsumeRecord>>> getConsumeRecordList(@Body UserWalletRecordRequestBean params);

    @POST("197")
    Flowable<HttpResult<MainListDataBean<UserWalletRecordBean>>> getRechargeRecordList(@Body UserWalletRecordRequestBean params);

    @POST("188")
    Flowable<HttpResult<MainListDataBean<UserRewardDetailsBean>>> getRewardRecordList(@Body UserWalletRecordRequestBean params);

    @POST("170")
    Flowable<HttpResult<UserBindInfoBean>> getUserBindInfo(@Body  BaseRequestParams request);

    /**
     * 退出登录
     */
    @POST("327")
    Flowable<HttpResult<Object>>  userLoginOut(@Body  BaseRequestParams request);

    /**
     * The sign-in check returns its answer as a String payload rather than a boolean, so callers
     * compare or parse the text.
     */
    @POST("242")
    Flowable<HttpResult<String>> getUserCheckWhetherSign(@Body  BaseRequestParams params);

    @POST("143")
    Flowable<HttpResult<UserSignInfoBean>> getUserSignInfo(@Body  BaseRequestParams params);

    @Multipart
    @POST("124")
    Flowable<HttpResult<String>> userHomeBgUpload(@Part List<MultipartBody.Part> parts);

    /**
     * This call returns Observable rather than Flowable. Observable has no backpressure, and
     * combining it with the other calls needs toFlowable or a conversion the other way.
     */
    @POST("275")
    Observable<HttpResult<String>> getUserGetGiftBag(@Body  BaseRequestParams params);

    /**
     * This is the second Observable-returning gift-bag call, and its payload is typed as
     * UserGiftBagResultBean instead of a String.
     */
    @POST("201")
    Observable<HttpResult<UserGiftBagResultBean>> getUserGiftBagForAnother(@Body  BaseRequestParams params);

    /**
     * The payload is a map from setting names to integer values. A key missing from the response
     * makes get return null, and unboxing that null into an int throws a NullPointerException.
     */
    @POST("294")
    Flowable<HttpResult<Map<String, Integer>>> userSettings(@Body UserSettings request);
    // -------------------------------------- 用户 -------------  end  ---------------------------------------
}
