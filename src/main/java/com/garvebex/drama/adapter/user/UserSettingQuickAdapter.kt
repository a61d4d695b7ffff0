/*
 * Binds each settings title and finds the clear-cache row by comparing its text with the localized
 * clear_disk string. That row's hint shows the size last given to setCacheSize, and every other
 * row's hint is blanked.
 */
package com.garvebex.drama.adapter.user

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvebex.drama.R

/**
 * Settings rows: each row's title; the clear-cache row also shows the cache size.
 */
class UserSettingQuickAdapter(layoutResId: Int, data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    private var cacheSize: String? = null

    /**
     * This only stores the size, and rows show it when next bound.
     */
    fun setCacheSize(size: String?) {
        cacheSize = size
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val isClearCache = item == context.getString(R.string.clear_disk)
        holder.setText(R.id.tv_setting_title, item)
            .setText(R.id.tv_setting_hint, if (isClearCache) cacheSize else "")
    }
}
