/*
 * Fills every abstract member of BaseLazyFragment and ResultCallback with an empty body and
 * returns 0 as its layout id.
 */
package com.garvebex.drama.ui.base;

import java.util.Map;

public class CustomLazyFragment extends BaseLazyFragment {
    @Override
    public int getLayoutId()
    {
        return 0;
    }
    @Override
    public void initViews(){

    }
    @Override
    public void onSuccess(Object result, int type, Map params){

    }
    @Override
    public void loadData(){

    }

}
