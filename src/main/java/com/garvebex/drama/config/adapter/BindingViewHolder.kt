/*
 * View holder that keeps a data-binding object; the binding passed in must be non-null because
 * binding!!.root is read during construction.
 */
package com.garvebex.drama.config.adapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class BindingViewHolder<T : ViewDataBinding>(open val binding: T?) : RecyclerView.ViewHolder(binding!!.root)
