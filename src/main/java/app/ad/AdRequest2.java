package app.ad;

import com.garvebex.drama.bean.request.BaseRequestParams;

/**
 * Body of the ad requests (ad switch 330, ad reward 311): the common request fields only.
 */
public class AdRequest2 extends BaseRequestParams {
}
