/*
 * Base for the app's activities: it makes the window secure and portrait, wraps each subclass
 * layout in a shared toolbar frame, applies a stored locale before creation, and owns an RxJava
 * disposable container that is disposed on destroy. onCreate runs a fixed hook sequence
 * (onPreCreate, layout inflation, ButterKnife binding, initViews, initData, initListeners) for
 * subclasses to fill in, and toolbar clicks route to overridable onLeftClick, onRightClick and
 * onMiddleClick. checkAdTimes compares today's date with the user's stored ad date and reloads
 * account info when they differ.
 */
package com.garvebex.drama.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import analytics.ImageLoader;

import app.api.DramaRepository;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import callback.ResultCallback;

import com.qmuiteam.qmui.util.QMUINotchHelper;
import com.garvebex.drama.R;
import com.garvebex.drama.widget.toolbar.CommonToolBar;

import app.common.CommonUtils;
import app.common.LogUtils2;

import app.core.LocaleUtils;

import helper.ActivityHelper;

import io.reactivex.internal.disposables.ListCompositeDisposable;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Map;

import user.UserInfoManager;

import app.storage2.AppPrefs;

public abstract class BaseActivity<T> extends AppCompatActivity implements ResultCallback {

    public CommonToolBar toolBar;

    /**
     * Built per instance from the runtime class, so each subclass logs under its own name after
     * the dramano. prefix.
     */
    public String tag = "dramano." + getClass().getSimpleName();

    /**
     * Created lazily by getDisposables(); once clearDisposables() disposes it the same instance is
     * kept, and RxJava disposes anything added to a disposed container straight away.
     */
    public ListCompositeDisposable disposables;

