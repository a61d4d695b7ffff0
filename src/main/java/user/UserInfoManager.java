package user;

import com.garvebex.drama.resources.user.UserAccountInfoBean;

/**
 * The user's account as the last reply carrying one sent it: balances, VIP state and today's ad
 * counters (UserAccountInfoBean). It is held in memory only; the user check at start-up brings
 * it, and it is null until then. The getter and setter names are the callers' names for the same
 * two operations.
 */
public class UserInfoManager {
    private static volatile UserInfoManager instance;

    private UserAccountInfoBean userInfo;

    public static UserInfoManager getInstance() {
        if (instance == null) {
            synchronized (UserInfoManager.class) {
                if (instance == null) {
                    instance = new UserInfoManager();
                }
            }
        }
        return instance;
    }

    public UserAccountInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserAccountInfoBean account) {
        userInfo = account;
    }

    public UserAccountInfoBean getAccountInfo() {
        return getUserInfo();
    }

    public UserAccountInfoBean getUserAccountInfo() {
        return getUserInfo();
    }

    public UserAccountInfoBean getVipInfo() {
        return getUserInfo();
    }

    public UserAccountInfoBean getSignInfo() {
        return getUserInfo();
    }

    public UserAccountInfoBean getBalance() {
        return getUserInfo();
    }

    public UserAccountInfoBean getPayConfig() {
        return getUserInfo();
    }

    public void setAccountInfo(UserAccountInfoBean account) {
        setUserInfo(account);
    }

    public void setUserAccountInfo(UserAccountInfoBean account) {
        setUserInfo(account);
    }

    public void setUserAccount(UserAccountInfoBean account) {
        setUserInfo(account);
    }

    public void saveUserAccount(UserAccountInfoBean account) {
        setUserInfo(account);
    }

    public void saveAccount(UserAccountInfoBean account) {
        setUserInfo(account);
    }

    public void updateAccount(UserAccountInfoBean account) {
        setUserInfo(account);
    }

    public void updateUserAccount(UserAccountInfoBean account) {
        setUserInfo(account);
    }
}
