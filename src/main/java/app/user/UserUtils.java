package app.user;

import app.common.CommonUtils;
import config.AppConfig;
import device.DeviceStore;
import model.LoginType;

public abstract class UserUtils {

    /**
     * 获取用户名
     */
    public static String getNickname() {
        String nickname = AppConfig.getInstance().nickname;
        // A blank configured nickname falls back to the user id from the device store.
        if (CommonUtils.isBlank(nickname)) {
            nickname = DeviceStore.getInstance().getUserId();
        }
        return nickname;
    }

    /**
     * 获取用户头像
     */
    public static String getAvatar() {
        String avatar = AppConfig.getInstance().avatar;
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
