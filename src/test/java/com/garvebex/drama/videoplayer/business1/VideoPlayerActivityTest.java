package com.garvebex.drama.videoplayer.business1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garvebex.drama.R;

import app.storage2.AppPrefs;
import app.storage3.CacheHelper;
import config.AppConfig;


import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.BackendState;
import testing.StubServerRule;

/** C4: the player opened by start loads the title from the server and plays the saved episode. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {
    @ClassRule
    public static final StubServerRule stub = new StubServerRule();

    /** Saved progress 2 (an episode's sort) plays the second episode and reports it watched (129). */
    @Test
    public void startLoadsTheTitleAndPlaysTheSavedEpisode() throws Exception {
        CacheHelper.serverApiUrl = stub.server.url();
        AppConfig.getCredentials().userId = "";
        AppConfig.getCredentials().token = "";
        AppPrefs.getInstance().setDjDramaProgress("1001", 2);
        Application app = RuntimeEnvironment.getApplication();

        VideoPlayerActivity.start(app, "1001", 12, "0");
        Intent intent = shadowOf(app).getNextStartedActivity();
        VideoPlayerActivity activity = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 20_000;
        while ((activity.playingIndex < 0 || readRecord() == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        TextView title = activity.findViewById(R.id.tv_videoplayer_title);
        assertEquals("The Stand-in Heir", title.getText().toString());
        assertEquals(1, activity.playingIndex);
        assertEquals("1001-2", readRecord());
        assertTrue(activity.chapterSegment.mChapters.get(1).selected);
    }

    static String readRecord() {
        synchronized (stub.server.state) {
            for (BackendState.User user : stub.server.state.usersById.values()) {
                if (user.readRecords.containsKey("1001")) {
                    return user.readRecords.get("1001");
                }
            }
        }
        return null;
    }
}
