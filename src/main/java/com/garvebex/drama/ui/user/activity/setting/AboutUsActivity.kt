package com.garvebex.drama.ui.user.activity.setting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.common.CommonUtils
import app.common.DateUtils
import app.storage3.RuntimeFlags
import com.garvebex.drama.MyApplication
import com.garvebex.drama.R
import com.garvebex.drama.ui.base.BaseActivity
import com.garvebex.drama.ui.main.WebHtmlActivity
import toast.ToastUtils
import java.util.Date

/**
 * 关于界面
 */
class AboutUsActivity : BaseActivity<Any>(), View.OnClickListener {
    /**
     * Each view field is null until initViews binds it, so every later use goes through ?.
     */
    var versionCodeView: TextView? = null
    var versionBodyView: TextView? = null
    var userAgreementView: TextView? = null
    var privacyView: TextView? = null
    var versionUpdateView: TextView? = null
    var imageView_msgPoint: View? = null

    override fun getLayoutId(): Int {
        return R.layout.about_us_activity
    }

    override fun initViews() {
        versionCodeView = findViewById<TextView>(R.id.textView_versionCode)
        versionBodyView = findViewById<TextView>(R.id.textView_versionBody)
        userAgreementView = findViewById<TextView>(R.id.textView_yhsyxy)
        privacyView = findViewById<TextView>(R.id.textView_yszc)
        versionUpdateView = findViewById<TextView>(R.id.textView_version_update)
        imageView_msgPoint = findViewById(R.id.imageView_msgPoint)
        // The dot shows only when an update is available and RuntimeFlags has a non-blank updateUrl; the update
        // button applies the same check.
        imageView_msgPoint?.visibility =
            if (shouldShowMsgPoint()) View.VISIBLE else View.GONE
        setupToolBar(R.drawable.ic_return, "", getString(R.string.about_cafe_text), 0, "")
        // Prefixes the application's version name with V, so a version name of 1.2.3 is shown as
        // V1.2.3.
        versionCodeView?.setText("V" + CommonUtils.getVersionName(MyApplication.instance))
        // The year comes from the device clock at the moment the screen is built.
        versionBodyView?.setText("Copyright " + DateUtils.formatYear(Date()))
        // The activity itself is the listener for all three rows, and onClick tells them apart by
        // view id.
        userAgreementView?.setOnClickListener(this)
        privacyView?.setOnClickListener(this)
        versionUpdateView?.setOnClickListener(this)
    }

    /**
     * Shared by the dot and the update row, so both apply the same rule to the same flags.
     */
    private fun shouldShowMsgPoint(): Boolean {
        return RuntimeFlags.updateAvailable && CommonUtils.hasText(RuntimeFlags.updateUrl)
    }

    override fun initListeners() {
    }

    override fun onClick(v: View?) {
        // If v is null, id is null, no branch matches and the tap is ignored.
        val id = v?.getId()
        if (id == R.id.textView_yhsyxy) {
            startActivity(
                Intent(this, WebHtmlActivity::class.java)
                    .putExtra("webUrl", "https://www.serialapp.example/items.html")
                    .putExtra("title", getString(R.string.check_term_service_2))
            )
        } else if (id == R.id.textView_yszc) {
            startActivity(
                Intent(this, WebHtmlActivity::class.java)
                    .putExtra("webUrl", "https://www.serialapp.example/privacy.html")
                    .putExtra("title", getString(R.string.check_term_privacy_2))
            )
        } else if (id == R.id.textView_version_update) {
            if (shouldShowMsgPoint()) {
                // The URL is read again here, and only a non-blank value is parsed into the
                // intent.
                val updateUrl = RuntimeFlags.updateUrl
                if (CommonUtils.hasText(updateUrl)) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setData(Uri.parse(updateUrl))
                    // Restricts the view intent to the com.android.vending package, so if that app
                    // cannot handle it, startActivity throws even when another app could open the
                    // link.
                    intent.setPackage("com.android.vending")
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // No installed app can open this link; nothing is opened.
                    }
                }
            } else {
                // Shown whenever no update is offered, including when updateAvailable is set but
                // the URL is blank.
                ToastUtils.show(getString(R.string.current_is_new_version))
            }
        }
    }

    /**
     * This screen does nothing with request results.
     */
    override fun onSuccess(o: Any?, requestCode: Int, parm: Map<*, *>?) {
    }
}
