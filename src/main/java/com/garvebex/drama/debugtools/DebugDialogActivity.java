/*
 * Hosts a debug screen where a tester picks the backend environment, saves a custom base URL,
 * toggles a floating log window, copies log text and asks the repository to remove the user.
 * onCreate binds the views and checks the stored environment in the radio group before
 * setupEnvSelector attaches the change listener, so restoring the selection does not save
 * anything. Changing the environment or saving a URL writes through DebugConfig, clears
 * AppConfig's lc field and DeviceStore's ids, and refreshes the two status labels. Turning on the
 * log switch goes through the system overlay permission screen when needed, and onActivityResult
 * finishes that round trip.
 */
package com.garvebex.drama.debugtools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.garvebex.drama.R;

import config.AppConfig;

import io.reactivex.internal.disposables.ListCompositeDisposable;

import java.util.Map;

import app.debug.DebugConfig;
import app.debug.EnvType;
import app.debug.FloatingLogWindow;

import app.api.DramaRepository;

import device.DeviceStore;

import callback.ResultCallback;

import toast.ToastUtils;

/**
 * Implements ResultCallback so the activity itself can be handed to the repository's delete call
 * and receive its result in onSuccess.
 */
public class DebugDialogActivity extends AppCompatActivity implements ResultCallback {

