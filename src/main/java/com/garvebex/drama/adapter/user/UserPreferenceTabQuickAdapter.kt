/*
 * Binds preference entries to tab text views in a quick-adapter list, showing each entry's name or
 * title and marking the tab selected from its flag.
 */
package com.garvebex.drama.adapter.user

import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvebex.drama.R
import com.garvebex.drama.resources.user.UserPreferenceInfoBean

class UserPreferenceTabQuickAdapter protected constructor() : BaseQuickAdapter<UserPreferenceInfoBean?, BaseViewHolder>(
    0) {

    override fun convert(holder: BaseViewHolder, item: UserPreferenceInfoBean?) {
        // Prefer the name, fall back to the title when the name is empty
        val title = if (TextUtils.isEmpty(item?.name) ) item?.title else item?.name
        // The tab is selected only when isSelect equals 1, so a null item or any other value
        // leaves it unselected.
        holder.setText(R.id.bookStore_rankingTabText, title).getView<TextView>(R.id.bookStore_rankingTabText).let { it.isSelected =  item?.isSelect == 1  }
    }
}