    // 日期格式化工具
    public static DateTimeFormatter dateFormatter = null;
    static {
        // Any failure here, or an API level below 26, leaves the formatter null, and checkAdTimes
        // then falls back to SimpleDateFormat.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dateFormatter = DateTimeFormatter.ofPattern("yyyyMMdd");
            }
        } catch (Throwable e) {
            dateFormatter = null;
        }
    }
    // 检查重置广告次数
    public void checkAdTimes()
    {
        try {
            String today = null;
            // Both branches yield the same eight-digit yyyyMMdd text, so the comparison with
            // adDate does not depend on which formatter ran.
            if (dateFormatter != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                today = LocalDate.now().format(dateFormatter);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                Date lastTime = new Date(System.currentTimeMillis());
                today = sdf.format(lastTime);
            }
            String last_day = UserInfoManager.getInstance().getUserInfo().adDate;
            // today is never null here, so a null adDate simply counts as a new day.
            if(!(today.equals(last_day)))
            {
                // A new day triggers an account info reload through DramaRepository, passing this
                // activity (a ResultCallback) in two positions, its disposables and a false flag.
                DramaRepository.getInstance().loadUserAccountInfo(this, getDisposables(), this, false);
            }

        } catch (Throwable e) {
            // Any exception while building the date or reading user info is logged under
            // checkResetAdTimes instead of reaching the caller.
            LogUtils2.error("checkResetAdTimes", e);
        }
    }
    /**
     * 清除disposables列表
     */
    public void clearDisposables() {
        // Clears and then disposes the container; the isDisposed check turns repeat calls into
        // no-ops.
        if (!getDisposables().isDisposed()) {
            getDisposables().clear();
            getDisposables().dispose();
        }
    }

    /**
     * 获取disposables列表
     * @return
     */
    public ListCompositeDisposable getDisposables() {
        if (disposables == null)
            disposables = new ListCompositeDisposable();

        return disposables;
    }

    /**
     * setContentView reads this to choose between ActivityHelper's immersive mode and a toolbar
     * with no top space and a fixed background, and to tint the navigation bar.
     */
    public boolean isImmersive() {
        return true;
    }

    public void onPreCreate(Bundle savedInstanceState) {
    }

    public Unbinder unbinder;
    /**
     * Set to this activity in onCreate and nulled in onDestroy; openActivity checks it so nothing
     * is started after destroy.
     */
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);// 禁止截屏
        //强制竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        QMUINotchHelper.hasNotch(this);

        onPreCreate(savedInstanceState);

        // Goes through the overridden setContentView below, so the layout gets the toolbar frame
        // whenever hasToolBar() is true.
        setContentView(getLayoutId());

        context = this;


        // Binding must follow setContentView so ButterKnife finds the inflated views that
        // initViews then relies on.
        unbinder = ButterKnife.bind(this);

        // initViews runs before the getDisposables() call on the next step, so code in it should
        // call getDisposables() rather than read the field.
        initViews(savedInstanceState);

        getDisposables();

        initData();
        initListeners();
    }

    @Override
    public void onDestroy() {
        ImageLoader.clearMemory2(this);
        clearDisposables();
        context = null;
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoader.clearMemory2(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ImageLoader.trimMemory2(this, level);
    }

    @Override
    public void setContentView(int layoutResID) {
        View rootView;
        // With a toolbar, the subclass layout is inflated without a parent, given MATCH_PARENT
        // RelativeLayout params and added to the container of activity_base_layout; that base
        // layout becomes the window content and supplies toolBar.
        if(hasToolBar()) {
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_base_layout, null, false);
            View view = LayoutInflater.from(this).inflate(layoutResID, null, false);
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            view.getRootView().setLayoutParams(relParams);
            RelativeLayout container = (RelativeLayout) rootView.getRootView().findViewById(R.id.container);
            container.addView(view.getRootView());

            getWindow().setContentView(rootView.getRootView());

            toolBar = rootView.findViewById(R.id.commonToolBar_view);

            if(isImmersive()) { // 沉浸和非沉浸模式
                ActivityHelper.setImmersive(this, true, true);
            } else {
                toolBar.setTopSpace(false);
                toolBar.setToolBarBgColor(R.color.color_main_back);
            }

        } else {
            // Without a toolbar, toolBar stays null, so toolbar calls must be guarded by
            // hasToolBar() as setupToolBar does.
            rootView = LayoutInflater.from(this).inflate(layoutResID, null, false);
            getWindow().setContentView(rootView.getRootView());
            if(isImmersive()) {
                ActivityHelper.setImmersive(this, true, true);
            }
        }

        if(isImmersive()) {
            getWindow().setNavigationBarColor(getDefaultBgColor());
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public abstract int getLayoutId();

    public void initData() {
    }

    public abstract void initListeners();

    // Subclasses set up their views under initViews(Bundle), initViews() or initView().
    public void initViews(Bundle savedInstanceState) {
        // Calls both no-arg variants, so a subclass may override whichever of the three it
        // prefers; overriding this one without calling super skips the other two.
        initViews();
        initView();
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void applyStatusBarPadding(int statusBarPadding) {
        View decorView = getWindow().getDecorView();

        // Replaces only the top system inset with statusBarPadding and keeps left, right and
        // bottom; for example 0 lets content sit under the transparent status bar.
        decorView.setOnApplyWindowInsetsListener((view, windowInsets) -> {
            WindowInsets defaultInsets = view.onApplyWindowInsets(windowInsets);
            return defaultInsets.replaceSystemWindowInsets(
                    defaultInsets.getSystemWindowInsetLeft(),
                    statusBarPadding,
                    defaultInsets.getSystemWindowInsetRight(),
                    defaultInsets.getSystemWindowInsetBottom());
        });

        // Forces a new inset pass so the listener applies at once.
        ViewCompat.requestApplyInsets(decorView);
        int color = ContextCompat.getColor(this, android.R.color.transparent);
        getWindow().setStatusBarColor(color);
    }

    public int getDefaultBgColor() {
        return ContextCompat.getColor(BaseActivity.this, R.color.color_ffffff);
    }

    /**
     * 是否设置toolbar
     */
    public boolean hasToolBar() {
        return true;
    }

    /** 设置toolbar参数*/
    public void setupToolBar(int leftIcon,
                             String leftTxt,
                             String centerTitle,
                             int rightIcon,
                             String rightTxt
    ) {

        // Needs setContentView to have run, since toolBar is assigned there; icons apply only for
        // ids above 0 and texts only when CommonUtils.hasText accepts them, so 0 or empty text
        // leaves the layout's defaults.
        if(hasToolBar()) {
            // 左侧控件

            if (leftIcon > 0) {
                toolBar.setLeftIcon(leftIcon);
            }

            if (CommonUtils.hasText(leftTxt)) {
                toolBar.setLeftTxt(leftTxt);
            }

            // 中间控件
            if (CommonUtils.hasText(centerTitle)) {
                toolBar.setCenterTitle(centerTitle);
            }

            // 右侧控件
            if (rightIcon > 0) {
                toolBar.setRightIcon(rightIcon);
            }

            if (CommonUtils.hasText(rightTxt)) {
                toolBar.setRightTxt(rightTxt);
            }

            // set listener
            toolBar.setLeftListener(new CommonToolBar.LeftClickListener() {
                @Override
                public void onClick(View view) {
                    BaseActivity.this.onLeftClick(view);
                }
            });

            // Click listeners are set even when no icon or text was given for that side.
            toolBar.setRightListener(new CommonToolBar.RightClickListener() {
                @Override
                public void onClick(View view) {
                    BaseActivity.this.onRightClick(view);
                }
            });

            toolBar.setMiddleListener(new CommonToolBar.MiddleClickListener() {
                @Override
                public void onClick(View view) {
                    BaseActivity.this.onMiddleClick(view);
                }
            });

        }
    }

    // 左侧按钮点击事件
    public void onLeftClick(View v)
    {
        exitActivity();
    }

    // 右侧按钮点击事件
    public void onRightClick(View v)
    {

    }

    // 中间按钮点击事件
    public void onMiddleClick(View v)
    {

    }

    // 退出当前页面
    public void exitActivity() {
        finish();
    }

    /**
     * 跳转新activity
     * @param newClass
     */
    public void openActivity(Class newClass)
    {
        // context is null after onDestroy, so a late call does nothing.
        if(this.context != null) {
            Intent intent = new Intent(this.context, newClass);
            startActivity(intent);
        }
    }


    @Override
    public void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate, so resources loaded from then on use the stored
        // language; an empty setting keeps the system locale.
        String lang = AppPrefs.getInstance().getAppLocaleLanguage();
        if ( !CommonUtils.hasText(lang)) {
            super.attachBaseContext(newBase);
        } else {
            Configuration configuration = LocaleUtils.createConfiguration(newBase, lang);
            //创建context
            Context context = newBase.createConfigurationContext(configuration);
            // The wrapper copies the locale configuration over any override applied later, so the
            // chosen language is not replaced; a null override passes through untouched.
            super.attachBaseContext(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Empty){
                @Override
                public void applyOverrideConfiguration(Configuration overrideConfiguration)
                {
                    if(overrideConfiguration != null) {
                        overrideConfiguration.setTo(configuration);
                    }
                    super.applyOverrideConfiguration(overrideConfiguration);
                }
            });
        }

    }

    /**
     * Failures reported through ResultCallback are ignored unless a subclass overrides this.
     */
    @Override
    public void onFailure(String type, int sourceFlag, int errorCode, Map params)
    {

    }
}
