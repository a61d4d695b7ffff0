/*
 * Shows whether the system allows this app's notifications and keeps the stored push setting in
 * step with that. Each onResume reads the system permission, sets the check icon, saves 1 or 0
 * locally and sends the value through the repository. Tapping the icon changes nothing by itself:
 * it opens the system notification settings, and the new state is picked up when onResume runs on
 * return. Callbacks for request code 70002 either show the error message or store every returned
 * setting and redraw the icon from the stored push value.
 */
package com.garvebex.drama.ui.user.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.OnClick;

import model.SettingType;

import com.garvebex.drama.R;
import com.garvebex.drama.bean.request.UserSettings;
import com.garvebex.drama.ui.base.BaseActivity;

import config.AppConfig;

import app.api.DramaRepository;

import toast.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class UserPushSettingActivity extends BaseActivity {

    @BindView(R.id.imageView_push_setting_check)
    ImageView imageViewPushSettingCheck;

    @Override
    public int getLayoutId() {
        return R.layout.user_push_setting_activity;
    }

    @Override
    public void initListeners() {
        // Sets the icon from the system permission as soon as the screen is ready; onResume
        // repeats this and also syncs the value.
        boolean enabled = isNotificationEnabled(this);
        imageViewPushSettingCheck.setSelected(enabled);
    }

    @Override
    public void initView() {
        setupToolBar(R.drawable.ic_return, "", getString(R.string.push_setting), 0, "");
    }


    /**
     * Any exception from the notification manager is treated as notifications being disabled.
     */
    public final boolean isNotificationEnabled(Context context) {
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
            return notificationManagerCompat.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs on every resume and sends the value even when it has not changed since the last sync.
     */
    public final void syncPushSetting() {
        boolean enabled = isNotificationEnabled(this);
        if (!enabled) {
            imageViewPushSettingCheck.setSelected(false);
            UserSettings userSettings = new UserSettings();
            userSettings.settings = new HashMap<>();
            // Settings are keyed by their id, the same form that onSuccess maps back to a type
            // with SettingType.getById.
            userSettings.settings.put(SettingType.PushNotification.getId(), 0);

            AppConfig.saveSetting(SettingType.PushNotification, 0);
            DramaRepository.getInstance().updateUserSettings(this, disposables, this, false, userSettings);
        } else {
            imageViewPushSettingCheck.setSelected(true);
            UserSettings userSettings = new UserSettings();
            userSettings.settings = new HashMap<>();
            userSettings.settings.put(SettingType.PushNotification.getId(), 1);

            AppConfig.saveSetting(SettingType.PushNotification, 1);
            DramaRepository.getInstance().updateUserSettings(this, disposables, this, false, userSettings);
        }
    }

    public final void openNotificationSettings() {
        Intent intent = new Intent();
        // From Android O the package goes in the EXTRA_APP_PACKAGE extra; older versions get the
        // same action with "app_package" and "app_uid" extras instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        }
        // NEW_TASK lets the system settings screen open as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.imageView_push_setting_check)
    public void onViewClicked() {
        openNotificationSettings();
    }


    @Override
    public void onFailure(String msg, int algorithmVersion, int event, Map extra) {
        // Only request code 70002 shows the message; all other failures are ignored here.
        switch (algorithmVersion) {
            case 70002:
                ToastUtils.showText(msg);
                break;
        }
    }

    @Override
    public void onSuccess(Object responseResult, int requestCode, Map extra) {
        switch (requestCode) {
            case 70002:
                // The response is read as a map from setting id to value, and entries with an
                // unknown id or a null value are skipped.
                Map<String, Integer> settingValues = (Map) responseResult;
                if (null != settingValues && !settingValues.isEmpty()) {
                    for (Map.Entry<String, Integer> entry : settingValues.entrySet()) {
                        SettingType settingType = SettingType.getById(entry.getKey());
                        if (null != settingType && null != entry.getValue()) {
                            AppConfig.saveSetting(settingType, entry.getValue());
                        }
                    }
                }

                // If no push value is stored, the default of 0 leaves the icon unselected.
                boolean enabled = AppConfig.getSetting(SettingType.PushNotification, 0) == 1;
                imageViewPushSettingCheck.setSelected(enabled);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resyncing here catches any change the user made in the system settings opened from this
        // screen.
        syncPushSetting();
    }
}
