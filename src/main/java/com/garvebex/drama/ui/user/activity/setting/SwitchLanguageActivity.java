/*
 * Shows a bottom-anchored list of the languages listed in the app config and applies the one the
 * user taps. onCreate inflates the layout and then calls initViews before loadLanguages, because
 * loadLanguages sets its adapter on the RecyclerView that initViews looks up. A tap saves the new
 * language code, sets a restart flag, updates the in-memory config, posts a SwitchLanguage bus
 * event, logs an analytics event and closes the sheet. attachBaseContext applies the saved
 * language to this activity's own context.
 */
package com.garvebex.drama.ui.user.activity.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garvebex.drama.R;
import com.garvebex.drama.adapter.LineItemDecoration;
import com.garvebex.drama.adapter.user.SwitchLanguageAdapter;
import com.garvebex.drama.resources.user.OpenedLanguageDto;

import app.common.BusEvent;
import app.common.CommonUtils;
import app.common.LogUtils2;

import config.AppConfig;

import app.core.LocaleUtils;

import app.storage2.AppPrefs;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwitchLanguageActivity extends FragmentActivity implements View.OnClickListener {

    public ImageView closeView;
    /**
     * Close-transition animations read from the theme in initViews; 0 means none, and finish
     * passes both to overridePendingTransition.
     */
    public int enterAnim = 0;
    public int exitAnim = 0;
    public RecyclerView recyclerView;

    /**
     * Holds SwitchLanguageAdapter.LanguageItem objects in the same order the adapter shows them,
     * so a click position indexes this list directly.
     */
    public ArrayList languageItems;
    public SwitchLanguageAdapter adapter;

    public int getLayoutId() {
        return R.layout.switch_language;
    }

    public void loadLanguages() {
        String selectedLanguage = AppPrefs.getInstance().getAppLocaleLanguage();
        // the saved language, or the system locale when none is saved
        final String currentLanguage = CommonUtils.hasText(selectedLanguage) ? selectedLanguage : LocaleUtils.getLocaleTag();

        languageItems = new ArrayList();
        List<OpenedLanguageDto> openedLanguages = AppConfig.getInstance().openedLanguages;
        // With no configured languages, the list stays empty and an empty adapter is still set.
        if (openedLanguages != null && !openedLanguages.isEmpty()) {
            for(OpenedLanguageDto openedLanguage : openedLanguages) {
                SwitchLanguageAdapter.LanguageItem languageItem = new SwitchLanguageAdapter.LanguageItem(openedLanguage.language, openedLanguage.txt);
                languageItems.add(languageItem);
                // A row is checked only when it matches a saved language; when the code falls back
                // to the system locale, no row is checked.
                if (CommonUtils.hasText(selectedLanguage) && selectedLanguage.equals(openedLanguage.language)) {
                    languageItem.checked = true;
                }
            }
        }

        adapter = new SwitchLanguageAdapter(R.layout.switch_language_item, languageItems);
        recyclerView.setAdapter(adapter);
        adapter.addChildClickViewIds(R.id.tv_language, R.id.iv_language);
        // currentLanguage is captured once here, so the analytics event reports the language in
        // effect when the sheet opened.
        adapter.setOnItemChildClickListener((adapter, view, position) -> onLanguageClick(currentLanguage, adapter, view, position));
    }

    public void initViews() {
        // Reads the theme's window animation style first, then the activity close animations
        // inside that style; any missing attribute gives 0.
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
        int attributeResourceId = a.getResourceId(0, 0);
        a.recycle();
        a = getTheme().obtainStyledAttributes(attributeResourceId, new int[]{android.R.attr.activityCloseEnterAnimation, android.R.attr.activityCloseExitAnimation});
        enterAnim = a.getResourceId(0, 0);
        exitAnim = a.getResourceId(1, 0);
        a.recycle();
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the bottom-gravity window spans the full
        // width and is only as tall as its content.
        layoutParams.width = -1;
        layoutParams.height = -2;
        getWindow().setAttributes(layoutParams);

        recyclerView = (RecyclerView) findViewById(R.id.switch_language_RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LineItemDecoration(this, 1, R.drawable.switch_language_list_line));
        closeView = (ImageView) findViewById(R.id.iv_down);
        closeView.setOnClickListener(this);
    }

    public final void onLanguageClick(String currentLanguage, BaseQuickAdapter adapter, View view, int position) {
        try {
            SwitchLanguageAdapter.LanguageItem item = (SwitchLanguageAdapter.LanguageItem) languageItems.get(position);
            String newLanguage = item.code;
            // The wrapped context returned here is not used; the new language reaches other
            // screens through the saved preference, the config field and the bus event.
            LocaleUtils.wrapContext(this, newLanguage);
            AppPrefs.getInstance().setAppLocaleLanguage(newLanguage);
            AppPrefs.getInstance().setLanguageRestart(1);
            AppConfig.getInstance().language = newLanguage;
            EventBus.getDefault().post(BusEvent.SwitchLanguage);

            HashMap<String, Object> params = new HashMap<String, Object>();
            // For example, switching from "en" to "es" logs change = "en-es".
            params.put("change", String.format("%s-%s", currentLanguage, newLanguage));
            Analytics.getInstance().logEvent(this, new AnalyticsEvent("change_language", params));

            finish();
        } catch (Throwable t) {
            // Any failure is logged and the sheet stays open, because finish() is reached only
            // after every step above succeeds.
            LogUtils2.error("" + t, t);
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // This runs before onCreate, so the language has to come from preferences rather than from
        // this activity's fields; with none saved, the context is left unchanged.
        String appLocaleLanguage = AppPrefs.getInstance().getAppLocaleLanguage();
        if (CommonUtils.hasText(appLocaleLanguage)) {
            super.attachBaseContext(LocaleUtils.wrapContext(newBase, appLocaleLanguage));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the close uses the theme animations captured in initViews.
        overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the down-arrow icon is registered with this listener, and it closes the sheet.
        if (id == R.id.iv_down) {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        loadLanguages();
    }
}
