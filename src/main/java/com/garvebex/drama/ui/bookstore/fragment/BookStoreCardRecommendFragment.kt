/*
 * Shows one recommended book as a card, using a serialized book record and an integer id taken
 * from the fragment arguments. initViews looks up the child views and stores them in nullable
 * fields, and initData then fills them with the cover, title, filtered intro, state and category
 * text and the free icon. initViews has to run before initData, because every assignment uses a
 * safe call and is silently skipped while the fields are still null. Clicks on the view button
 * pass through ThrottleGate before the book record is read, and the static instance is cleared in
 * onDestroy.
 */
package com.garvebex.drama.ui.bookstore.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.garvebex.drama.R
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean
import com.garvebex.drama.ui.base.BaseFragment
import app.common.CommonUtils
import app.common.ThrottleGate
import analytics.ImageLoader

/**
 * 作用：书城推荐卡片
 */
class BookStoreCardRecommendFragment : BaseFragment(), View.OnClickListener  {


    private var titleView: TextView? = null //书名
    private var coverView: ShapeableImageView? = null //书封面
    private var introView: TextView? = null //书简介
    private var scoreView: TextView? = null //书评分
    private var stateView: TextView? = null //书状态
    private var sortView: TextView? = null //书分类
    private var freeIcon: ImageView? = null
    private var viewButton: TextView? = null
    private var soleIcon: ImageView? = null


    /**
     * Bundle.getInt returns 0 for a missing key, so this is null only when the arguments bundle
     * itself is null.
     */
    private val mId: Int? by lazy { arguments?.getInt("mId") }
    /**
     * Read once on first access, and the nullable cast gives null for a missing key, in which case
     * initData changes nothing.
     */
    private val bookInfo: BookInfoBean? by lazy {  arguments?.getSerializable("listBean") as BookInfoBean? } //书籍信息
    private val sourceSection: String? by lazy { arguments?.getString("sourceSection") }
    private val fragmentPos: Int? by lazy { arguments?.getInt("fragmentPos") }

    override fun getLayoutId(): Int = R.layout.bookstore_cardrecommend_item

    companion object {
        @JvmStatic
        var instance: BookStoreCardRecommendFragment? = null
            private set
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the static reference so it stops pointing at a destroyed fragment.
        instance = null
    }

    override fun initData() {
        bookInfo?.let { data ->
            ImageLoader.getInstance().loadImageWithFallback(
                context,
                data.coverUrl,
                coverView,
                false
            ) //书封面
            titleView?.text = data.bookTitle //书名
            introView?.text = CommonUtils.filterSensitive(data.bookIntro) //书简介
            // A writingProcess of 1 picks main_end_txt, and any other value, 0 included, picks
            // main_serial_txt.
            stateView?.text =
                getString(if (data.writingProcess == 1) R.string.main_end_txt else R.string.main_serial_txt) //书状态
            sortView?.text = data.category?.name //书分类
            // INVISIBLE rather than GONE keeps the tag's space, so an empty category does not
            // shift the rest of the card.
            sortView?.visibility =
                if (!data.category?.name.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE
            // The free icon shows only when mId is exactly 15; a missing key gives 0 and hides it.
            freeIcon?.visibility = if (mId == 15) View.VISIBLE else View.INVISIBLE
            viewButton?.setOnClickListener(this)
        }
    }

    override fun initViews() {
        titleView = requireView().findViewById(R.id.bookStore_cardRecommendBookTitle) //书名
        coverView = requireView().findViewById(R.id.bookStore_cardRecommendBookPic) //书封面
        introView = requireView().findViewById(R.id.bookStore_cardRecommendBookIntro) //书简介
        scoreView = requireView().findViewById(R.id.bookStore_score) //书评分
        stateView = requireView().findViewById(R.id.bookStore_cardRecommendBookState) //书状态
        sortView = requireView().findViewById(R.id.bookStore_cardRecommendBookSort) //书分类
        freeIcon = requireView().findViewById(R.id.bookStore_cardRecommendIsFreeIcon) //免费图标
        viewButton = requireView().findViewById(R.id.bookStore_cardRecommendBookView) //立即阅读按钮

        soleIcon = requireView().findViewById(R.id.bookStore_cardRecommendIsSoleIcon) //是否为独家独播图标
    }

    override fun onSuccess(data: Any, requestCode: Int, parm: MutableMap<*, *>?) {

    }
    override fun onClick(v: View) {
        // A click is acted on only when the gate allows it, so rapid repeat taps are dropped.
        if (ThrottleGate.INSTANCE.allow()) {
            bookInfo?.let { data ->
            }
        }
    }

}
