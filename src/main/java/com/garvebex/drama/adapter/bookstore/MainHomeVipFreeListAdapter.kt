/*
 * Binds book entries into home_module_4_item rows with a cover, a title and an intro that goes
 * through CommonUtils.filterSensitive.
 */
package com.garvebex.drama.adapter.bookstore

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvebex.drama.R
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean

import app.common.CommonUtils
import analytics.ImageLoader

class MainHomeVipFreeListAdapter protected constructor() : BaseQuickAdapter<BookInfoBean?, BaseViewHolder>(R.layout.home_module_4_item) {
    override fun convert(holder: BaseViewHolder, item: BookInfoBean?) {
        val params = (holder.itemView.layoutParams) as RecyclerView.LayoutParams

        // Passes icon_default as the default drawable. A null item passes a null cover URL.
        ImageLoader.getInstance().loadCover(context, item?.coverUrl, holder.getView<ImageView>(R.id.bookStore_soarBookPic),R.drawable.icon_default)
        // Title and intro are set in one chained call. A null item gives null text for both.
        holder.setText(R.id.bookStore_soarBookName, item?.bookTitle).setText(R.id.bookStore_soarBookIntro, CommonUtils.filterSensitive(item?.bookIntro))
    }
}
