/*
 * Binds book entries into home_module_3_item rows with a cover, a title and a sold-type label.
 */
package com.garvebex.drama.adapter.bookstore

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvebex.drama.R
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean

import analytics.ImageLoader
import app.helper.ViewHelper

class MainHomeHotListAdapter protected constructor() :
    BaseQuickAdapter<BookInfoBean?, BaseViewHolder>(R.layout.home_module_3_item) {
    override fun convert(holder: BaseViewHolder, item: BookInfoBean?) {
        // Passes icon_default as the default drawable. A null item passes a null cover URL.
        ImageLoader.getInstance().loadCover(context, item?.coverUrl, holder.getView<ImageView>(R.id.bookStore_soarBookPic),R.drawable.icon_default)
        holder.setText(R.id.bookStore_soarBookName, item?.bookTitle)
        // The sold value and the promote label go to ViewHelper.hideView together with the
        // bookStore_soldType view. The final false is passed through as given.
        ViewHelper.hideView(context, item?.sold, item?.promoteLabel, holder.getView<TextView>(R.id.bookStore_soldType), false)
    }
}
