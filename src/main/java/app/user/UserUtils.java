package app.user;

import app.common.CommonUtils;
import config.AppConfig;
import device.DeviceStore;
import model.LoginType;

public abstract class UserUtils {

    /**
     * The session's user id; callers send it as userId.
     */
    public static String getUserId() {
        String userId = AppConfig.getInstance().userId;
        // A blank id falls back to the user id from the device store.
        if (CommonUtils.isBlank(userId)) {
            userId = DeviceStore.getInstance().getUserId();
        }
        return userId;
    }

    /**
     * The session's token; a blank one falls back to the token the device store keeps.
     */
    public static String getToken() {
        String token = AppConfig.getInstance().token;
        if (CommonUtils.isBlank(token)) {
            token = DeviceStore.getInstance().getToken();
        }
        return token;
    }

    /**
     * 是否登录
     */
    public static boolean isLoggedIn() {
        // Any login type other than guest counts as logged in.
        return AppConfig.getInstance().loginType != LoginType.GUEST.getId();
    }
}
