/*
 * Shows a vertical list of books taken from a serialized category bean in the fragment arguments.
 * initViews builds the RecyclerView and its adapter from the current list field, and loadData
 * later hands the bean's bookList to the adapter through setList. Taps on each item's
 * bookStore_soarItemView arrive in onItemChildClick, which ThrottleGate filters.
 */
package com.garvebex.drama.ui.bookstore.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.garvebex.drama.R
import com.garvebex.drama.adapter.bookstore.BookStoreCommonListQuickAdapter
import com.garvebex.drama.resources.bookstore.BookStoreCategoryBookListBean
import com.garvebex.drama.resources.libraries.bookdetails.BookInfoBean
import com.garvebex.drama.ui.base.BaseLazyFragment
import app.common.ThrottleGate
import com.chad.library.adapter.base.listener.OnItemChildClickListener

/**
 * 作用：书城通用书籍列表
 */
class BookStoreCommonListFragment : BaseLazyFragment(), OnItemChildClickListener{

    private var recyclerView: RecyclerView? = null
    private var adapter: BookStoreCommonListQuickAdapter? = null
    private var list: ArrayList<BookInfoBean>? = null

    override fun getLayoutId(): Int = R.layout.bookstore_recyclerview_fragment

    private val mId: Int? by lazy { arguments?.getInt("mId") }
    private val sourceSection: String? by lazy { arguments?.getString("sourceSection") }
    private val fragmentPos: Int? by lazy { arguments?.getInt("fragmentPos") }

    override fun loadData() {
        (arguments?.getSerializable("listBean") as BookStoreCategoryBookListBean?)?.let {
            list = it.bookList
            adapter?.setList(list)
        }
    }

    override fun initViews() {
        //RecyclerView
        recyclerView = requireView().findViewById(R.id.bookStore_CommonRecyclerView)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        // The list passed here may still be null; loadData's setList replaces the adapter data
        // later.
        adapter = BookStoreCommonListQuickAdapter(R.layout.bookstore_commonlist_item, list, 0)
        recyclerView?.adapter = adapter
        // BaseQuickAdapter only reports child clicks for ids registered this way, so
        // onItemChildClick depends on this line.
        adapter?.addChildClickViewIds(R.id.bookStore_soarItemView)
        adapter?.setOnItemChildClickListener(this)
    }

    override fun onSuccess(data: Any, requestCode: Int, parm: MutableMap<*, *>?) {

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (ThrottleGate.INSTANCE.allow()) {
            // The item is read from this fragment's own adapter, not the adapter parameter, at the
            // clicked position.
            this.adapter?.data?.let { data ->
                (data[position] as BookInfoBean).let {
                }
            }
        }
    }

}
