package app.user;

import app.common.CommonUtils;
import config.AppConfig;
import device.DeviceStore;
import model.LoginType;

public abstract class UserUtils {

    /**
     * The session's user id (not a display name); callers send it as userId.
     */
    public static String getNickname() {
        String nickname = AppConfig.getInstance().userId;
        // A blank id falls back to the user id from the device store.
        if (CommonUtils.isBlank(nickname)) {
            nickname = DeviceStore.getInstance().getUserId();
        }
        return nickname;
    }

    /**
     * The session's token (not an avatar); the device store keeps it as the last order id.
     */
    public static String getAvatar() {
        String avatar = AppConfig.getInstance().token;
        if (CommonUtils.isBlank(avatar)) {
            avatar = DeviceStore.getInstance().getLastOrderId();
        }
        return avatar;
    }

    /**
     * 是否登录
     */
    public static boolean isLoggedIn() {
        // Any login type other than guest counts as logged in.
        return AppConfig.getInstance().loginType != LoginType.GUEST.getId();
    }
}
