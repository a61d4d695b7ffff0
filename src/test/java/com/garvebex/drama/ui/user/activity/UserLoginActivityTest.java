/*
 * Drives UserLoginActivity's Google and Facebook sign-ins by feeding each sign-in screen's result
 * back through the activity's shadow, then checks AppConfig, AppPrefs and the server. Setup starts
 * the app and records the device user's id, which a successful link is expected to keep. openLogin
 * opens the sheet from the wallet and resets the click throttle; loginWithGoogle taps Google and
 * returns a result or a cancel. The logout test calls DramaRepository directly and waits for a new
 * device user.
 */
package com.garvebex.drama.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static testing.PayTestSupport.await;
import static testing.PayTestSupport.nextStarted;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginFragment;
import com.garvebex.drama.R;

import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.DramaRepository;
import app.helper.ClickThrottle;
import app.storage2.AppPrefs;
import callback.ResultCallback;
import config.AppConfig;
import io.reactivex.internal.disposables.ListCompositeDisposable;
import stubserver.BackendState;
import testing.FreshInstall;
import testing.GoogleSignIn;
import testing.StubServerRule;
import user.UserInfoManager;

/** The login sheet (as the Me page's wallet opens it) signs in with Google or Facebook; logout. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private String deviceUserId;

    @Before
    public void startApp() {
        FreshInstall.start(stub.server);
        // Recorded after start, so it is the id the device registered with, against which later
        // logins are compared.
        deviceUserId = AppConfig.getInstance().userId;
    }

    private static UserLoginActivity openLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class)
                .putExtra("EXTRA_LOGIN_FROM", "myWallet");
        // The throttle is static, so a tap remembered from an earlier test could otherwise
        // suppress this sheet's first click.
        ClickThrottle.lastViewId = View.NO_ID; // the sheet's first tap, long after any other
        return Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
    }

    /** Taps Google and returns what Google's sign-in screen gives back: the account sub, or a cancel when null. */
    private static UserLoginActivity loginWithGoogle(String sub) {
        UserLoginActivity login = openLogin();
        login.findViewById(R.id.login_google).performClick();
        // A null sub gives RESULT_CANCELED; otherwise RESULT_OK with GoogleSignIn's result for
        // that sub goes back to the intent the Google button started.
        shadowOf(login).receiveResult(nextStarted(login), sub == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                GoogleSignIn.result(sub));
        return login;
    }

    @Test
    public void googleLoginLinksTheDeviceUserToTheAccount() {
        UserLoginActivity login = loginWithGoogle("g-100");
        await(login::isFinishing);
        // Linking keeps the device user's id, and loginType and the saved last login type are both
        // 7 afterwards.
        assertEquals(deviceUserId, AppConfig.getInstance().userId);
        assertEquals(7, AppConfig.getInstance().loginType);
        assertEquals(7, AppPrefs.getInstance().getLastLoginType());
        assertEquals("Ann", AppConfig.getInstance().nickName);
    }

    @Test
    public void facebookLoginSignsInTheAccessTokensUser() {
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        // With the package installed, the Facebook tap starts an activity whose intent carries the
        // LoginClient.Request that the test reads back.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebookApp);
        FacebookSdk.setFacebookDomain("invalid"); // no Graph service here
        UserLoginActivity login = openLogin();
        login.findViewById(R.id.login_facebook).performClick();
        Intent facebookScreen = nextStarted(login);
        LoginClient.Request request = facebookScreen.getBundleExtra(LoginFragment.REQUEST_KEY)
                .getParcelable(LoginFragment.EXTRA_REQUEST);
        // The token reuses the request's application id and permissions for user fb-200 and
        // expires 3,600,000 ms (one hour) from now.
        AccessToken token = new AccessToken("fb-token", request.getApplicationId(), "fb-200", request.getPermissions(),
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600_000),
                new Date(), null);
        Intent result = new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
        // Returning the token result on RESULT_OK completes the login; loginType 8 must then be
        // stored in both places.
        shadowOf(login).receiveResult(facebookScreen, Activity.RESULT_OK, result);

        await(login::isFinishing);
        assertEquals(deviceUserId, AppConfig.getInstance().userId);
        assertEquals(8, AppConfig.getInstance().loginType);
        assertEquals(8, AppPrefs.getInstance().getLastLoginType());
    }

    @Test
    public void theSameAccountAgainGetsItsUserWithItsCoins() {
        // The linked user holds 30 coins. The app is then switched to a fresh user from another
        // device, so the second g-300 login must return the first user's id and its 30 coins.
        stub.server.state.usersById.get(deviceUserId).coinBalance = 30;
        await(loginWithGoogle("g-300")::isFinishing);
        // the account signs in on another device
        BackendState.User other = stub.server.state.deviceUser("other-device", "en");
        AppConfig.getInstance().userId = other.userId;
        AppConfig.getInstance().token = stub.server.state.issueToken(other);

        await(loginWithGoogle("g-300")::isFinishing);
        assertEquals(deviceUserId, AppConfig.getInstance().userId);
        assertEquals(30, (int) UserInfoManager.getInstance().getUserInfo().coinBalance);
    }

    @Test
    public void aFailedSignInKeepsTheDeviceUser() {
        // A cancel shows the fail toast and keeps the sheet open. The device user and loginType 0
        // are unchanged.
        UserLoginActivity login = loginWithGoogle(null);
        assertEquals(login.getString(R.string.login_fail_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(deviceUserId, AppConfig.getInstance().userId);
        assertEquals(0, AppConfig.getInstance().loginType);
    }

    @Test
    public void logoutReturnsToADeviceUser() {
        await(loginWithGoogle("g-400")::isFinishing);
        boolean[] loggedOut = {false};
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(Object result, int requestCode, Map params) {
                // The flag is set only for request code 10002. The same callback serves the later
                // account load, which can reset it, but the await before that has already passed.
                loggedOut[0] = requestCode == 10002;
            }

            @Override
            public void onFailure(String msg, int requestCode, int code, Map params) {
            }
        };
        ListCompositeDisposable disposables = new ListCompositeDisposable();
        DramaRepository.getInstance().userLogout(RuntimeEnvironment.getApplication(), disposables, callback, false);
        await(() -> loggedOut[0]);
        // the next call finds the token revoked and the user check gives the device's user
        DramaRepository.getInstance().loadUserAccountInfo(RuntimeEnvironment.getApplication(), disposables, callback, false);
        // The wait ends when the app holds a different user id and a non-empty token. That user
        // must be the one the server registered for its device id, not the linked one.
        await(() -> !deviceUserId.equals(AppConfig.getInstance().userId) && !AppConfig.getInstance().token.isEmpty());
        BackendState.User now = FreshInstall.user(stub.server);
        assertSame(now, stub.server.state.deviceUsers.get(now.deviId));
        assertNotEquals(deviceUserId, now.userId);
    }
}
