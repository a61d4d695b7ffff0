/*
 * Issues sign-in and reward requests: daily sign-in, email binding, a general configuration
 * lookup, the novice task list and claim, the reading reward list and claim, and sign-in info.
 * Most methods follow one pattern: build the request bean, copy its cmdSeq into a map, create a
 * UserSignApi proxy, wrap the caller's ResultCallback in an HttpResultSubscriber with a fixed
 * command number and a flag, start it through the base subscribe, and add the subscriber to the
 * caller's disposable list. getGeneralConfiguration2 differs: it takes no Context, sets its own io
 * schedulers and keeps no handle for cancelling.
 */
package app.api;

import android.content.Context;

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

import app.request.HttpResultSubscriber;

import io.reactivex.Flowable;
import io.reactivex.internal.disposables.ListCompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.BaseRepository;
import callback.ResultCallback;

public final class UserSignRepository extends BaseRepository {
    public static UserSignRepository instance;


    /**
     * Creates the repository on the first call and returns the stored object after that; because
     * the field is public, callers get whatever object it holds.
     */
    public static UserSignRepository getInstance() {
        if (instance == null) {
            instance = new UserSignRepository();
        }
        return instance;
    }

     //用户签到
    public void addUserSign2(final Context activity, ListCompositeDisposable subscriptions, final ResultCallback callback, UserSignRequest signRequest) {
        BaseRequestParams baseRequestParams=new BaseRequestParams();
        HashMap cmdSeq=new HashMap();
        // cmdSeq is read from this fresh BaseRequestParams right after construction, so the map
        // carries whatever value that constructor assigned.
        cmdSeq.put("cmdSeq", baseRequestParams.cmdSeq);

        Flowable<HttpResult<UserAddUserSignBean>> observable = createService(UserSignApi.class).addUserSign(signRequest);
        final HttpResultSubscriber subscriber = new HttpResultSubscriber(callback, activity, 8000252,cmdSeq,false);
        subscribe(observable, subscriber);
        // Registering with the caller's composite lets the screen cancel the request by disposing
        // it; an already-disposed composite disposes the subscriber immediately. The other methods
        // that take a composite end the same way.
        subscriptions.add(subscriber);
    }
    //绑定邮箱
    public void bindEmail2(final Context activity, ListCompositeDisposable subscriptions, final ResultCallback callback, String email) {
        BindEmailRequest bindEmailRequest=new BindEmailRequest();
        // The email is sent exactly as passed in; this method does no check on it.
        bindEmailRequest.email = email;

        HashMap cmdSeq=new HashMap();
        cmdSeq.put("cmdSeq", bindEmailRequest.cmdSeq);

        Flowable<HttpResult<Object>> observable = createService(UserSignApi.class).bindEmail(bindEmailRequest);
        // Passes true as the final flag, as the state-3 novice claim does; the other calls with a
        // fixed flag pass false.
        final HttpResultSubscriber subscriber = new HttpResultSubscriber(callback, activity, 8000261,cmdSeq,true);
        subscribe(observable, subscriber);
        subscriptions.add(subscriber);
    }
    /**
     * 获取通用配置
     */
    public void getGeneralConfiguration2(final ResultCallback callback) {
        GeneralConfigurationRequestBean generalConfigurationRequestBean=new GeneralConfigurationRequestBean();
        // Requests only the configuration entry under the key email_regex; the wrapper below
        // forwards whatever successData the subscriber delivers.
        generalConfigurationRequestBean.key = "email_regex";
        HashMap cmdSeq=new HashMap();
        cmdSeq.put("cmdSeq", generalConfigurationRequestBean.cmdSeq);
        Flowable<HttpResult<String>> observable = createService(UserSignApi.class).getGeneralConfiguration(generalConfigurationRequestBean);
        // The anonymous callback forwards both outcomes to the caller's callback, and a null
        // Context is passed because this method has no Context parameter.
        final HttpResultSubscriber httpResultSubscriber=new HttpResultSubscriber(new ResultCallback() {
            @Override
            public void onFailure(String exceptionMsg, int errorCode, int cmdId, Map requestData) {
                callback.onFailure(exceptionMsg, errorCode, cmdId, requestData);
            }

            @Override
            public void onSuccess(Object successData, int cmdId, Map requestData) {
                callback.onSuccess(successData, cmdId, requestData);
            }
        },null,8000262,cmdSeq,false);

        // Subscription, disposal and observation all run on the io scheduler, so the caller's
        // onSuccess and onFailure run on a background thread and must switch to the main thread
        // before touching views. The subscriber is not added to any composite, so nothing here can
        // cancel the request.
        observable.subscribeOn(Schedulers.io())// 线程设置
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(httpResultSubscriber);
    }

