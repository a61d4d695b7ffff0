/*
 * Runs the settings screen: four list entries leading to push settings, about, reader settings and
 * cache clearing, plus a logout button. initListeners sets the logout button's visibility,
 * installs the adapter and measures the cache on an IO thread. That result is posted back to the
 * main thread, which fills the list together with the size. Clearing goes through a two-button
 * dialog whose right button empties the popup lists, the image caches and the cache folder. A
 * successful response with code 10002 signs out of Firebase and Facebook, resets the login type to
 * guest, posts a bus event and closes the screen.
 */
package com.garvebex.drama.ui.user.activity.setting;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.user.UserSettingQuickAdapter;
import com.garvebex.drama.ui.base.BaseActivity;
import com.garvebex.drama.ui.main.dialog.BaseTwoBtnDialog;

import config.AppConfig;

import app.common.BusEvent;
import app.common.CommonUtils;
import app.helper.FileUtils;
import app.storage2.AppPrefs;
import app.storage3.CacheHelper;
import app.user.UserUtils;
import app.api.DramaRepository;

import analytics.ImageLoader;

import cleanup.FolderCleaner;

import listener.DialogClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import model.LoginType;

import toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class UserSettingActivity extends BaseActivity implements DialogClickListener {

    @BindView(R.id.recyclerView_setting)
    RecyclerView recyclerViewSetting;
    public UserSettingQuickAdapter adapter;
    /**
     * Created on the first clear request and reused after that; this activity receives its button
     * callbacks.
     */
    public BaseTwoBtnDialog clearCacheDialog;
    /**
     * Formatted cache size set by the IO job; it stays null until that job finishes.
     */
    public String cacheSize;
    /**
     * Entry titles in display order; click positions are matched against this order.
     */
    public ArrayList settingItems;
    @BindView(R.id.tv_login_out)
    View tv_login_out;

    /**
     * Replaces popup lists 0 to 4 with empty lists; any failure is swallowed so the rest of the
     * clearing still runs.
     */
    private void resetCacheData() {
        try {
            AppPrefs.getInstance().setUniversalPopupList(0, new ArrayList<>());
            AppPrefs.getInstance().setUniversalPopupList(1, new ArrayList<>());
            AppPrefs.getInstance().setUniversalPopupList(2, new ArrayList<>());
            AppPrefs.getInstance().setUniversalPopupList(3, new ArrayList<>());
            AppPrefs.getInstance().setUniversalPopupList(4, new ArrayList<>());
        } catch (Exception ignore) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.user_my_setting_activity;
    }

    @Override
    public void initListeners() {

        String intent_from = getIntent().getStringExtra("EXTRA_LOGIN_FROM");
        // The logout button is visible only when the screen was opened with EXTRA_LOGIN_FROM "1"
        // by a logged-in user; every other case hides it.
        if (intent_from != null) {
            if ("1".equals(intent_from)) {
                if (UserUtils.isLoggedIn()) {
                    tv_login_out.setVisibility(View.VISIBLE);
                } else {
                    tv_login_out.setVisibility(View.GONE);
                }
            } else {
                tv_login_out.setVisibility(View.GONE);
            }
        } else {
            tv_login_out.setVisibility(View.GONE);
        }


        // An existing adapter is reused if initListeners runs again.
        if (adapter == null) {
            adapter = new UserSettingQuickAdapter(R.layout.user_setting_item, null);
        }
        recyclerViewSetting.setAdapter(adapter);

        // update data
        loadCacheSizeAsync();

        // The size job ends by posting refreshList to the main thread, which cannot run until this
        // method returns, so the list is already filled when it is shown.
        settingItems = new ArrayList<String>();
        settingItems.add(getString(R.string.push_message_setting));
        settingItems.add(getString(R.string.about_us));
        settingItems.add(getString(R.string.reader_setting));
        settingItems.add(getString(R.string.clear_disk));
        adapter.addChildClickViewIds(R.id.constraint_setting);
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions follow the order in which settingItems is filled above.
                switch (position) {
                    case 0:
                        openActivity(UserPushSettingActivity.class);
                        break;
                    case 1:
                        openActivity(AboutUsActivity.class);
                        break;
                    case 2:
                        openActivity(UserReadSettingActivity.class);
                        break;
                    case 3:
                        // Before the size job finishes, cacheSize is null, so a tip is shown
                        // instead of the dialog.
                        if (CommonUtils.hasText(cacheSize)) {
                            if (clearCacheDialog == null) {
                                clearCacheDialog = new BaseTwoBtnDialog(UserSettingActivity.this, UserSettingActivity.this, 2);
                            }
                            clearCacheDialog.setTitleAndContent(getString(R.string.tips_text), getString(R.string.confirm_clear_cache));
                            clearCacheDialog.show();
                        } else {
                            ToastUtils.showRes(R.string.user_setting_clear_cache_tips);
                        }
                        break;

                    case 5:
                        DramaRepository.getInstance().checkNewVersion(UserSettingActivity.this, disposables, UserSettingActivity.this, 30004);
                        break;

                }
            }
        });
    }

    @Override
    public void initView() {
        setupToolBar(R.drawable.ic_return, "", getString(R.string.setting), 0, "");
        recyclerViewSetting.setLayoutManager(new LinearLayoutManager(this));
        tv_login_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The outcome comes back through this activity's onSuccess or onFailure callbacks.
                DramaRepository.getInstance().userLogout(UserSettingActivity.this.context, disposables, UserSettingActivity.this, false);
            }
        });
    }

    /**
     * Only code 10002 shows the failure message; other codes are ignored.
     */
    @Override
    public void onFailure(String msg, int algorithmVersion, int event, Map extra) {
        switch (algorithmVersion) {
            case 10002:
                ToastUtils.showText(msg);
                break;
        }
    }

    /**
     * Touches the adapter, so it must run on the main thread.
     */
    public final void refreshList() {
        adapter.setCacheSize(cacheSize);
        adapter.setNewData(settingItems);
        adapter.notifyDataSetChanged();
    }

    public final void calculateCacheSize() {
        // Adds the size of the "imgcache" folder in the app cache directory to the size of the
        // CacheHelper folder, then formats the total as one string.
        File imageCacheFolder = new File(FileUtils.getCacheDirectory(UserSettingActivity.this.context), "imgcache");
        long bytes = FileUtils.getFolderSize(imageCacheFolder) + FileUtils.getFolderSize(new File(CacheHelper.getCacheDir(UserSettingActivity.this.context)));
        cacheSize = FileUtils.formatFileSize(bytes);
        // The folders are measured off the main thread, and the adapter is updated only after
        // returning to the main thread.
        AndroidSchedulers.mainThread().scheduleDirect(() -> refreshList());
    }

    public final void loadCacheSizeAsync() {
        Schedulers.io().scheduleDirect(() -> calculateCacheSize());
    }

    @Override
    public void onLeftClick(int state) {

    }

    @Override
    public void onSuccess(Object responseResult, int requestCode, Map extra) {
        switch (requestCode) {
            case 10002:
                ToastUtils.showRes(R.string.CNMineSettingViewController1);
                // remove firebase login authorization

                FirebaseAuth.getInstance().signOut();
                // remove facebook login authorization
                AccessToken facebookAccessToken = AccessToken.getCurrentAccessToken();
                // Facebook logout runs only when a Facebook access token is present.
                if (facebookAccessToken != null) {
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().logOut();
                }

                // The local login state falls back to guest before other screens are told to
                // refresh their header info.
                AppConfig.getInstance().loginType = LoginType.GUEST.getId();
                EventBus.getDefault().post(BusEvent.REFRESH_MY_HEADINFO);
                UserSettingActivity.this.finish();
                break;
        }
    }

    /**
     * The dialog's right button confirms clearing, and the work runs on the calling thread.
     */
    @Override
    public void onRightClick(int which) {
        resetCacheData();

        ImageLoader.clearCaches(this.context);
        FolderCleaner.deleteFolder(new File(CacheHelper.getCacheDir(UserSettingActivity.this.context)));
        // Only the adapter's displayed size is reset; the cacheSize field keeps its earlier value.
        adapter.setCacheSize("");
        adapter.setNewData(settingItems);
        adapter.notifyDataSetChanged();
        ToastUtils.showRes(R.string.clear_success);
    }
}
