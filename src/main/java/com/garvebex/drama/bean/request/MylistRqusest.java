/*
 * The flag is boxed, so it stays null unless set, which is distinct from false.
 */
package com.garvebex.drama.bean.request;

public class MylistRqusest extends BaseRequestParams {

    // true：不包含推荐 false：包含推荐
    public Boolean excludeRecommand;

}
