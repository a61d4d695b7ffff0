package ad;

import com.garvebex.drama.bean.request.BaseRequestParams;

/**
 * Body of the ad switch (330) and ad reward (311) requests: the common request fields only.
 */
public class AdRequestParams extends BaseRequestParams {
}
