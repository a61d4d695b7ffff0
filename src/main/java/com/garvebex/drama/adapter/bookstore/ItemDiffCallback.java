/*
 * Compares two lists of home modules for DiffUtil. Rows match when their style ids match, contents
 * are compared with equals, and a Bundle payload names what changed. Both lists must be assigned
 * before the diff runs.
 */
package com.garvebex.drama.adapter.bookstore;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.garvebex.drama.resources.bookstore.HomeModuleVo;
import com.garvebex.drama.resources.libraries.bookdetails.BannerBean;

import java.util.List;

public class ItemDiffCallback extends DiffUtil.Callback {
    public List<HomeModuleVo> oldList;
    public List<HomeModuleVo> newList;

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    /**
     * Only the style id is compared, so two modules of the same style at these positions count as
     * the same row.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        //通过比较item位置的唯一标识符来确定是否属于同一item
        return oldList.get(oldItemPosition).type.getId() == newList.get(newItemPosition).type.getId();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        //比较item位置的唯一标识符所属的数据是否发生了变化
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        //返回一个Bundle来标识哪些具体内容在两个item之间发生了变化。
        HomeModuleVo oldModule = oldList.get(oldItemPosition);
        HomeModuleVo newModule = newList.get(newItemPosition);
        // Payload keys are "ModuleStyleType" when the style ids differ and "bannerList" when both
        // banner lists exist but differ in size; for example, 3 banners then 5 gives "bannerList"
        // = 5. An empty bundle becomes null, meaning no partial update.
        Bundle bundle = new Bundle();
        if (oldModule.type.getId() !=newModule.type.getId()){
            bundle.putInt("ModuleStyleType", newModule.type.getId());
        }
        List<BannerBean> oldBannerItemData = oldModule.bannerList;
        List<BannerBean> newBannerItemData = newModule.bannerList;
        if (oldBannerItemData != null && newBannerItemData != null) {
            if (oldBannerItemData.size() != newBannerItemData.size()) {
                bundle.putInt("bannerList", newBannerItemData.size());
            }
        }
        if (bundle.size() == 0) return null;
        return bundle;
    }
}
