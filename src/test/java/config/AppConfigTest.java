/*
 * Checks AppConfig's setting store, and the session it builds from a user-check answer, against a
 * real MMKV file under the Robolectric app's files directory. Each test starts from an emptied
 * default MMKV. freshLoad runs between a write and its read, so a value read back must come from
 * storage rather than from a cached AppPrefs or AppConfig.
 */
package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garvebex.drama.resources.user.UserCheckInfoBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.storage2.AppPrefs;
import model.SettingType;
import com.tencent.mmkv.MMKV;

/** The user check and the setting toggles: the session and the settings screens read. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Before
    public void freshStore() {
        // MMKV must be initialized before defaultMMKV() is used, and clearAll drops values left by
        // earlier tests in the same file.
        MMKV.initialize(RuntimeEnvironment.getApplication().getFilesDir() + "/mmkv", null);
        MMKV.defaultMMKV().clearAll();
        freshLoad();
    }

    /** What a new process sees: a new AppPrefs over the same MMKV file, nothing cached. */
    private static void freshLoad() {
        AppPrefs.instance = null;
        AppConfig.getInstance().release();
    }

    @Test
    public void savedSettingIsReadBackAfterAFreshLoad() {
        // SUBSCRIBE is stored as 1 and reads back as 1, while PushNotification was never saved and
        // falls back to the given default of -1.
        AppConfig.saveSetting(SettingType.SUBSCRIBE, 1);
        freshLoad();

        assertEquals(1, AppConfig.getSetting(SettingType.SUBSCRIBE, -1));
        assertEquals(-1, AppConfig.getSetting(SettingType.PushNotification, -1));
    }

    @Test
    public void userCheckAnswerBecomesTheSessionAndStoresItsSettings() {
        UserCheckInfoBean answer = new UserCheckInfoBean();
        answer.userId = "u42";
        answer.token = "t42";
        // A false allowNoLoginPay shows up as a false guestPurchaseEnabled, and a null
        // adSignVoucherNum as an extraVoucherCount of 0.
        answer.allowNoLoginPay = false;
        answer.adSignVoucherNum = null;
        answer.settings.put(SettingType.PushNotification.getId(), 1);

        AppConfig.saveUserInfo(answer);

        AppConfig session = AppConfig.getCredentials();
        assertEquals("u42", session.userId);
        assertEquals("t42", session.token);
        assertFalse(session.guestPurchaseEnabled);
        assertEquals(0, session.extraVoucherCount);
        // The setting came only from answer.settings, keyed by getId(), and the default 0 differs
        // from the stored 1. Reading 1 after a fresh load therefore shows that saveUserInfo wrote
        // it to storage.
        freshLoad();
        assertEquals(1, AppConfig.getSetting(SettingType.PushNotification, 0));
    }
}
