package common;

import user.UserInfoManager;

/**
 * The Me tab's balance texts: the account's coin and voucher balances as the last account reply
 * sent them.
 */
public class AssetFormatter {

    public static String coinText() {
        return UserInfoManager.getInstance().getUserInfo().coinBalance + "";
    }

    public static String voucherText() {
        return UserInfoManager.getInstance().getUserInfo().voucherBalance + "";
    }
}