    /**
     * 新手任务
     */
    public void getUserNoviceTaskList2(final Context activity, ListCompositeDisposable subscriptions, final ResultCallback callback,boolean show8) {
        BaseRequestParams baseRequestParams=new BaseRequestParams();

        HashMap cmdSeq=new HashMap();
        cmdSeq.put("cmdSeq", baseRequestParams.cmdSeq);
        Flowable<HttpResult<List<UserReadReward>>> observable = createService(UserSignApi.class).getUserNoviceTaskList(baseRequestParams);
        // show8 is passed to the subscriber unchanged, as it is in getUserReadReward2 and
        // getUserSigninInfo2.
        final HttpResultSubscriber subscriber = new HttpResultSubscriber(callback, activity, 8000258,cmdSeq,show8);
        subscribe(observable, subscriber);
        subscriptions.add(subscriber);

    }
    /**
     * 新手任务奖励领取
     */
    public void getUserSignInNoviceTaskReceive2(final Context activity, ListCompositeDisposable subscriptions, final ResultCallback callback,int rewardType,int state) {
        SignInNoviceTaskRequestBean signInNoviceTaskRequestBean=new SignInNoviceTaskRequestBean();
        signInNoviceTaskRequestBean.setType(rewardType);
        // rewardType goes into the bean's type field and state into rewardState, and both are sent
        // as given.
        signInNoviceTaskRequestBean.setRewardState(state);
        HashMap cmdSeq=new HashMap();
        cmdSeq.put("cmdSeq", signInNoviceTaskRequestBean.cmdSeq);
        Flowable<HttpResult<UserReadRewardReceive>> observable = createService(UserSignApi.class).getUserSignInNoviceTaskReceive(signInNoviceTaskRequestBean);
        // Both branches send the same request; only the subscriber differs. For example, state 3
        // gives command 8000260 with flag true, while state 1, or any value other than 3, gives
        // 8000259 with flag false.
        if (state==3){
            final HttpResultSubscriber subscriber = new HttpResultSubscriber(callback, activity, 8000260,cmdSeq,true);
            subscribe(observable, subscriber);
            subscriptions.add(subscriber);
        }else {
            final HttpResultSubscriber subscriber = new HttpResultSubscriber(callback, activity, 8000259,cmdSeq,false);
            subscribe(observable, subscriber);
            subscriptions.add(subscriber);
        }


    }



    /**
     * 阅读奖励 任务
     */
    public void getUserReadReward2(final Context activity, ListCompositeDisposable subscriptions, final ResultCallback callback,boolean show8) {
        BaseRequestParams baseRequestParams=new BaseRequestParams();

        HashMap cmdSeq=new HashMap();
        cmdSeq.put("cmdSeq", baseRequestParams.cmdSeq);
        Flowable<HttpResult<List<UserReadReward>>> observable = createService(UserSignApi.class).getUserReadReward(baseRequestParams);
        final HttpResultSubscriber subscriber = new HttpResultSubscriber(callback, activity, 8000256,cmdSeq,show8);
        subscribe(observable, subscriber);
        subscriptions.add(subscriber);

    }
    /**
     * 阅读奖励领取
     */
    public void getUserReadRewardReceive2(final Context activity, ListCompositeDisposable subscriptions, final ResultCallback callback,int rewardType) {
        ReadRewardRequest rewardRequest=new ReadRewardRequest();
        // rewardType is stored through setSort, so it travels in the bean's sort field, not in a
        // type field.
        rewardRequest.setSort(rewardType);

        HashMap cmdSeq=new HashMap();
        cmdSeq.put("cmdSeq", rewardRequest.cmdSeq);
        Flowable<HttpResult<UserReadRewardReceive>> observable = createService(UserSignApi.class).getUserReadRewardReceive(rewardRequest);
        // This claim always uses flag false, unlike the reading reward list, which takes the flag
        // from show8.
        final HttpResultSubscriber subscriber = new HttpResultSubscriber(callback, activity, 8000257,cmdSeq,false);
        subscribe(observable, subscriber);
        subscriptions.add(subscriber);
    }



    /**
     * 获取签到信息
     */
    public void getUserSigninInfo2(final Context activity, ListCompositeDisposable subscriptions, final ResultCallback callback,boolean show8) {
        BaseRequestParams baseRequestParams=new BaseRequestParams();

        HashMap cmdSeq=new HashMap();
        cmdSeq.put("cmdSeq", baseRequestParams.cmdSeq);
        Flowable<HttpResult<UserSigninDto>> observable = createService(UserSignApi.class).getUserSigninInfo(baseRequestParams);
        // Fetches sign-in info using only the base parameters and passes show8 through, like the
        // two list queries.
        final HttpResultSubscriber subscriber = new HttpResultSubscriber(callback, activity, 8000250,cmdSeq,show8);
        subscribe(observable, subscriber);
        subscriptions.add(subscriber);

    }






}
