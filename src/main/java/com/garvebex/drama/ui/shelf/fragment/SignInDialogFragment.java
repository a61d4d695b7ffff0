/*
 * Shows a centred dialog that cannot be cancelled and offers Facebook or Google sign-in, then
 * sends the resulting identity to the app's login endpoint and stores the session it returns. The
 * Google path runs from onClick to a sign-in intent under request code 8272, then to
 * onActivityResult for the ID token, then to a Firebase credential in signInWithGoogle. The
 * Facebook path registers a callback on callbackManager and starts the login. onActivityResult
 * forwards the result to callbackManager, and the token then drives a Graph "me" request in
 * fetchFacebookProfile. Both paths call DramaRepository.userLogin2 with this fragment as the
 * callback and a params map holding requestLoginType, which onSuccess reads back to pick the login
 * type for handleLoginResult.
 */
package com.garvebex.drama.ui.shelf.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import model.LoginType;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.garvebex.drama.R;
import com.garvebex.drama.bean.request.UserLoginExtraParamsBean;
import com.garvebex.drama.bean.request.UserLoginRequest;
import com.garvebex.drama.resources.user.LoginInfoBean;

import config.AppConfig;
import user.UserInfoManager;

import app.common.BusEvent;
import app.common.CommonUtils;
import app.common.DisplayHelper;

import app.helper.ClickThrottle;

import app.storage2.AppPrefs;

import app.api.DramaRepository;

import io.reactivex.internal.disposables.ListCompositeDisposable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import device.DeviceStore;

import callback.ResultCallback;
import dialog.LoadingDialog;

import toast.ToastUtils;

/**
 * Implements ResultCallback so that the repository login calls started by either provider report
 * back to onSuccess and onFailure in this class.
 */
public class SignInDialogFragment extends DialogFragment implements View.OnClickListener, ResultCallback {
    public View rootView;
    public ImageView closeButton;
    public View facebookButton;
    public View googleButton;
    public TextView facebookHintText;
    /**
     * Called from onDismiss, so it fires however the dialog closes: the close button, a successful
     * login, or the LOGIN_SUCCESS bus event.
     */
    public SignInDismissListener dismissListener;
    /**
     * Created in initViews, and Facebook results reach it only because onActivityResult forwards
     * every request code other than 8272.
     */
    public CallbackManager callbackManager;
    /**
     * Set only when the Google button is clicked, together with firebaseAuth, which
     * signInWithGoogle later relies on, so the Google flow must start from onClick.
     */
    public GoogleSignInClient googleSignInClient;
    public FirebaseAuth firebaseAuth;
    /**
     * Shown when a provider login starts and hidden on the failure branches, in onFailure, and at
     * the start of handleLoginResult.
     */
    public LoadingDialog loginDialog;
    /**
     * Set when the fragment is recreated from saved state. The listener and rewardCount come only
     * through the constructor and are not in that state, so onCreateView dismisses the recreated
     * dialog instead of building it.
     */
    public boolean restored = false;
    /**
     * Inserted into the Facebook hint text by updateHintText.
     */
    public int rewardCount;

    /**
     * Used by the framework on recreation; such an instance has no listener and a zero reward,
     * which is why the restored flag exists.
     */
    public SignInDialogFragment() {}

    public SignInDialogFragment(int rewardCount, SignInDismissListener dismissListener) {
        this.rewardCount = rewardCount;
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            restored = true;
        }
        // Registration lets EventBusMessage receive LOGIN_SUCCESS; it is undone in onDestroyView
        // and onDestroy.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for the back key consumes it, so together with setCancelable(false) the
        // dialog closes only through the close button or the login flow.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(attributes);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A recreated instance closes itself at once and returns no view, so none of the views or
        // click handlers below are set up.
        if (restored) {
            dismissAllowingStateLoss();
            return null;
        }
        Dialog dialog = this.getDialog();
        // The title feature is requested before the content view is returned, which is when
        // Android still accepts window feature requests.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout's own shape show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(this.getContext().getColor(R.color.transparent)));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.sign_in_dialog, null);

        try {
            // From API 32 the insets controller shows the status and navigation bars; older
            // versions use the legacy system UI flags instead. Any throwable here is only printed,
            // so the dialog is still shown with default window styling.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
                dialog.getWindow().setDecorFitsSystemWindows(false);
                dialog.getWindow().getInsetsController().show(WindowInsets.Type.statusBars());
                dialog.getWindow().getInsetsController().show(WindowInsets.Type.navigationBars());
            } else {
                dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Dims the content behind the dialog to 70 percent.
        dialog.getWindow().getAttributes().dimAmount = 0.7f;
        // initViews must run first because it assigns facebookHintText, which updateHintText
        // writes to.
        initViews();
        updateHintText();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() == null) {
            return;
        }
        if (getDialog() == null) {
            return;
        }
        if (getDialog().getWindow() == null) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The dialog takes 80 percent of the screen width, truncated to an int; for example, a
        // 1080 px wide screen gives 864 px, and the height wraps the content.
        int width = (int) (DisplayHelper.INSTANCE.getScreenWidth(getActivity()) * 0.8);
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void updateHintText() {
        // The count is passed to the format string as text; for example, a rewardCount of 50
        // becomes "50".
        facebookHintText.setText(getString(R.string.CNLoginView0, rewardCount + ""));
    }

