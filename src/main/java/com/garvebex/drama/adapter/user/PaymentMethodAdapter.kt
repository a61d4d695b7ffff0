/*
 * Shows a list of payment methods with one highlighted row, tracked by index in selectedPosition.
 * That index starts at 0, so the first row is highlighted once setItems supplies data. A row tap
 * goes through handleItemClick to setSelectedPosition, which repaints only the old and new rows,
 * and then reports the item and index to onItemClick. setItems replaces the whole list and redraws
 * every row but keeps the selected index as it was.
 */
package com.garvebex.drama.adapter.user

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import analytics.ImageLoader
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.garvebex.drama.R
import com.garvebex.drama.resources.user.PaymentMethodListBean

class PaymentMethodAdapter(
    private val onItemClick: (PaymentMethodListBean, Int) -> Unit
) : RecyclerView.Adapter<BaseViewHolder>() {

    private var items: List<PaymentMethodListBean> = emptyList()
    private var selectedPosition = 0

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<PaymentMethodListBean>) {
        items = list
        notifyDataSetChanged()
    }
    fun setSelectedPosition(position: Int) {
        // Ignores a repeat of the current index and any index at or past the list end; with 3
        // items, setSelectedPosition(3) changes nothing.
        if (selectedPosition != position && position < items.size) {
            val previousPosition = selectedPosition
            selectedPosition = position
            // Both the old and new rows are rebound, so each one picks up its background from the
            // selectedPosition check in onBindViewHolder.
            notifyItemChanged(previousPosition)
            notifyItemChanged(selectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_payment_method, parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = items[position]

        val ivIcon = holder.getView<ImageView>(R.id.iv_payment_icon)
        ImageLoader.getInstance().loadImageWithFallback(ivIcon.context, item.payIcon, ivIcon, false)

        val llDiscount = holder.getView<LinearLayout>(R.id.ll_payment_discount)
        val hasDiscount = !item.badge.isNullOrBlank()
        // INVISIBLE rather than GONE keeps the badge's space, so rows with and without a badge
        // have the same layout.
        llDiscount.visibility = if (hasDiscount) View.VISIBLE else View.INVISIBLE

        val tvDiscount = holder.getView<TextView>(R.id.tv_payment_discount)
        if (hasDiscount) {
            tvDiscount.text = item.badge
        }

        val isSelected = position == selectedPosition
        val llSelect = holder.getView<LinearLayout>(R.id.ll_payment_select)
        llSelect.isSelected = isSelected
        llSelect.setBackgroundResource(
            if (isSelected) R.drawable.bg_payment_method_selected
            else R.drawable.bg_payment_method_normal
        )

        holder.itemView.setOnClickListener {
            handleItemClick(position, item)
        }
    }

    private fun handleItemClick(position: Int, item: PaymentMethodListBean) {
        // Tapping the row that is already selected neither repaints anything nor calls
        // onItemClick.
        if (selectedPosition != position) {
            setSelectedPosition(position)
            onItemClick(item, position)
        }
    }

    override fun getItemCount(): Int = items.size
}
