package com.garvebex.drama.ui.libraries.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.FreshInstall.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvebex.drama.MainActivity;
import com.garvebex.drama.R;
import com.garvebex.drama.bean.request.UserSignRequest;
import com.garvebex.drama.ui.main.UserSplashActivity;
import com.garvebex.drama.ui.shelf.fragment.RewardGetDialogFragment;
import com.garvebex.drama.ui.shelf.fragment.RewardGetedDialogFragment;
import com.garvebex.drama.ui.shelf.fragment.SignInDialogFragment;
import com.garvebex.drama.ui.shelf.fragment.SubmitEmailDialogFragment;
import com.garvebex.drama.ui.user.activity.UserLoginActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.api.UserSignRepository;
import callback.ResultCallback;
import config.AppConfig;
import io.reactivex.internal.disposables.ListCompositeDisposable;
import stubserver.BackendState;
import testing.FreshInstall;
import testing.GoogleSignIn;
import testing.StubServerRule;

/**
 * The Rewards tab of the main screen the app's start opens, against the stub server:
 * check-in, ad voucher, watch-time reward, novice tasks and the bound email, and the tab bar's
 * reward bubble.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInFragmentTest {
    /** A server of its own for each test: the same device comes back as the same user. */
    @Rule
    public final StubServerRule stub = new StubServerRule();

    ActivityController<MainActivity> mainScreen;
    MainActivity main;
    SignInFragment page;
    BackendState.User user;

    /** A fresh install starts (splash, device user, main screen). */
    @Before
    public void startApp() {
        ActivityController<UserSplashActivity> splash = FreshInstall.start(stub.server);
        user = FreshInstall.user(stub.server);
        mainScreen = FreshInstall.mainScreen(splash);
        main = mainScreen.get();
    }

    /** The main screen and its pages leave the event bus. */
    @After
    public void closeApp() {
        mainScreen.pause().stop().destroy();
    }

    /** Opens the Rewards tab and waits for its calendar, lists and a loaded ad. */
    void openRewards() {
        main.selectTab(MainActivity.TAB_SIGN_IN);
        shadowOf(Looper.getMainLooper()).idle();
        page = (SignInFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_SIGN_IN);
        await(() -> page.todaySign != null && page.rewardItems.size() == 4 && page.noviceItems.size() == 4
                && page.rewardAdManager.isAdReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps a view after the app's fast-tap window has passed. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    <T extends Fragment> T dialog(Class<T> type) {
        for (Fragment fragment : page.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) return type.cast(fragment);
        }
        return null;
    }

    String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    String bubble() {
        View hint = main.findViewById(R.id.linearLayout_signIn_hint);
        return hint.getVisibility() == View.VISIBLE ? text(main.getWindow().getDecorView(), R.id.textView_signIn_reward) : "";
    }

    /** Today's check-in gives day 1's vouchers; a second plain check-in the same day is refused. */
    @Test
    public void checkInOnceADay() throws Exception {
        openRewards();
        assertEquals(page.getString(R.string.check_in), page.tv_checkin_button.getText().toString());

        tap(page.tv_checkin_button);
        await(() -> dialog(RewardGetDialogFragment.class) != null);
        assertEquals("+5", text(dialog(RewardGetDialogFragment.class).rootView, R.id.tv_reward_num));
        assertEquals(List.of(LocalDate.now()), user.signDays);
        assertEquals(5, user.voucherBalance);
        assertEquals(Integer.valueOf(1), page.todaySign.isSign);
        assertEquals("5", page.tv_my_voucher_value.getText().toString());

        List<Integer> refused = new ArrayList<>();
        UserSignRepository.getInstance().addUserSign2(main, new ListCompositeDisposable(), new ResultCallback() {
            @Override
            public void onSuccess(Object result, int requestCode, Map params) {
            }

            @Override
            public void onFailure(String msg, int requestCode, int code, Map params) {
                refused.add(code);
            }
        }, new UserSignRequest());
        await(() -> !refused.isEmpty());
        assertEquals(List.of(400), refused);
        assertEquals(5, user.voucherBalance);
    }

    /** The ad row's rewarded ad is watched and gives the ad voucher (311), counted against today's ads. */
    @Test
    public void watchedAdGivesTheAdVoucher() throws Exception {
        openRewards();
        tap(page.signInAdapter.getViewByPosition(0, R.id.tv_confirm));

        await(() -> dialog(RewardGetDialogFragment.class) != null);
        assertEquals("+2", text(dialog(RewardGetDialogFragment.class).rootView, R.id.tv_reward_num));
        assertEquals(1, user.taskAds);
        assertEquals(2, user.voucherBalance);
    }

    /** After 20 minutes watched today the 5- and 15-minute rewards are ready; the first is claimed. */
    @Test
    public void watchTimeRewardClaimed() throws Exception {
        user.watchMinutes = 20;
        openRewards();
        assertEquals(page.getString(R.string.Get), ((TextView) page.signInAdapter.getViewByPosition(1, R.id.tv_confirm)).getText().toString());

        tap(page.signInAdapter.getViewByPosition(1, R.id.tv_confirm));
        await(() -> dialog(RewardGetedDialogFragment.class) != null);
        assertEquals(10, dialog(RewardGetedDialogFragment.class).rewardCount);
        assertEquals(10, user.voucherBalance);
        await(() -> page.signInAdapter.getItem(1).getRewardState() == 3);
        assertEquals(2, page.signInAdapter.getItem(2).getRewardState());
    }

    /** A claimed reward's dialog still shows its count after the screen is turned. */
    @Test
    public void rewardDialogKeepsItsCountWhenTheScreenTurns() throws Exception {
        user.watchMinutes = 20;
        openRewards();
        tap(page.signInAdapter.getViewByPosition(1, R.id.tv_confirm));
        await(() -> dialog(RewardGetedDialogFragment.class) != null);

        main = mainScreen.recreate().get();
        page = (SignInFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_SIGN_IN);
        View restored = dialog(RewardGetedDialogFragment.class).requireView();
        assertEquals("+10", text(restored, R.id.tv_reward_num));
        assertEquals(page.getString(R.string.main_book_voucher_txt_plural), text(restored, R.id.tv_reward_unit));
    }

    /** The ready push task is claimed; the tab bar's bubble then has nothing left to show. */
    @Test
    public void noviceTaskClaimedEmptiesTheBubble() throws Exception {
        await(() -> "+20".equals(bubble()));
        openRewards();

        tap(page.continuousAdapter.getViewByPosition(1, R.id.tv_confirm));
        await(() -> dialog(RewardGetedDialogFragment.class) != null);
        assertEquals(20, dialog(RewardGetedDialogFragment.class).rewardCount);
        assertEquals(Integer.valueOf(3), user.taskStates.get(2));
        assertEquals(20, user.voucherBalance);
        await(() -> "".equals(bubble()));
    }

    /** An empty email is refused by the dialog, a valid one is bound and its task's reward joins the bubble. */
    @Test
    public void emailBoundAndEmptyOneRefused() throws Exception {
        openRewards();
        tap(page.continuousAdapter.getViewByPosition(3, R.id.tv_confirm));
        SubmitEmailDialogFragment emailDialog = dialog(SubmitEmailDialogFragment.class);
        EditText input = emailDialog.emailInput;

        tap(emailDialog.saveButton);
        assertTrue(emailDialog.isAdded());

        input.setText("viewer@example.com");
        tap(emailDialog.saveButton);
        await(() -> "viewer@example.com".equals(user.email) && "+50".equals(bubble()));
        assertEquals(Integer.valueOf(2), user.taskStates.get(4));
        assertNull(dialog(SubmitEmailDialogFragment.class));
    }

    /** After an ad voucher the login hint signs in with Google; the page then still checks in. */
    @Test
    public void loginFromTheHintThenCheckIn() throws Exception {
        openRewards();
        tap(page.signInAdapter.getViewByPosition(0, R.id.tv_confirm));
        await(() -> dialog(RewardGetDialogFragment.class) != null);
        tap(dialog(RewardGetDialogFragment.class).closeIcon);
        await(() -> dialog(SignInDialogFragment.class) != null);

        tap(dialog(SignInDialogFragment.class).googleButton);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, GoogleSignIn.result("g-600"));
        await(() -> AppConfig.getInstance().loginType == 7 && dialog(SignInDialogFragment.class) == null);
        tap(page.tv_checkin_button);
        await(() -> dialog(RewardGetDialogFragment.class) != null);
        assertEquals("+5", text(dialog(RewardGetDialogFragment.class).rootView, R.id.tv_reward_num));
        assertEquals(List.of(LocalDate.now()), user.signDays);
    }

    /** The "log in" task's Go opens the login; once logged in the task's vouchers are claimed. */
    @Test
    public void loginTaskClaimedAfterLoggingIn() throws Exception {
        openRewards();
        tap(page.continuousAdapter.getViewByPosition(0, R.id.tv_confirm));
        Intent loginScreen = shadowOf(main).getNextStartedActivity();
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, loginScreen).setup().get();
        tap(login.findViewById(R.id.login_google));
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, GoogleSignIn.result("g-700"));
        await(() -> login.isFinishing() && page.continuousAdapter.getItem(0).getRewardState() == 2);

        tap(page.continuousAdapter.getViewByPosition(0, R.id.tv_confirm));
        await(() -> dialog(RewardGetedDialogFragment.class) != null);
        assertEquals(50, dialog(RewardGetedDialogFragment.class).rewardCount);
        assertEquals(Integer.valueOf(3), user.taskStates.get(1));
    }
}
