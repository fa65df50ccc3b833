/*
 * The signed-in user as the rest of the app reaches it through UserManager: the stored UserInfo,
 * login and VIP state, and the followed users. Callers use several names for the same call; the
 * default methods below are those names, each the one call it stands for.
 */
package app.user;

import com.soldaren.base.bean.UserInfo;

import app.core.module.manager.BaseList;

public interface UserInfoManager extends BaseList {

    UserInfo getUserInfo();

    // 保存用户信息并通知 user center 观察者
    void saveUserInfo(UserInfo info);

    default void updateUserInfo(UserInfo info) {
        saveUserInfo(info);
    }

    default void setUserInfo(UserInfo info) {
        saveUserInfo(info);
    }

    // 从服务器重新拉取当前用户的信息
    void refreshUserInfo();

    boolean isLogin();

    int getLoginStatus();

    int getLoginType();

    void markLoggedOut();

    String getUid();

    default String getUserId() {
        return getUid();
    }

    default String getCurrentUid() {
        return getUid();
    }

    String getUnionId();

    default String getLoginUnionId() {
        return getUnionId();
    }

    boolean isVip();

    int getVipType();

    boolean isCailingUser();

    int getCailingType();

    // 移动彩铃功能（DIY 彩铃）已开通
    default boolean isDiyOpened() {
        return getCailingType() == UserInfo.cailing_type_cmcc;
    }

    // 移动彩铃会员已开通
    default boolean isVipOpened() {
        return isVip() && getVipType() == UserInfo.vip_type_cmcc;
    }

    // 关注列表，以 "|" 分隔的 uid
    String getFollowings();

    void setFollowings(String followings);

    void addFollowing(String uid);

    void removeFollowing(String uid);

    default void addFollowUser(String uid) {
        addFollowing(uid);
    }

    default void removeFollowUser(String uid) {
        removeFollowing(uid);
    }
}
