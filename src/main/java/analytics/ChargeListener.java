/*
 * Callback contract reporting a charge's outcome: success with its resulting bean, or failure.
 */
package analytics;

import com.garvebex.drama.resources.user.UserAccountChargeBean;

public interface ChargeListener {
    void onChargeSuccess(UserAccountChargeBean chargeBean);

    void onChargeFailed();
}
