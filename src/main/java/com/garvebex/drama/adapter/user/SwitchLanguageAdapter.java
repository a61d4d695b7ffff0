package com.garvebex.drama.adapter.user;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.garvebex.drama.R;

import java.util.List;

/**
 * The language sheet's rows: the language's shown name, with a check mark on the chosen one.
 */
public class SwitchLanguageAdapter extends BaseQuickAdapter<SwitchLanguageAdapter.LanguageItem, BaseViewHolder> {

    /** One language: its code (saved and applied) and the name shown for it. */
    public static class LanguageItem {
        public String code;
        public String name;
        public boolean checked;

        public LanguageItem(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    public SwitchLanguageAdapter(int layoutResId, List<LanguageItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, LanguageItem item) {
        holder.setText(R.id.tv_language, item.name)
                .setVisible(R.id.iv_language, item.checked);
    }
}
