/*
 * Sets one of two edge patterns per item, alternating by position parity, and passes 12 and the
 * color to EdgeGridDecoration.
 */
package com.garvebex.drama.ui.user.activity

import android.content.Context
import com.garvebex.drama.adapter.EdgeGridDecoration

class RechargeCoinGridDecoration(context: Context?, color: Int) :
    EdgeGridDecoration(context, 12, color) {
    override fun getEdges(itemPosition: Int): BooleanArray {
        val edges = booleanArrayOf(false, false, false, false)
        // Even positions flag edges 2 and 3 and odd ones edges 0 and 3, so position 5 gives [true,
        // false, false, true].
        if (itemPosition % 2 == 0) {
            edges[2] = true
            edges[3] = true
        } else {
            edges[0] = true
            edges[3] = true
        }
        return edges
    }
}
