package ad;

import com.garvebex.drama.bean.request.BaseRequestParams;

/**
 * Body of the ad calls: the ad-unlock switch (330) and the daily reward for a watched ad (311).
 * Only the base parameters (user, token, cmdSeq) are sent.
 */
public class AdRequest2 extends BaseRequestParams {
}
