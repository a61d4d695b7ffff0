/*
 * Binds book entries into home_module_1_item rows and shows only the cover and the title.
 */
package com.garvebex.drama.adapter.bookstore

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvebex.drama.R
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean

import analytics.ImageLoader

class MainHomeHorizontalListAdapter protected constructor() : BaseQuickAdapter<BookInfoBean?, BaseViewHolder>(R.layout.home_module_1_item) {
    override fun convert(holder: BaseViewHolder, item: BookInfoBean?) {
        // The cover is loaded through ImageLoader with icon_default passed as the default
        // drawable. A null item passes a null URL.
        ImageLoader.getInstance().loadCover(context, item?.coverUrl, holder.getView<ImageView>(R.id.bookStore_soarBookPic),R.drawable.icon_default)
        // A null item gives a null title.
        holder.setText(R.id.bookStore_soarBookName, item?.bookTitle)
    }
}
