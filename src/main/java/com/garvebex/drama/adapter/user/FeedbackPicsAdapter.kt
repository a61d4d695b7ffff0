/*
 * Binds each string in the list to a picture cell: the marker entry becomes an add button with no
 * close icon, and any other entry gets a close icon and is loaded with Glide. Taps are turned into
 * the holder's current adapter position and passed to the listener given at construction. Changing
 * the list itself is left to that listener.
 */
package com.garvebex.drama.adapter.user

import android.view.View
import android.widget.ImageView
import app.common.CommonUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvebex.drama.R
import com.garvebex.drama.ui.user.activity.UserHelpFeedBackActivity

/**
 * @Description: (客户反馈中显示用户填写的图片)
 */
class FeedbackPicsAdapter(
    layoutResId: Int,
    private val callback: UserHelpFeedBackActivity.PicActionListener
) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, null) {

    override fun convert(holder: BaseViewHolder, picUrl: String) {
        val ivPhoto = holder.getView<ImageView>(R.id.iv_pic)
        val ivClose = holder.getView<ImageView>(R.id.iv_close)

        // "PARAM_1" marks the add-picture slot
        if ("PARAM_1" == picUrl) {
            ivClose.visibility = View.GONE
            ivPhoto.setImageResource(R.drawable.ic_add)
            ivPhoto.setOnClickListener { addPicClick(holder) }
        } else {
            ivClose.visibility = View.VISIBLE
            // Clears a listener that an earlier add-slot binding may have left on this recycled
            // view, so tapping a photo does nothing.
            ivPhoto.setOnClickListener(null)
            ivClose.setOnClickListener { removePicClick(holder) }
            // With an empty string no load is started, so the view keeps whatever image it already
            // held.
            if (CommonUtils.hasText(picUrl)) {
                Glide.with(context).load(picUrl).into(ivPhoto)
            }
        }
    }

    private fun addPicClick(helper: BaseViewHolder) {
        callback.onAddPicClick(helper.adapterPosition)
    }

    private fun removePicClick(helper: BaseViewHolder) {
        callback.onPicDelete(helper.adapterPosition)
    }
}
