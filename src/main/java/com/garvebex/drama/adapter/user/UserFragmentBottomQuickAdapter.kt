/*
 * Binds each menu entry's icon and title and shows its isRed state as a marker. The entry tagged
 * "tag_Settings" shows that state through the right-hint text, while every other entry shows it
 * through the message dot. Each branch hides the other marker, so at most one of the two is
 * visible per row.
 */
package com.garvebex.drama.adapter.user

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvebex.drama.R
import com.garvebex.drama.resources.user.MenuBean

/**
 * @Description: (用户页面底部item)
 */

class UserFragmentBottomQuickAdapter(layoutResId: Int, data: List<MenuBean>?) :
    BaseQuickAdapter<MenuBean, BaseViewHolder>(layoutResId, data as MutableList<MenuBean>?) {
    override fun convert(helper: BaseViewHolder, item: MenuBean) {
        helper.setImageResource(R.id.iv, item.iconResId)
        if ("tag_Settings" == item.tag) {
            helper.setText(R.id.textView_bottomTitle, item.bottomTitle)
                .setVisible(R.id.imageView_msgPoint, false)
                .setVisible(R.id.textView_rightHint, item.isRed)
        } else {
            helper.setText(R.id.textView_bottomTitle, item.bottomTitle)
                .setVisible(R.id.imageView_msgPoint, item.isRed)
                .setVisible(R.id.textView_rightHint, false)
        }
    }
}
