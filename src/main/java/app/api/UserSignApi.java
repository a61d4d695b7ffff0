package app.api;

import com.garvebex.drama.bean.HttpResult;
import com.garvebex.drama.bean.request.BaseRequestParams;
import com.garvebex.drama.bean.request.BindEmailRequest;
import com.garvebex.drama.bean.request.GeneralConfigurationRequestBean;
import com.garvebex.drama.bean.request.ReadRewardRequest;
import com.garvebex.drama.bean.request.SignInNoviceTaskRequestBean;
import com.garvebex.drama.bean.request.UserSignRequest;
import com.garvebex.drama.resources.libraries.signin.UserAddUserSignBean;
import com.garvebex.drama.resources.libraries.signin.UserReadReward;
import com.garvebex.drama.resources.libraries.signin.UserReadRewardReceive;
import com.garvebex.drama.resources.libraries.signin.UserSigninDto;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

//签到模块
public interface UserSignApi {
    //领取签到奖励
    @POST("224")
    Flowable<HttpResult<String>> getUserSignAward(@Body UserSignRequest request);
    //领取阅读奖励
    @POST("210")
    Flowable<HttpResult<UserReadRewardReceive>> getUserReadRewardReceive(@Body ReadRewardRequest params);

    //补签
    @POST("123")
    Flowable<HttpResult<String>> getUserMendusersign(@Body  UserSignRequest request);
    //获取签到信息
    @POST("109")
    Flowable<HttpResult<UserSigninDto>> getUserSigninInfo(@Body BaseRequestParams params);
    //阅读奖励 任务
    @POST("220")
    Flowable<HttpResult<List<UserReadReward>>> getUserReadReward(@Body BaseRequestParams params);
   // 用户签到
    @POST("223")
    Flowable<HttpResult<UserAddUserSignBean>> addUserSign(@Body UserSignRequest request);
    //新手任务
    @POST("319")
    Flowable<HttpResult<List<UserReadReward>>> getUserNoviceTaskList(@Body BaseRequestParams baseRequestParams);
    //新手任务奖励领取
    @POST("320")
    Flowable<HttpResult<UserReadRewardReceive>> getUserSignInNoviceTaskReceive(@Body SignInNoviceTaskRequestBean bean);

    //绑定邮箱
    @POST("328")
    Flowable<HttpResult<Object>> bindEmail(@Body BindEmailRequest request);
    //获取通用配置
    @POST("329")
    Flowable<HttpResult<String>> getGeneralConfiguration(@Body GeneralConfigurationRequestBean generalConfigurationRequestBean);



}
