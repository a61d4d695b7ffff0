/*
 * Presents a login sheet pinned to the bottom of the screen, offering Google and Facebook sign-in
 * plus links to the terms and privacy pages. Google sign-in runs a sign-in intent whose result
 * comes back through onActivityResult, where the ID token is exchanged for a Firebase credential.
 * Facebook sign-in goes through LoginManager and then a Graph "me" request. Both paths build a
 * UserLoginRequest, put the provider id in the args map under loginTypeKey and call
 * DramaRepository.userLogin2, which answers through the ResultCallback methods onSuccess and
 * onFailure. A successful answer fills the session and device store, posts EventBus events and
 * closes the sheet.
 */
package com.garvebex.drama.ui.user.activity

import config.AppConfig
import user.UserInfoManager
import analytics.Analytics
import analytics.AnalyticsEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.api.DramaRepository
import callback.ResultCallback
import dialog.LoadingDialog
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseApp
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.garvebex.drama.R
import com.garvebex.drama.bean.request.UserLoginExtraParamsBean
import com.garvebex.drama.bean.request.UserLoginRequest
import com.garvebex.drama.resources.user.LoginInfoBean
import com.garvebex.drama.ui.main.WebHtmlActivity
import app.common.BusEvent
import app.common.CommonUtils
import app.common.DisplayHelper
import app.common.RemoteLogger
import app.core.LocaleUtils
import device.DeviceStore
import io.reactivex.internal.disposables.ListCompositeDisposable
import model.LoginType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import app.storage2.AppPrefs

class UserLoginActivity : FragmentActivity(), View.OnClickListener, ResultCallback {
    /**
     * Log tag shared by the Google failure branches.
     */
    val TAG = "dramano.UserLogin"
    /**
     * Key in the args map passed to userLogin2. The Facebook and Google paths write it and
     * onSuccess reads it back, so all three must use the same key; a missing entry makes the Int
     * cast in onSuccess throw.
     */
    private val loginTypeKey = "requestLoginType"
    /**
     * Created only when the Google button is clicked. onActivityResult and firebaseAuthWithGoogle
     * use firebaseAuth with !!, so they depend on that click having run first.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    private var firebaseAuth: FirebaseAuth? = null
    /**
     * Created in onCreate. It receives every activity result whose request code is not the Google
     * one, which lets the Facebook SDK finish its login.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Holds the subscriptions handed to userLogin2 and is disposed in onDestroy, so pending login
     * calls are cut off with the activity.
     */
    val disposables = ListCompositeDisposable()
    private var loadingDialog: LoadingDialog? = null
    private lateinit var termServiceView: TextView
    private lateinit var termPrivacyView: TextView
    private lateinit var closeView: ImageView
    private lateinit var facebookFirstLayout: View
    private lateinit var facebookFirstText: TextView
    private lateinit var facebookLastLayout: View
    private lateinit var googleLastLayout: View
    /**
     * Close-animation resources read from the theme in onCreate and applied again in finish; 0
     * means the theme gave no value.
     */
    var enterAnimRes: Int = 0
    var exitAnimRes: Int = 0
    /**
     * Taken from the EXTRA_LOGIN_TAG extra, which defaults to 0 when the extra is absent.
     */
    private var loginTag: Int? = 0

    /**
     * Calls overridePendingTransition after super.finish so the sheet leaves with the theme's
     * close animations. If both ids are 0, no transition animation plays.
     */
    override fun finish() {
        super.finish()
        this.overridePendingTransition(this.enterAnimRes, this.exitAnimRes)
    }

