package com.garvebex.drama.videoplayer.business1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.source.dash.DashMediaSource;

import com.garvebex.drama.R;
import com.garvebex.drama.ui.shelf.fragment.GotoRateDialogFragment;
import com.garvebex.drama.ui.shelf.fragment.PromotionChargeDialogFragment;
import com.garvebex.drama.ui.shelf.fragment.UnlockHintDialogFragment;
import com.garvebex.drama.ui.user.activity.RechargeCoinActivity;

import app.core.RewardedAdManager;
import app.media.MediaSourceHelper;
import app.helper.ClickThrottle;
import app.storage2.AppPrefs;
import app.storage3.CacheHelper;
import config.AppConfig;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.BackendState;
import testing.HostDecoders;
import testing.StubServerRule;

/**
 * The player opened by start loads the title from the server, plays its episodes one after
 * another, and unlocks a locked one with coins, after a recharge, or with a rewarded ad.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    private BackendState.User user;
    private ActivityController<VideoPlayerActivity> controller;
    private VideoPlayerActivity activity;

    /** Each test's user is new on the server, signed in with a token it issued. */
    @Before
    public void setUp() throws Exception {
        testing.Clicks.reset();
        HostDecoders.install();
        RewardedAdManager.managers.clear();
        // The clock starts again with each test, so a click of the last test would make this one's "too fast".
        ClickThrottle.lastViewClickMillis = ClickThrottle.lastGlobalClickMillis = -ClickThrottle.WINDOW_MILLIS;
        CacheHelper.serverApiUrl = stub.server.url();
        BackendState state = stub.server.state;
        user = state.deviceUser("device-" + System.nanoTime(), "en");
        AppConfig.getCredentials().userId = user.userId;
        AppConfig.getCredentials().token = state.issueToken(user);
    }

    /** Saved progress 1 (an episode's sort) plays the first episode; when it ends the second plays and is reported (129). */
    @Test
    public void startPlaysTheSavedEpisodeAndTheNextWhenItEnds() throws Exception {
        open(1);
        waitFor(() -> activity.playingIndex == 0 && playing());
        TextView title = activity.findViewById(R.id.tv_videoplayer_title);
        assertEquals("The Stand-in Heir", title.getText().toString());

        waitFor(() -> activity.playingIndex == 1 && playing() && "1001-2".equals(user.readRecords.get("1001")));
        assertTrue(activity.chapterSegment.mChapters.get(1).selected);
        assertEquals(2, AppPrefs.getInstance().getDjDramaProgress("1001"));
    }

    /** A turned screen builds the player anew: the episode page the system restores is empty until the title loads again. */
    @Test
    public void turnedScreenPlaysTheSavedEpisodeAgain() throws Exception {
        open(1);
        waitFor(() -> activity.chapterSegment != null && activity.playingIndex == 0);
        activity = controller.recreate().get();
        waitFor(() -> activity.playingIndex == 0 && playing());
        assertTrue(activity.chapterSegment.mChapters.get(0).selected);
    }

    /** A DASH manifest (.mpd) is read by the DASH source, not the progressive one. */
    @Test
    public void dashManifestGetsTheDashSource() {
        assertTrue(MediaSourceHelper.getInstance(RuntimeEnvironment.getApplication())
                .createMediaSource(stub.server.url() + "/media/episode.mpd", null, null, false) instanceof DashMediaSource);
    }

    /** A decoder failure while playing rebuilds the player on the main thread, and the episode plays again. */
    @Test
    public void decoderFailureRebuildsThePlayer() throws Exception {
        open(1);
        waitFor(() -> activity.playingIndex == 0 && playing());
        ExoPlayer failed = activity.player.exoPlayer;
        activity.player.onPlayerError(new PlaybackException("decoder",
                new IllegalStateException("MediaCodec failed"), PlaybackException.ERROR_CODE_DECODING_FAILED));
        waitFor(() -> activity.player.exoPlayer != failed && activity.player.exoPlayer != null && playing());
    }

    /** Enough coins: the hint offers the unlock, the server spends the price, the episode plays and the rate prompt follows. */
    @Test
    public void lockedEpisodeUnlocksWithCoins() throws Exception {
        user.coinBalance = 50;
        open(3);
        UnlockHintDialogFragment hint = waitForDialog(UnlockHintDialogFragment.class);
        assertEquals("50", hint.coinValueView.getText().toString());
        hint.clickView.performClick();

        waitFor(() -> activity.playingIndex == 2 && playing());
        assertEquals(20, user.coinBalance);
        assertTrue(user.unlockedEpisodes.contains("1001-3"));
        waitForDialog(GotoRateDialogFragment.class).confirmButton.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("market://details?id=com.garvebex.drama", store.getDataString());
    }

    /** Without the Play Store app, confirming the rate prompt opens nothing and the player stays open. */
    @Test
    public void rateConfirmWithoutPlayStoreKeepsThePlayer() throws Exception {
        open(1);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        new RateDialogListener(activity).onConfirm();
        assertFalse(activity.isFinishing());
    }

    /** Too few coins: the promotion (counting down) leads to recharge; back with coins, auto-unlock buys the episode (237 buy). */
    @Test
    public void tooFewCoinsOfferThePromotionAndRecharge() throws Exception {
        user.coinBalance = 10;
        open(3);
        waitForDialog(UnlockHintDialogFragment.class).clickView.performClick();
        PromotionChargeDialogFragment promotion = waitForDialog(PromotionChargeDialogFragment.class);
        assertEquals(View.VISIBLE, promotion.countdownView.getVisibility());
        assertEquals("1000", promotion.coinNum.getText().toString());
        // the package's price: the store's once a screen has listed it, else the money unit and the server's
        assertTrue(promotion.priceText.getText().toString().endsWith("19.99"));
        promotion.priceText.performClick();

        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeCoinActivity.class.getName(), recharge.getComponent().getClassName());
        user.coinBalance = 510;
        controller.pause().stop().restart().start().resume();
        waitFor(() -> activity.playingIndex == 2 && playing());
        assertEquals(480, user.coinBalance);
    }

    /** The balance fell after the hint was shown: the server refuses the unlock, spends nothing, and the promotion is offered. */
    @Test
    public void serverRefusesAnUnlockTheBalanceCannotPay() throws Exception {
        user.coinBalance = 50;
        open(3);
        UnlockHintDialogFragment hint = waitForDialog(UnlockHintDialogFragment.class);
        user.coinBalance = 5;
        hint.clickView.performClick();

        waitForDialog(PromotionChargeDialogFragment.class);
        assertEquals(5, user.coinBalance);
        assertFalse(user.unlockedEpisodes.contains("1001-3"));
        assertFalse(activity.player.isPlaying());
    }

    /** The rewarded ad: the reward (311) unlocks the episode (185 adReward), what it earned is reported (317). */
    @Test
    public void rewardedAdUnlocksTheEpisode() throws Exception {
        open(3);
        waitForDialog(UnlockHintDialogFragment.class).closeView.performClick();
        waitFor(() -> activity.rewardedAdManager.isAdReady());
        activity.unlockAdView.performClick();

        waitFor(() -> activity.playingIndex == 2 && playing());
        assertEquals(0, user.adRewards);
        assertEquals(1, user.adEarnings.size());
        assertEquals(1, user.adEarnings.get(0).get("adEarnType").getAsInt());
    }

    /** Media that can't be had ends in onError: the player stops, the episode stays selected. */
    @Test
    public void anEpisodeThatCannotLoadStops() throws Exception {
        open(1);
        waitFor(() -> activity.playingIndex == 0 && activity.player.exoPlayer.getPlaybackState() != 1);
        activity.chapters.get(1).content = stub.server.url() + "/media/missing.mp4";
        activity.onChapterSelected(1);
        waitFor(() -> activity.player.exoPlayer.getPlayerError() == null && activity.player.exoPlayer.getPlaybackState() == 1
                && activity.player.exoPlayer.getMediaItemCount() == 0);
        assertEquals(1, activity.playingIndex);
        assertFalse(activity.player.isPlaying());
    }

    private void open(int savedSort) throws Exception {
        AppPrefs.getInstance().setDjDramaProgress("1001", savedSort);
        Application app = RuntimeEnvironment.getApplication();
        VideoPlayerActivity.start(app, "1001", 12, "0");
        controller = Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();
    }

    private boolean playing() {
        return activity.player.exoPlayer.getPlaybackState() == 3 && activity.player.isPlaying();
    }

    /** Runs the main looper (and the clock the player's thread keeps time by) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    private <T extends Fragment> T waitForDialog(Class<T> type) throws InterruptedException {
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(type.getName()) != null);
        return type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getName()));
    }
}
