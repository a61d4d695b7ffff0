/*
 * Lets the user switch automatic subscription on or off. initListeners reads the stored value from
 * AppConfig and shows it as the selected state of a check image plus a description. A tap flips
 * the image at once, writes the new value to AppConfig and sends it to the server through
 * DramaRepository. previousSubscribe holds the value from before the first unanswered tap so
 * onFailure can put it back. onSuccess clears it and copies any settings in the reply into
 * AppConfig.
 */
package com.garvebex.drama.ui.user.activity.setting

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.api.DramaRepository
import app.storage2.AppPrefs
import com.garvebex.drama.R
import com.garvebex.drama.bean.request.UserSettings
import com.garvebex.drama.ui.base.BaseActivity
import config.AppConfig
import model.SettingType

/**
 * 阅读配置界面
 */
class UserReadSettingActivity : BaseActivity<Any>(), View.OnClickListener {
    var autoSubscribeCheck: ImageView? = null
    var autoSubscribeDesc: TextView? = null
    /**
     * Null when no change is waiting for a reply. It is set only on the first tap of a run, so
     * several quick taps followed by a failure roll back to the value from before the first tap.
     */
    private var previousSubscribe: Int? = null

    override fun getLayoutId(): Int {
        return R.layout.user_read_setting_activity
    }

    override fun initViews() {
        autoSubscribeCheck =
            findViewById<ImageView>(R.id.imageView_autosubscribe_check)
        autoSubscribeDesc =
            findViewById<TextView>(R.id.textView_autosubscribe_desc)
        setupToolBar(R.drawable.ic_return, "", getString(R.string.reader_setting), 0, "")
        autoSubscribeCheck?.setOnClickListener(this)
    }

    override fun initListeners() {
        // Only the value 1 counts as on; 0 is the default passed to AppConfig.
        val isAuto = AppConfig.getSettingValue(SettingType.SUBSCRIBE, 0) == 1
        // Needs initViews to have run first, because autoSubscribeCheck is asserted non-null.
        autoSubscribeCheck!!.setSelected(isAuto)
        if (isAuto) {
            autoSubscribeDesc?.setText(R.string.user_read_setting_activity_text_1)
        } else {
            autoSubscribeDesc?.setText(R.string.user_read_setting_activity_text_3)
        }
    }

    override fun onClick(v: View?) {
        val id = v?.getId()
        if (id == R.id.imageView_autosubscribe_check) {
            // Sets the auto-unlock option in AppPrefs to true on every tap, before the request is
            // sent and whatever its outcome.
            AppPrefs.getInstance().setAutoUnlockOption(true)
            // The current state is read from the view, not from AppConfig; for example, a selected
            // image gives current 1 and newValue 0.
            val current = if (autoSubscribeCheck!!.isSelected()) 1 else 0
            val newValue = if (current == 1) 0 else 1
            if (previousSubscribe == null) previousSubscribe = current

            // The view changes before the server answers, so the new state shows at once.
            if(current == 0) {
                autoSubscribeCheck!!.isSelected = true // 点亮
                autoSubscribeDesc?.setText(R.string.user_read_setting_activity_text_1)
            } else {
                autoSubscribeCheck!!.isSelected = false // 熄灭
                autoSubscribeDesc?.setText(R.string.user_read_setting_activity_text_3)
            }

            val request = UserSettings()
            // Only the subscribe setting is sent, keyed by its SettingType id.
            val map: MutableMap<String, Int> = HashMap<String, Int>()
            map.put(SettingType.SUBSCRIBE.id, newValue)
            request.settings =map
            // Saved locally before the reply arrives; onFailure writes previousSubscribe back if
            // the request fails.
            AppConfig.setSettingValue(SettingType.SUBSCRIBE, newValue)
            // The reply comes back to this activity's onSuccess or onFailure.
            DramaRepository.getInstance().updateUserSettings(this, disposables, this, false, request)
        }
    }

    override fun onSuccess(o: Any, requestCode: Int, parm: Map<*, *>?) {
        // Cleared for every successful request code, so a later failure has nothing to roll back
        // to.
        previousSubscribe = null
        // Only the reply with request code 70002 is read for settings.
        if (requestCode == 70002) {
            // The response is read as setting id to number. Values are truncated by toInt, null
            // values are skipped, and ids with no SettingType are skipped.
            val settings = o as Map<String?, Number?>
            for (entry in settings.entries) {
                val key = entry.key as String?
                val value = entry.value?.toInt() ?: continue
                val type = SettingType.getById(key)
                if (type != null) {
                    AppConfig.setSettingValue(type, value)
                }
            }
        }
    }

    override fun onFailure(errorHint: String?, httpcode: Int, responseCode: Int, parm: Map<*, *>?) {
        // Returns without touching anything when no change is pending, for example after a success
        // has already cleared the value.
        val previous = previousSubscribe ?: return
        previousSubscribe = null
        // Restores the image, the description and the stored value together, so all three match
        // the state from before the taps.
        autoSubscribeCheck?.isSelected = previous == 1
        autoSubscribeDesc?.setText(if (previous == 1) R.string.user_read_setting_activity_text_1 else R.string.user_read_setting_activity_text_3)
        AppConfig.setSettingValue(SettingType.SUBSCRIBE, previous)
    }
}