    private void initViews() {
        // A fresh CallbackManager is made each time the view is built, and signInWithFacebook
        // registers its callback on it.
        callbackManager = CallbackManager.Factory.create();
        loginDialog = new LoadingDialog(getContext(), "login");
        facebookHintText = rootView.findViewById(R.id.tv_facebook_first);
        facebookButton = rootView.findViewById(R.id.login_facebook);
        googleButton = rootView.findViewById(R.id.login_google);
        closeButton = rootView.findViewById(R.id.iv_close);
        facebookButton.setOnClickListener(this);
        googleButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    /**
     * Looks up the Facebook app's package. Any throwable, including the not-found exception for a
     * missing package, yields false.
     */
    public final boolean isFacebookInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Runs on the main thread. LOGIN_SUCCESS, which handleLoginResult also posts, closes this
     * dialog and allows state loss, so it works even after state has been saved.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusMessage(BusEvent message) {
        if (message == BusEvent.LOGIN_SUCCESS) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // ClickThrottle drops rapid repeat taps on the same view, so one tap cannot start two
        // logins or show the loading dialog twice.
        if (ClickThrottle.isViewFastClick(v)) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            dismiss();
        } else if (viewId == R.id.login_facebook) {
            // When the Facebook app is missing, only a toast is shown and the loading dialog never
            // appears.
            if (isFacebookInstalled(getActivity())) {
                if (callbackManager != null) {
                    signInWithFacebook();
                    loginDialog.show();
                }
            } else {
                ToastUtils.s(getString(R.string.login_fail_install_facebook));
            }
        } else if (viewId == R.id.login_google) {
            // Asks for an ID token for the client id in the google_appid resource, plus the email.
            // onActivityResult needs that token to build the Firebase credential.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.google_appid)).requestEmail().build();
            googleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
            // GoogleSignIn.getClient() 返回GoogleSignInClient,用于管理账户.
            firebaseAuth = FirebaseAuth.getInstance();
            if (googleSignInClient != null) {
                // Request code 8272 is the value onActivityResult checks to tell the Google result
                // apart from Facebook traffic.
                Intent signInIntent = googleSignInClient.getSignInIntent();
                // 显示google登录
                startActivityForResult(signInIntent, 8272);
                loginDialog.show();
            }
        }
    }

