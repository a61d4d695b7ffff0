/*
 * Hosts the subscription screen by placing a RechargeSubscribeFragment into the user_vip_activity
 * container. initViews adds the fragment only when the container is empty, and onNewIntent
 * forwards later intents to that fragment's handleDeepLink. Callers open the screen through
 * launch, which writes the source page, card, VIP type and tag as extras.
 */
package com.garvebex.drama.ui.user.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.garvebex.drama.R
import com.garvebex.drama.ui.base.BaseActivity
import com.garvebex.drama.ui.user.fragment.RechargeSubscribeFragment
import helper.ActivityHelper

/**
 * 说明：充值订阅页面
 */

class RechargeSubscribeActivity: BaseActivity<Any>() {

    override fun getLayoutId(): Int = R.layout.recharge_subscribe_activity


    override fun initViews() {
        applyStatusBarPadding(ActivityHelper.getStatusBarHeight(this));
        // 使用FragmentManager添加fragment
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // A new instance is created on every call but is used only when the container check below
        // finds nothing.
        val fragment: RechargeSubscribeFragment = RechargeSubscribeFragment()
        // After recreation the restored fragment already fills the container, so this check stops
        // a second copy from being stacked.
        if (supportFragmentManager.findFragmentById(R.id.user_vip_activity) == null) {
            // commitAllowingStateLoss does not throw if state is already saved, but then the add
            // can be lost on restore.
            transaction.add(R.id.user_vip_activity, fragment, "UserVipFragment").commitAllowingStateLoss()
        }

    }

    override fun initListeners() {

    }

    override fun hasToolBar(): Boolean = false
    override fun onSuccess(data: Any?, requestCode: Int, parm: MutableMap<*, *>?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        (supportFragmentManager.findFragmentById(R.id.user_vip_activity) as? RechargeSubscribeFragment)?.run {
            handleDeepLink(intent)
        }
    }

    companion object {

        fun start(context: Context) {
            // Same as calling launch with every default.
            launch(context)
        }

        fun launch(
            context: Context,
            fromPage: String? = null,
            fromCard: String? = null,
            vipType: String = "",
            vipTag: Int = -1
        ) {
            val intent = Intent(context, RechargeSubscribeActivity::class.java)
            // Null sources are stored as empty strings, so launch(context) writes "" for
            // from_page, from_card and vipType and -1 for vip_tag.
            intent.putExtra("from_page", fromPage.orEmpty())
            intent.putExtra("from_card", fromCard.orEmpty())
            intent.putExtra("vipType", vipType)
            intent.putExtra("vip_tag", vipTag)
            context.startActivity(intent)
        }
    }
}
