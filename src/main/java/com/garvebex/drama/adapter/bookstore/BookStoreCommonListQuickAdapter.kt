/*
 * Binds each book entry into a list row, showing the cover image, the title, a filtered intro and
 * a sold or promote label. When mType is 2, the first row also gets a top margin.
 */
package com.garvebex.drama.adapter.bookstore

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvebex.drama.R
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean

import app.common.CommonUtils
import app.common.DisplayHelper
import analytics.ImageLoader
import app.helper.ViewHelper

/**
 * The item list is passed to BaseQuickAdapter as a mutable list. mType is only compared with 2 in
 * the code shown.
 */
class BookStoreCommonListQuickAdapter(layoutResId: Int, data: List<BookInfoBean?>?, var mType: Int) : BaseQuickAdapter<BookInfoBean?, BaseViewHolder>(layoutResId, data as MutableList<BookInfoBean?>?) {
    override fun convert(helper: BaseViewHolder, item: BookInfoBean?) {
        val params = (helper.itemView.layoutParams) as RecyclerView.LayoutParams
        // The margins are set on every bind, not only for the first row. Row views are recycled
        // and keep their layout params, so without the reset branch a reused first-row view would
        // keep its 16dp top margin at later positions.
        if (helper.adapterPosition == 0 && mType == 2) {
            params.setMargins(0, DisplayHelper.dpToPx(context, 16f), 0, 0)
        } else {
            params.setMargins(0, 0, 0, 0)
        }
        ImageLoader.getInstance().loadImageWithFallback(context, item?.coverUrl, helper.getView<ImageView>(R.id.bookStore_soarBookPic), false)
        // setText returns the holder, so the calls chain. When item is null, the title and intro
        // receive null, and the intro goes through CommonUtils.filterSensitive before it is shown.
        helper.setText(R.id.bookStore_soarBookName, item?.bookTitle).setText(R.id.bookStore_soarBookIntro, CommonUtils.filterSensitive(item?.bookIntro))
        ViewHelper.hideView(context, item?.sold, item?.promoteLabel, helper.getView<TextView>(R.id.bookStore_soldType), false)
    }

}