    /**
     * Wraps the base context in the stored app language when one is saved, so every resource this
     * screen loads resolves in that locale. Without a saved language the system locale is used.
     */
    override fun attachBaseContext(newBase: Context?) {
        val appLocaleLanguage =
            AppPrefs.getInstance().appLocaleLanguage
        if (CommonUtils.hasText(appLocaleLanguage)) {
            super.attachBaseContext(LocaleUtils.wrapContext(newBase, appLocaleLanguage))
        } else {
            super.attachBaseContext(newBase)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 初始化 Firebase App
        try {
            // Initialisation failure is only logged. FirebaseAuth.getInstance is called later, on
            // the Google click.
            FirebaseApp.initializeApp(this)
        } catch (e: Exception) {
            Log.e(TAG, "App init fail: ${e.message}")
        }
        loginTag = intent.getIntExtra("EXTRA_LOGIN_TAG", 0)
        this.setContentView(R.layout.user_login) // 设置布局文件
        // This registration is paired with the unregister in onDestroy. It is what lets
        // refreshEventBus close the sheet.
        EventBus.getDefault().register(this)

        // 设置动画
        val attrs0 = intArrayOf(android.R.attr.windowAnimationStyle)
        // The lookup takes two steps. First the theme's windowAnimationStyle resource id is read,
        // then the close-enter and close-exit attributes are read from that style. Both
        // TypedArrays are recycled once their values are copied out.
        val typedArray0 = getTheme().obtainStyledAttributes(attrs0)
        val windowAnimationStyle = typedArray0.getResourceId(0, 0)
        typedArray0.recycle()
        val resId = getTheme().obtainStyledAttributes(
            windowAnimationStyle,
            intArrayOf(
                android.R.attr.activityCloseEnterAnimation,
                android.R.attr.activityCloseExitAnimation
            )
        )
        this.enterAnimRes = resId.getResourceId(0, 0)
        this.exitAnimRes = resId.getResourceId(1, 0)
        resId.recycle()

        // 窗口尺寸与位置
        val mWindow = this.window
        // Bottom gravity, full width and wrap-content height make the window sit as a sheet along
        // the bottom edge.
        mWindow.setGravity(Gravity.BOTTOM) // 使窗口靠底
        val mParams = mWindow.attributes
        mParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        mParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mWindow.attributes = mParams

        // 初始化 Facebook 回调
        callbackManager = CallbackManager.Factory.create()
        // One dialog serves both providers. It is shown when a login starts and dismissed by the
        // failure handlers and by onLoginFinished.
        this.loadingDialog = LoadingDialog(this, "login")
        val googleLoginView = requireViewById<View>(R.id.login_google)
        val facebookLoginView = requireViewById<View>(R.id.login_facebook)
        googleLoginView.setOnClickListener(this)
        facebookLoginView.setOnClickListener(this)
        this.termServiceView = requireViewById(R.id.tv_term_service)
        this.termPrivacyView = requireViewById(R.id.tv_term_privacy)
        this.closeView = requireViewById(R.id.iv_close)
        this.facebookFirstLayout = requireViewById(R.id.ll_facebook_first)
        this.facebookFirstText = requireViewById(R.id.tv_facebook_first)
        this.facebookLastLayout = requireViewById(R.id.ll_facebook_last)
        this.googleLastLayout = requireViewById(R.id.ll_google_last)
        // Assigning flags replaces every paint flag with the underline alone, so anti-aliasing has
        // to be switched back on on the next line.
        termServiceView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        termServiceView.paint.setAntiAlias(true)
        termPrivacyView.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        termPrivacyView.paint.setAntiAlias(true)
        termServiceView.setOnClickListener(this)
        termPrivacyView.setOnClickListener(this)
        closeView.setOnClickListener(this)
        // Only entries with type 1 count. A rewardState of 1 shows the Facebook reward banner,
        // with the reward count put into the string; any other state shows a last-login badge,
        // where 8 selects the Facebook badge and 7 the Google badge. Example: an entry with type
        // 1, rewardState 1 and rewardCount 50 shows the banner with 50, and the fallback below is
        // skipped.
        val noviceTaskList = AppPrefs.getInstance().getNoviceTaskList()
        if (noviceTaskList != null) {
            for (readReward in noviceTaskList) {
                if (readReward.type == 1) {
                    if (readReward.rewardState == 1) {
                        this.facebookFirstLayout.setVisibility(View.VISIBLE)
                        this.facebookFirstText.setText(getString(R.string.CNLoginView0,readReward.rewardCount.toString()))
                    } else {
                        // 显示上次使用的登录方式
                        when (AppPrefs.getInstance().getLastLoginType()) {
                            8 -> this.facebookLastLayout.setVisibility(
                                View.VISIBLE
                            )

                            7 -> this.googleLastLayout.setVisibility(
                                View.VISIBLE
                            )
                        }
                    }
                }
            }
        }
        // Fallback for a null task list, for a list with no type-1 entry, or for cases where no
        // banner was shown: the badge is chosen from the stored last login type alone.
        if (this.facebookFirstLayout.getVisibility() != View.VISIBLE) {
            when (AppPrefs.getInstance().getLastLoginType()) {
                8 -> this.facebookLastLayout.setVisibility(View.VISIBLE)
                7 -> this.googleLastLayout.setVisibility(View.VISIBLE)
            }
        }
    }

    override fun onDestroy() {
        // Unregisters and disposes before super.onDestroy, so no bus event or login answer reaches
        // the activity after it is torn down.
        EventBus.getDefault().unregister(this)
        disposables.dispose()
        super.onDestroy()
    }

    override fun onClick(v: View?) {
        // Every branch runs inside DisplayHelper.throttleClick and is chosen by the clicked view's
        // id.
        if (v == null) return
        DisplayHelper.throttleClick(v) {
            when (v.getId()) {
                R.id.login_facebook -> {
                    // Facebook login starts only when the native app is present. Otherwise the
                    // localized message goes to RemoteLogger and the user sees no toast. The
                    // LoginButton event is logged whenever the app is present.
                    if (this.isFacebookInstalled(this@UserLoginActivity)) {
                        if (this.callbackManager != null) {
                            loginWithFacebook()
                            loadingDialog!!.show()
                        }
                        val args1: MutableMap<String, Any> = HashMap()
                        args1["plat"] = "facebook"
                        Analytics.getInstance().logEvent(this, AnalyticsEvent("LoginButton", args1))
                    } else {
                        val tips =
                            this.resources.getString(R.string.login_fail_install_facebook)
                        RemoteLogger.log(tips)
                    }
                }

                R.id.login_google -> {
                    // Requests an ID token for the client id stored in the google_appid string,
                    // plus the email. That token is what firebaseAuthWithGoogle later turns into a
                    // Firebase credential. A new client and a new FirebaseAuth reference are taken
                    // on every click.
                    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(this.resources.getString(R.string.google_appid))
                        .requestEmail()
                        .build()
                    googleSignInClient = GoogleSignIn.getClient(this, gso)
                    firebaseAuth = FirebaseAuth.getInstance()
                    val signInIntent = googleSignInClient!!.getSignInIntent()
                    // 8272 is the request code that onActivityResult checks to tell the Google
                    // result apart.
                    this.startActivityForResult(signInIntent, 8272)
                    loadingDialog?.show()
                    val args2: MutableMap<String, Any> = HashMap()
                    args2["plat"] = "google"
                    Analytics.getInstance().logEvent(this, AnalyticsEvent("LoginButton", args2))
                }

                R.id.tv_term_service -> {
                    // Both links open WebHtmlActivity, passing the page address in the webUrl
                    // extra and the localized title in the title extra.
                    this.startActivity(
                        Intent(
                            this,
                            WebHtmlActivity::class.java
                        ).putExtra(
                            "webUrl",
                            "https://www.app-site.example/items.html"
                        ).putExtra("title", this.getString(R.string.check_term_service_2))
                    )
                }

                R.id.tv_term_privacy -> {
                    this.startActivity(
                        Intent(
                            this,
                            WebHtmlActivity::class.java
                        ).putExtra(
                            "webUrl",
                            "https://www.app-site.example/privacy.html"
                        ).putExtra("title", this.getString(R.string.check_term_privacy_2))
                    )
                }

                R.id.iv_close -> {
                    this.finish()
                }
            }
        }
    }
    /**
     * 检测系统中是否安装Facebook应用
     */
    private fun isFacebookInstalled(context: Context): Boolean {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0)
            return true
        } catch (t: Throwable) {
            return false
        }
    }

    /**
     * Request code 8272 carries the Google result. Every other code is forwarded to
     * callbackManager, which completes the Facebook flow and calls the callback registered in
     * loginWithFacebook.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 8272) {
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when sign-in fails or is cancelled, which leads to
                // the catch branch. Only a non-null ID token continues to firebaseAuthWithGoogle.
                val account = task.getResult(ApiException::class.java)
                val idToken = account.idToken
                if (idToken != null) {
                    firebaseAuthWithGoogle(this, idToken)
                }
            } catch (e: ApiException) {
                // Google Sign In failed, update UI appropriately
                Log.e(TAG, "err", e)
                Toast.makeText(this, R.string.login_fail_tips, Toast.LENGTH_SHORT).show()
                if (loadingDialog != null && loadingDialog!!.isShowing()) {
                    loadingDialog!!.dismiss()
                }
                val args3: MutableMap<String, Any> = HashMap()
                args3["plat"] = "google"
                Analytics.getInstance().logEvent(this, AnalyticsEvent("LoginFail", args3))
            }
        } else {
            callbackManager!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Registers the callback on each click and then starts the login. The result reaches this
     * callback through onActivityResult and callbackManager. Success with a token goes on to the
     * Graph request. A null token or an error shows a toast, dismisses the dialog and logs
     * LoginFail; a cancel does only the first two.
     */
    private fun loginWithFacebook() {
        LoginManager.getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    val accessToken = result.accessToken
                    if (accessToken != null) {
                        requestFacebookUserInfo(accessToken)
                        return
                    } else {
                        Toast.makeText(
                            this@UserLoginActivity,
                            R.string.login_fail_tips,
                            Toast.LENGTH_SHORT
                        ).show()
                        if (loadingDialog != null && loadingDialog!!.isShowing()) {
                            loadingDialog!!.dismiss()
                        }
                        val args3: MutableMap<String, Any> = HashMap()
                        args3["plat"] = "facebook"
                        Analytics.getInstance().logEvent(
                            this@UserLoginActivity,
                            AnalyticsEvent("LoginFail", args3)
                        )
                    }
                }

                override fun onCancel() {
                    Toast.makeText(
                        this@UserLoginActivity,
                        R.string.login_fail_tips,
                        Toast.LENGTH_SHORT
                    ).show()
                    if (loadingDialog != null && loadingDialog!!.isShowing()) {
                        loadingDialog!!.dismiss()
                    }
                }

                override fun onError(exception: FacebookException) {
                    Toast.makeText(
                        this@UserLoginActivity,
                        R.string.login_fail_tips,
                        Toast.LENGTH_SHORT
                    ).show()
                    if (loadingDialog != null && loadingDialog!!.isShowing()) {
                        loadingDialog!!.dismiss()
                    }
                    val args3: MutableMap<String, Any> = HashMap()
                    args3["plat"] = "facebook"
                    Analytics.getInstance().logEvent(this@UserLoginActivity, AnalyticsEvent("LoginFail", args3))
                }
            })

        // The email field of the later Graph response depends on the email permission asked for
        // here.
        LoginManager.getInstance().logInWithReadPermissions(
            this,
            listOf("public_profile", "email")
        )
    }

    /**
     * Asks the Graph "me" endpoint for the listed fields without blocking. The reply, with a JSON
     * object that may be null, goes to handleFacebookUserInfo.
     */
    private fun requestFacebookUserInfo(accessToken: AccessToken) {
        val request = GraphRequest.newMeRequest(
            accessToken
        ) { `object`, response -> handleFacebookUserInfo(accessToken, this, `object`, response) }
        val parameters = Bundle()
        parameters.putString("fields", "id,name,email,picture,gender,first_name,last_name")
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * Builds the server login request from the Graph reply and the access token. The id and token
     * always come from the token. Profile fields come from the JSON: a null object leaves the name
     * and image empty and the other fields null, while a missing key gives the empty string that
     * org.json optString returns. "phone" is not among the requested fields. The extra fields are
     * sent as a JSON string produced by gson.
     */
    private fun handleFacebookUserInfo(
        token: AccessToken,
        activity: UserLoginActivity,
        userInfo: JSONObject?,
        response: GraphResponse?
    ) {
        val name = userInfo?.optString("name") ?: ""
        var imageUrl =
            userInfo?.optJSONObject("picture")?.optJSONObject("data")?.optString("url") ?: ""
        if (CommonUtils.isBlank(imageUrl)) {
            imageUrl = ""
        }
        val email = userInfo?.optString("email")
        val mobile = userInfo?.optString("phone")
        val sex = userInfo?.optString("gender")
        val lastName = userInfo?.optString("last_name")
        val firstName = userInfo?.optString("first_name")
        val loginBean = UserLoginRequest()
        loginBean.type = LoginType.FACEBOOK.getId()
        loginBean.nickname = name
        loginBean.headimgurl = imageUrl
        loginBean.openid = token.userId
        loginBean.opentoken = token.token

        // 额外的信息
        val extraParams = UserLoginExtraParamsBean()
        extraParams.nickName = name
        extraParams.headImgUrl = imageUrl
        extraParams.openId = token.userId
        extraParams.email = email
        extraParams.mobile = mobile
        extraParams.sex = sex
        extraParams.lastName = lastName
        extraParams.firstName = firstName
        loginBean.extraParams = CommonUtils.gson.toJson(extraParams)
        // The Facebook user id is saved as the login open id before the server call is made.
        AppPrefs.getInstance().setLoginOpenId(token.userId)
        val args: MutableMap<String, Any> = HashMap()
        // Echoed back in onSuccess to tell which provider finished.
        args[activity.loginTypeKey] = LoginType.FACEBOOK.getId()
        // The activity is passed as the context and also as the ResultCallback, so the answer
        // arrives in onSuccess or onFailure below.
        DramaRepository.getInstance().userLogin2(
            activity,
            activity.disposables,
            activity,
            args,
            false,
            loginBean
        )
    }

    /**
     * Turns the Google ID token, with no access token, into a Firebase credential. The completion
     * listener is bound to this activity. On success the profile comes from the current Firebase
     * user, while opentoken carries the Google ID token. Any exception while building the request,
     * including a null current user hitting the !!, goes to the same failure handling as a failed
     * sign-in.
     */
    fun firebaseAuthWithGoogle(activity: Activity, idToken: String) {
        val credential = GoogleAuthProvider.getCredential(idToken, null)
        firebaseAuth!!.signInWithCredential(credential).addOnCompleteListener(
            this,
            object : OnCompleteListener<AuthResult?> {
                override fun onComplete(task: Task<AuthResult?>) {
                    if (task.isSuccessful) {
                        val firebaseUser = firebaseAuth!!.getCurrentUser()
                        try {
                            val loginBean = UserLoginRequest()
                            loginBean.type = LoginType.GOOGLE.getId()
                            loginBean.nickname = firebaseUser!!.getDisplayName() ?: ""
                            val photoUri = firebaseUser.photoUrl
                            loginBean.headimgurl = photoUri?.toString() ?: ""
                            loginBean.openid = firebaseUser.uid
                            loginBean.opentoken = idToken

                            // 额外的信息
                            val extraParams = UserLoginExtraParamsBean()
                            extraParams.nickName = firebaseUser.getDisplayName() ?: ""
                            // A null photo URL becomes an empty string, matching headimgurl above.
                            extraParams.headImgUrl =
                                if (firebaseUser.photoUrl == null) "" else firebaseUser.photoUrl
                                    .toString()
                            extraParams.openId = firebaseUser.uid
                            extraParams.email = firebaseUser.getEmail()
                            extraParams.mobile = firebaseUser.getPhoneNumber()
                            loginBean.extraParams = CommonUtils.gson.toJson(extraParams)
                            AppPrefs.getInstance()
                                .setLoginOpenId(firebaseUser.uid)
                            val args: MutableMap<String, Any> = HashMap()
                            args[loginTypeKey] = LoginType.GOOGLE.getId()
                            DramaRepository.getInstance().userLogin2(
                                this@UserLoginActivity,
                                disposables,
                                this@UserLoginActivity,
                                args,
                                false,
                                loginBean
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Toast.makeText(
                                this@UserLoginActivity,
                                R.string.login_fail_tips,
                                Toast.LENGTH_SHORT
                            ).show()
                            if (loadingDialog != null && loadingDialog!!.isShowing()) {
                                loadingDialog!!.dismiss()
                            }
                            val args1: MutableMap<String, Any> = HashMap()
                            args1["plat"] = "google"
                            Analytics.getInstance().logEvent(activity, AnalyticsEvent("LoginFail", args1))
                        }
                    } else {
                        // This path logs, shows the failure toast, closes the dialog and records LoginFail.
                        Log.w(TAG, "signInWithCredential:failure", task.getException())
                        Toast.makeText(
                            this@UserLoginActivity,
                            R.string.login_fail_tips,
                            Toast.LENGTH_SHORT
                        ).show()
                        if (loadingDialog != null && loadingDialog!!.isShowing()) {
                            loadingDialog!!.dismiss()
                        }
                        val args1: MutableMap<String, Any> = HashMap()
                        args1["plat"] = "google"
                        Analytics.getInstance().logEvent(activity, AnalyticsEvent("LoginFail", args1))
                    }
                }
            })
    }

    override fun onSuccess(resultObject: Any?, requestCode: Int, params: Map<*, *>?) {
        // Only request code 10001 is handled as a login answer. The provider id stored under
        // loginTypeKey is mapped back to a LoginType so the outcome can be reported for the right
        // platform.
        if (requestCode == 10001) {
            val loginBean = resultObject as LoginInfoBean?
            val tLogStype = params!![loginTypeKey] as Int
            val loginType = LoginType.getById(tLogStype)
            onLoginFinished(loginType, loginBean)
        }
    }

    /**
     * Dismisses the dialog first. plat is set only for Google or Facebook; any other type leaves
     * the analytics args empty. A null result or state -1 counts as a failure and keeps the sheet
     * open.
     */
    private fun onLoginFinished(primaryLoginType: LoginType, data: LoginInfoBean?) {
        if (loadingDialog != null && loadingDialog!!.isShowing()) {
            loadingDialog!!.dismiss()
        }
        val args1: MutableMap<String, Any> = HashMap()
        if (LoginType.GOOGLE == primaryLoginType) {
            args1["plat"] = "google"
        } else if (LoginType.FACEBOOK == primaryLoginType) {
            args1["plat"] = "facebook"
        }
        if (data == null) {
            Toast.makeText(this, R.string.login_fail_tips, Toast.LENGTH_SHORT).show()
            Analytics.getInstance().logEvent(this, AnalyticsEvent("LoginFail", args1))
            return
        }
        val loginCode = data.state
        if (loginCode == -1) {
            Toast.makeText(this, R.string.login_fail_tips, Toast.LENGTH_SHORT).show()
            Analytics.getInstance().logEvent(this, AnalyticsEvent("LoginFail", args1))
            return
        }
        // For a guest login type nothing is saved and no events are posted, but the code still
        // logs LoginSuccess and closes the sheet.
        if (data.loginType != LoginType.GUEST.getId()) {
            // 保存一份用户数据到本地
            UserInfoManager.getInstance().saveUserAccount(data.userAccount)
            //token保存在本地
            val session: AppConfig = AppConfig.currentSession()
            // The session fields are filled before DeviceStore copies userId and token from the
            // session, so this order must stay.
            session.loginType = data.loginType
            session.userId = data.userId
            session.token = data.token
            session.nickName = data.nickName
            session.headurl = data.headurl

            // 登录成功后，修改设备管理器中的用户ID
            val deviceStore = DeviceStore.getInstance()
            deviceStore.setUserId(session.userId)
            deviceStore.setToken(session.token)
            AppPrefs.getInstance().setLastLoginType(data.loginType)

            // This activity is itself subscribed, so LOGIN_SUCCESS can also reach refreshEventBus,
            // which calls finish as well.
            EventBus.getDefault().post(BusEvent.LOGIN_SUCCESS)
            EventBus.getDefault().post(BusEvent.REFRESH_NOVICE_TASK)
        }
        Analytics.getInstance().logEvent(this, AnalyticsEvent("LoginSuccess", args1))
        finish()
    }

    override fun onFailure(
        resultObject: String?,
        requestCode: Int,
        errCode: Int,
        params: Map<*, *>?
    ) {
        // A failed server call only dismisses the dialog. It shows no toast and logs no event, and
        // the sheet stays open.
        if (loadingDialog != null && loadingDialog!!.isShowing()) {
            loadingDialog!!.dismiss()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshEventBus(refreshEvent: BusEvent?) {
        if (refreshEvent == BusEvent.LOGIN_SUCCESS) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        val x = event.x
        val y = event.y

        // A touch with negative y lies above the top edge of this bottom sheet, so a tap outside
        // it closes the activity. The event is still passed to super.
        if (y < 0) {
            finish()
        }
        return super.onTouchEvent(event)
    }
}
