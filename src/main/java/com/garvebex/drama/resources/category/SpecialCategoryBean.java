/*
 * Special category code plus a position; getCategoryTitle turns the code into display text taken
 * from app resources.
 */
package com.garvebex.drama.resources.category;

import android.content.Context;

import com.garvebex.drama.R;

import java.io.Serializable;

public class SpecialCategoryBean implements Serializable {
    public int category;
    public int pos;

    public String getCategoryTitle(Context mContext) {
        String categorySort = "";
        // Each of three codes picks one string resource; for example 1000002 returns the text of
        // R.string.sold_vip_limittime_free, and any other code returns an empty string.
        switch (category) {
            case 1000001:
                categorySort = mContext.getResources().getString(R.string.module_type_timebase_discount);
                break;
            case 1000002:
                categorySort = mContext.getResources().getString(R.string.sold_vip_limittime_free);
                break;
            case 1000003:
                categorySort = mContext.getResources().getString(R.string.module_type_vipfree);
                break;
        }
        return categorySort;
    }
}