    /**
     * These views are held as fields because onEnvChanged, saveCustomUrl and updateCurrentEnvInfo
     * reuse them; they stay null until initViews runs in onCreate.
     */
    public EditText etCustomUrl;
    public LinearLayout llCustomUrl;
    public TextView tvCurrentEnv;
    public TextView tvBaseUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_dialog);

        // Order matters: initViews must run first, because updateCurrentEnvInfo writes to labels
        // it assigns and the environment listener must only be attached after the saved selection
        // is checked.
        initViews();
        setupEnvSelector();
        setupEmptyDebugButtons();
        updateCurrentEnvInfo();
    }

    @Override
    public void onFailure(String s, int i, int i1, Map map) {
    }


    /**
     * 初始化视图
     */
    private void initViews() {
        RadioGroup rgEnv = findViewById(R.id.rg_env);
        etCustomUrl = findViewById(R.id.et_custom_url);
        llCustomUrl = findViewById(R.id.ll_custom_url);
        tvCurrentEnv = findViewById(R.id.tv_current_env);
        tvBaseUrl = findViewById(R.id.tv_base_url);

        SwitchCompat switchFloating = findViewById(R.id.switch_floating_log);
        Button deleteBtn = findViewById(R.id.btn_delete);
        Button copyLogBtn = findViewById(R.id.btn_copy_log);
        Button saveBtn = findViewById(R.id.btn_save_url);
        Button closeBtn = findViewById(R.id.btn_close);

        // 设置当前环境
        EnvType currentEnv = DebugConfig.getEnvType(this);
        // For CUSTOM the URL row is shown and pre-filled with the stored URL. An enum constant
        // with no case here leaves the group unchecked.
        switch (currentEnv) {
            case PROD:
                rgEnv.check(R.id.rb_prod);
                break;
            case TEST:
                rgEnv.check(R.id.rb_test);
                break;
            case DEV:
                rgEnv.check(R.id.rb_dev);
                break;
            case CUSTOM:
                rgEnv.check(R.id.rb_custom);
                llCustomUrl.setVisibility(View.VISIBLE);
                String customUrl = DebugConfig.getCustomUrl(this);
                etCustomUrl.setText(customUrl);
                break;
        }

        // 设置悬浮日志开关
        switchFloating.setChecked(FloatingLogWindow.isShowing());
        // The listener is attached after setChecked, so restoring the switch state neither shows
        // nor removes the window.
        switchFloating.setOnCheckedChangeListener(this::onFloatingLogToggled);
        deleteBtn.setOnClickListener(this::onDeleteClick);
        copyLogBtn.setOnClickListener(this::onCopyLogClick);
        saveBtn.setOnClickListener(this::onSaveUrlClick);
        closeBtn.setOnClickListener(this::onCloseClick);
    }

    /**
     * 设置环境选择器
     */
    public final void setupEnvSelector() {
        ((RadioGroup) findViewById(R.id.rg_env)).setOnCheckedChangeListener(this::onEnvChanged);
    }

    /**
     * 检查悬浮窗权限
     */
    public final void requestOverlayPermission() {
        // Without overlay access, the user is sent to the settings page for this package. Request
        // code 1001 is matched in onActivityResult, which shows the window if access was granted.
        if (!Settings.canDrawOverlays(this)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, 1001);
        } else {
            FloatingLogWindow.show(this);
        }
    }


    /**
     * 复制日志到剪贴板
     */
    public final void copyLogToClipboard() {
        String logContent = getLogContent();
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("API Logs", logContent);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "日志已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }


    /**
     * 获取日志内容
     */
    public final String getLogContent() {
        return "日志内容";
    }

    /**
     * 更新当前环境信息显示
     */
    public final void updateCurrentEnvInfo() {
        // Both values are read back from DebugConfig rather than from the radio group, so the
        // labels show what was actually persisted.
        EnvType currentEnv = DebugConfig.getEnvType(this);
        String currentUrl = DebugConfig.getCurrentUrl(this);

        tvCurrentEnv.setText("当前环境: " + currentEnv.getDesc());
        tvBaseUrl.setText("Base URL: " + currentUrl);
    }


    public final void onFloatingLogToggled(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            requestOverlayPermission();
        } else {
            FloatingLogWindow.removeView();
        }
    }


    public final void onDeleteClick(View view) {
        // Passes this activity as both the context and the callback, with a new disposable
        // container. The result arrives in onSuccess.
        DramaRepository.getInstance().removeUser(this, new ListCompositeDisposable(),this,true);

    }

    public final void onCopyLogClick(View view) {
        copyLogToClipboard();
    }


    public final void onSaveUrlClick(View view) {
        saveCustomUrl();
    }

    public final void onCloseClick(View view) {
        finish();
    }

    public final void onEnvChanged(RadioGroup group, int checkedId) {
        // PROD is the fallback. An unmatched checkedId, such as -1 when the group is cleared,
        // hides the URL row and still saves PROD.
        EnvType envType = EnvType.PROD;

        if (checkedId == R.id.rb_prod) {
            envType = EnvType.PROD;
            llCustomUrl.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_test) {
            envType = EnvType.TEST;
            llCustomUrl.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_dev) {
            envType = EnvType.DEV;
            llCustomUrl.setVisibility(View.GONE);
        } else if (checkedId == R.id.rb_custom) {
            envType = EnvType.CUSTOM;
            llCustomUrl.setVisibility(View.VISIBLE);
            // Selecting CUSTOM reloads the stored URL into the field, replacing any unsaved text.
            String customUrl = DebugConfig.getCustomUrl(this);
            etCustomUrl.setText(customUrl);
        } else {
            llCustomUrl.setVisibility(View.GONE);
        }

        // 保存环境设置
        DebugConfig.setEnvType(this, envType);

        //清除lc
        AppConfig.getInstance().lc = "";
        //清除器件id
        DeviceStore.getInstance().clearIds();
        updateCurrentEnvInfo();
        Toast.makeText(this, "已切换到" + envType.getDesc(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 保存自定义URL
     */
    public final void saveCustomUrl() {
        // Input is trimmed first. An empty or whitespace-only entry stops here, with nothing saved
        // and no state cleared.
        String customUrl = etCustomUrl.getText().toString().trim();
        if (TextUtils.isEmpty(customUrl)) {
            Toast.makeText(this, "请输入URL", Toast.LENGTH_SHORT).show();
            return;
        }

        // 验证URL格式
        if (!customUrl.startsWith("http://") && !customUrl.startsWith("https://")) {
            customUrl = "https://" + customUrl;
        }

        // Saving the URL does not change which radio button is selected.
        DebugConfig.setCustomUrl(this, customUrl);
        Toast.makeText(this, "自定义URL已保存", Toast.LENGTH_SHORT).show();

        // 清除lc
        AppConfig.getInstance().lc = "";
        //清除器件id
        DeviceStore.getInstance().clearIds();

        // 更新显示
        updateCurrentEnvInfo();
    }

    public final void setupEmptyDebugButtons() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay request is handled. On denial the switch is unchecked, and because its
        // listener is attached, that change runs onFloatingLogToggled and so
        // FloatingLogWindow.removeView.
        if (requestCode == 1001) {
            if (Settings.canDrawOverlays(this)) {
                FloatingLogWindow.show(this);
            } else {
                Toast.makeText(this, "悬浮窗权限被拒绝", Toast.LENGTH_SHORT).show();
                SwitchCompat switchFloating = findViewById(R.id.switch_floating_log);
                switchFloating.setChecked(false);
            }
        }
    }

    @Override
    public void onSuccess(Object data, int requestCode, Map param) {
        // Only request code 100022 is acted on. It runs the same lc and device-id reset as an
        // environment change, then shows a toast; other codes are ignored.
        switch (requestCode) {
            case 100022:
                //清除lc
                AppConfig.getInstance().lc = "";
                //清除器件id
                DeviceStore.getInstance().clearIds();

                ToastUtils.show("删除成功");
                break;
        }
    }
}