    /**
     * Results under code 8272 are handled as Google sign-in here. Every other code goes to
     * callbackManager, and that is how the Facebook callback registered in signInWithFacebook gets
     * its result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8272) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in fails or is cancelled, which leads to
                // the failure toast and hides the loading dialog.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null && account.getIdToken() != null) {
                    signInWithGoogle(account.getIdToken());
                }
            } catch (ApiException e) {
                Toast.makeText(getActivity(), R.string.login_fail_tips, Toast.LENGTH_SHORT).show();
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
            }
        } else if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Exchanges the Google ID token for a Firebase credential, with no access token, and signs in.
     * The completion listener is tied to the activity. On success it builds the login request from
     * the Firebase user: text fields fall back to "" and email and mobile fall back to null when
     * the user or the value is missing.
     */
    public final void signInWithGoogle(String loginToken) {
        AuthCredential credential = com.google.firebase.auth.GoogleAuthProvider.getCredential(loginToken, null);
        // 使用凭证登录firebase
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            FirebaseUser currentUser = getFirebaseAuth().getCurrentUser();
                            try {
                                UserLoginRequest request = new UserLoginRequest();
                                request.type = LoginType.GOOGLE.getId();
                                request.nickname = currentUser != null && currentUser.getDisplayName() != null ? currentUser.getDisplayName() : "";
                                request.headimgurl = currentUser != null && currentUser.getPhotoUrl() != null ? currentUser.getPhotoUrl().toString() : "";
                                request.openid = currentUser != null ? currentUser.getUid() : "";
                                // The Google ID token, not a Firebase token, is sent to the server
                                // as opentoken.
                                request.opentoken = loginToken;

                                UserLoginExtraParamsBean userLoginExtraParamsBean = new UserLoginExtraParamsBean();

                                userLoginExtraParamsBean.nickName = currentUser != null && currentUser.getDisplayName() != null ? currentUser.getDisplayName() : "";
                                userLoginExtraParamsBean.headImgUrl = currentUser != null && currentUser.getPhotoUrl() != null ? currentUser.getPhotoUrl().toString() : "";
                                userLoginExtraParamsBean.openId = currentUser != null ? currentUser.getUid() : "";
                                userLoginExtraParamsBean.email = currentUser != null ? currentUser.getEmail() : null;
                                userLoginExtraParamsBean.mobile = currentUser != null ? currentUser.getPhoneNumber() : null;

                                // The extra profile fields travel as a single JSON string inside
                                // the request, serialised with the shared Gson instance.
                                request.extraParams = CommonUtils.gson.toJson(userLoginExtraParamsBean);


                                // The open id is saved to preferences before the server replies,
                                // so it is stored even if the login later fails.
                                AppPrefs.getInstance().setLoginOpenId(currentUser != null ? currentUser.getUid() : "");
                                // onSuccess reads this key back to recover the login type; without
                                // an Integer under it the result is ignored.
                                Map params = new HashMap();
                                params.put("requestLoginType", LoginType.GOOGLE.getId());
                                DramaRepository.getInstance().userLogin2(getActivity(), new ListCompositeDisposable(), SignInDialogFragment.this, params, false, request);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), R.string.login_fail_tips, Toast.LENGTH_SHORT).show();
                                if (getLoginDialog() != null && getLoginDialog().isShowing()) {
                                    getLoginDialog().dismiss();
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.login_fail_tips, Toast.LENGTH_SHORT).show();
                            if (getLoginDialog() != null && getLoginDialog().isShowing()) {
                                getLoginDialog().dismiss();
                            }
                        }
                    }
                });
    }

    /**
     * Registers a callback on the shared LoginManager against this fragment's callbackManager on
     * every call, then starts the login with the public_profile and email permissions. Success
     * with a token goes on to the profile fetch, and every other outcome shows the failure toast.
     */
    public final void signInWithFacebook() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = null;
                // A null result or a null access token is treated the same as a failed login.
                if (loginResult != null) {
                    token = loginResult.getAccessToken();
                }
                if (token != null) {
                    handleFacebookToken(token);
                } else {
                    Toast.makeText(getActivity(), R.string.login_fail_tips, Toast.LENGTH_SHORT).show();
                    if (getLoginDialog() != null && getLoginDialog().isShowing()) {
                        getLoginDialog().dismiss();
                    }
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(getActivity(), R.string.login_fail_tips, Toast.LENGTH_SHORT).show();
                if (getLoginDialog() != null && getLoginDialog().isShowing()) {
                    getLoginDialog().dismiss();
                }
            }

            @Override
            public void onError(FacebookException exception) {
                Toast.makeText(getActivity(), R.string.login_fail_tips, Toast.LENGTH_SHORT).show();
                if (getLoginDialog() != null && getLoginDialog().isShowing()) {
                    getLoginDialog().dismiss();
                }
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(getActivity(), Arrays.asList("public_profile", "email"));
    }

    private void handleFacebookToken(AccessToken accessToken) {
        fetchFacebookProfile(accessToken);
    }

    /**
     * Fetches the user's Graph profile asynchronously, limited to the fields set in the bundle
     * below, and turns it into a Facebook login request. When the JSON object is present,
     * optString returns "" for missing keys, so null only appears when the whole object is null.
     */
    public final void fetchFacebookProfile(AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                String name = object != null ? object.optString("name") : "";
                String imageUrl = "";
                try {
                    // The avatar sits in picture.data.url; each level is checked, and any missing
                    // level leaves imageUrl as "".
                    if (object != null && object.optJSONObject("picture") != null && object.optJSONObject("picture").optJSONObject("data") != null) {
                        imageUrl = object.optJSONObject("picture").optJSONObject("data").optString("url");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A blank URL is normalised to "" so the server never receives a whitespace-only
                // avatar address.
                if (CommonUtils.isBlank(imageUrl)) {
                    imageUrl = "";
                }
                String email = object != null ? object.optString("email") : null;
                String phone = object != null ? object.optString("phone") : null;
                String gender = object != null ? object.optString("gender") : null;
                String lastName = object != null ? object.optString("last_name") : null;
                String firstName = object != null ? object.optString("first_name") : null;

                // nickname, headImgUrl, openId
                UserLoginRequest request = new UserLoginRequest();
                request.type = LoginType.FACEBOOK.getId();
                request.nickname = name;
                request.headimgurl = imageUrl != null ? imageUrl : "";
                // The user id and token come from the access token, not the Graph response, so
                // they are set even when the profile object is null.
                request.openid = token.getUserId();
                request.opentoken = token.getToken();

                UserLoginExtraParamsBean userLoginExtraParamsBean = new UserLoginExtraParamsBean();
                userLoginExtraParamsBean.nickName = name;
                userLoginExtraParamsBean.headImgUrl = imageUrl != null ? imageUrl : "";
                userLoginExtraParamsBean.openId = token.getUserId();
                userLoginExtraParamsBean.email = email;
                userLoginExtraParamsBean.mobile = phone;
                userLoginExtraParamsBean.sex = gender;
                userLoginExtraParamsBean.lastName = lastName;
                userLoginExtraParamsBean.firstName = firstName;
                request.extraParams = CommonUtils.gson.toJson(userLoginExtraParamsBean);

                // As on the Google path, the open id is stored before the server responds.
                AppPrefs.getInstance().setLoginOpenId(token.getUserId());
                Map params = new HashMap();
                params.put("requestLoginType", LoginType.FACEBOOK.getId());
                DramaRepository.getInstance().userLogin2(getActivity(), new ListCompositeDisposable(), SignInDialogFragment.this, params, false, request);
            }
        });
        Bundle bundle = new Bundle();
        // The Graph API returns only the fields listed here.
        bundle.putString("fields", "id,name,email,picture,gender,first_name,last_name");
        request.setParameters(bundle);
        request.executeAsync();
    }

    private FirebaseAuth getFirebaseAuth() {
        return firebaseAuth;
    }

    private LoadingDialog getLoginDialog() {
        return loginDialog;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Notifies the owner on every dismissal, including the self-dismiss of a restored instance,
     * where the listener is null and so nothing is called.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    /**
     * Acts only on code 10001 carrying a LoginInfoBean together with an Integer requestLoginType
     * in params. The integer is mapped back through LoginType.getById, for example the id put in
     * by signInWithGoogle gives LoginType.GOOGLE.
     */
    @Override
    public void onSuccess(Object result, int code, Map params) {
        if (code == 10001
                && result instanceof LoginInfoBean) {
            if (params == null || !(params.get("requestLoginType") instanceof Integer)) {
                return;
            }
            LoginInfoBean loginInfoBean = (LoginInfoBean) result;
            handleLoginResult(LoginType.getById((Integer) params.get("requestLoginType")), loginInfoBean);
        }
    }

    /**
     * Only hides the loading dialog; no message is shown, and the sign-in dialog stays open so the
     * user can retry.
     */
    @Override
    public void onFailure(String msg, int code, int type, Map params) {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
    }

    /**
     * Hides the loading dialog first so it is closed on every branch. A null bean or a state of -1
     * shows the failure toast and leaves the dialog open. Any other state closes the dialog; for a
     * non-guest login type the account, config and device store are updated first and
     * LOGIN_SUCCESS and REFRESH_NOVICE_TASK are posted.
     */
    public final void handleLoginResult(LoginType loginType, LoginInfoBean loginInfoBean) {
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }

        Map<String, Object> logData = new HashMap<>();
        if (LoginType.GOOGLE == loginType) {
            logData.put("plat", "google");
        } else if (LoginType.FACEBOOK == loginType) {
            logData.put("plat", "facebook");
        }

        if (loginInfoBean == null) {
            Toast.makeText(getActivity(), R.string.login_fail_tips, Toast.LENGTH_SHORT).show();
            return;
        }
        if (loginInfoBean.state != -1) {
            // A guest result skips storing the session but still closes the dialog.
            if (loginInfoBean.loginType != LoginType.GUEST.getId()) {// 非游客登录
                // 记录 用户账号
                UserInfoManager.getInstance().saveUserAccount(loginInfoBean.userAccount);
                // 保存用户相关信息
                AppConfig instance = AppConfig.getConfig();
                instance.loginType = loginInfoBean.loginType;
                instance.userId = loginInfoBean.userId;
                instance.token = loginInfoBean.token;
                instance.nickName = loginInfoBean.nickName;
                instance.headurl = loginInfoBean.headurl;
                DeviceStore deviceStore = DeviceStore.getInstance();
                // DeviceStore gets the same user id and token just written to AppConfig, so both
                // hold the new session.
                deviceStore.setUserId(instance.userId);
                deviceStore.setToken(instance.token);
                AppPrefs.getInstance().setLastLoginType(loginInfoBean.loginType);
                EventBus.getDefault().post(BusEvent.LOGIN_SUCCESS);
                EventBus.getDefault().post(BusEvent.REFRESH_NOVICE_TASK);
            }
            dismiss();
        } else {
            Toast.makeText(getActivity(), R.string.login_fail_tips, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Implemented by the owner of the dialog to hear when it closes, whatever the reason.
     */
    public interface SignInDismissListener {
        void onDismissed();
    }
}
