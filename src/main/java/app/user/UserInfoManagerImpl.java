/*
 * Keeps the current user's profile in one UserInfo object, mirrors its fields into app preferences
 * and restores them in init. init also starts a carrier-dependent VIP lookup. With a known phone
 * number it dispatches on the carrier type. Without one it asks the server for a number bound to
 * the account, or, when logged out, may start the key, number, location and token chain carried by
 * the package callbacks. Following lists are kept as '|'-separated strings. Changes are announced
 * to EventBus observers, and loginObserver only receives login events between the end of init and
 * release.
 */
package app.user;

import android.text.TextUtils;

import com.soldaren.base.bean.ListContent;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.AppUtils;
import com.soldaren.util.DataParser;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.TaskExecutor;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import com.umeng.analytics.MobclickAgent;

import app.log.Logger;
import lib.core.module.manager.UserManager;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.VipListener;
import app.ui.view.UserCenterListener;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class UserInfoManagerImpl implements UserInfoManager {
    /**
     * The callbacks in this package log with the same literal, so every log line of this flow
     * shares one tag.
     */
    private static final String TAG = "UserInfoMgrImpl";
    // 用户相关参数
    private static final String KEY_USER_NAME = "user_name";
    /**
     * Each KEY_ constant names one preference written by saveUserInfo and read back by init;
     * renaming one means values already stored under the old name are no longer read.
     */
    private static final String KEY_USER_HEADPIC = "user_headpic";
    private static final String KEY_USER_UID = "user_uid";
    private static final String KEY_USER_UNIONID = "user_unionid";
    private static final String KEY_USER_DDID = "user_ddid";
    private static final String KEY_USER_LOGIN_TYPE = "user_loginType";
    private static final String KEY_USER_LOGIN_STATUS = "user_loginStatus";
    private static final String KEY_USER_VIP_TYPE = "user_vip_type";
    private static final String KEY_USER_PHONE_NUM = "user_phone_num";
    private static final String KEY_USER_BINDED_PHONE_NUM = "user_binded_phone_num"; // 绑定的手机号码
    private static final String KEY_USER_IS_SUPERUSER = "user_is_superuser";
    private static final String KEY_USER_FANS_NUM = "user_fans_num";
    private static final String KEY_USER_FOLLOW_NUM = "user_follow_num";
    private static final String KEY_USER_FOLLOWINGS = "user_followings";
    private static final String KEY_USER_CAILING_TYPE = "user_cailing_type";

    /**
     * Package-private so the callbacks can write the phone number into it; saveUserInfo replaces
     * the whole object, so references taken earlier keep pointing at the old instance.
     */
    UserInfo userInfo = new UserInfo();

    /**
     * On login it fetches profile data, and for any login type other than 1 also the bound phone
     * number; on logout it clears the in-memory video favorites.
     */
    private UserCenterListener loginObserver = new UserCenterListener() {
        @Override
        public void onLogin(int loginType, boolean success, String errorCode, String errorMsg) {
            Logger.debug(TAG, "onLogin, type:" + loginType);

            if (loginType != 1) {
                // 查询当前登录帐号关联的手机号
                fetchBoundPhoneNum();
            }

            // 拉取用户信息
            fetchUserInfo();
        }

        @Override
        public void onLogout(int loginType) {
            Logger.debug(TAG, "onlogout");
            userInfo.clearVideoFavorite();
        }

        @Override
        public void onUserInfoChanged(int type) {

        }

        @Override
        public void onLoginFailed(String errorMsg) {
        }

        @Override
        public void onFollowingsChanged(String tuid, boolean isadd) {

        }
    };

    /**
     * Skipped when UserManager has no uid. The synchronous requestUserAction call runs through
     * TaskExecutor, and a reply counts only if it is non-null and passes AppUtils.isPhoneNum. The
     * result is handed back through EventBus.post, so the userInfo update and the carrier dispatch
     * with updateVip true run as an observer task. The number is set in memory only and reaches
     * preferences only through a later saveUserInfo.
     */
    private void fetchBoundPhoneNum() {
        // 查询当前登录帐号关联的手机号
        if(!StringUtils.isEmpty(UserManager.UserManager().getUid())){
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final String phone = HttpRequestHelper.requestUserAction("query3rd", "");
                    if (phone != null && AppUtils.isPhoneNum(phone)) {
                        EventBus.getInstance().post(new EventBus.ObserverTask() {
                            @Override
                            public void run() {
                                userInfo.setPhoneNum(phone);
                                dispatchCarrierVip(phone, true);
                            }
                        });
                    } else {
                        Logger.warn(TAG, "未查询到当前第三方账号关联的手机号");
                    }
                }
            });
        }
    }

    /**
     * Picks the VIP check by the carrier type AppUtils derives from the number: cm does nothing,
     * so the loaded VIP type stays; cu enters the location chain; ct asks ChinaTelecomUtils
     * directly. updateVip decides whether any reply may change the stored VIP type.
     */
    private void dispatchCarrierVip(String phone, boolean updateVip){
        // 判断运营商类型
        AppUtils.Carrier type = AppUtils.getCarrierType(phone);
        switch (type) {
            case cm:
                break;

            case cu:
                // 异步查询号码归属地
                queryUserLocation(phone, updateVip);
                break;

            case ct:
                ChinaTelecomUtils.getInstance().checkVipStatus(phone, new ResultDispatcher(){
                    @Override
                    public void onError(CailingResponse.BaseResult result) {
                        super.onError(result);
                        Logger.error(TAG, "查询会员状态失败, code:" + result.getCode() + ", msg:" + result.getMsg());

                        // A failed check resets the type to 0 instead of keeping the loaded one.
                        if (updateVip) {
                            updateVipType(0);
                        }
                    }

                    @Override
                    public void onSuccess(CailingResponse.BaseResult result) {
                        super.onSuccess(result);
                        Logger.debug(TAG, "查询会员状态成功");
                        if (result == null || !(result instanceof CailingResponse.ConfirmResult)) {
                            return;
                        }

                        CailingResponse.ConfirmResult confirmResult = (CailingResponse.ConfirmResult) result;
                        Logger.debug(TAG, "code:" + confirmResult.getCode() + " msg:" + confirmResult.getMsg());

                        // Starts at 0 and gains bit value 2 when either flag is set, so the result
                        // is 2 or 0; a reply of another type already returned above and changes
                        // nothing.
                        int vipType = 0;
                        if (confirmResult.hasFlagD() || confirmResult.hasFlagE()) {
                            vipType |= 2;
                        }
                        if (updateVip) {
                            updateVipType(vipType);
                        }
                    }
                });
                break;

            default: {
                Logger.warn(TAG, "unknown phone type");
                break;
            }
        }
    }

    /**
     * Memory, preference and VipListener observers are updated together, in that order, so
     * observers that read userInfo see the new value. Called by the ct branch here and by
     * TokenCheckCallback.
     */
    final void updateVipType(final int vipType) {
        userInfo.setVipType(vipType);
        PrefsHelper.putInt(RingDDApp.getContext(), KEY_USER_VIP_TYPE, vipType);
        EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<VipListener>() {
            @Override
            public void call() {
                observer.onVipTypeChanged(vipType);
            }
        });
    }

    /**
     * Phone and updateVip travel inside UserLocationCallback because its reply handler and the
     * token check after it both need them.
     */
    final void queryUserLocation(final String phone, final boolean updateVip) {
        ChinaUnicomManager.getInstance().requestUserLocation(phone, new UserLocationCallback(this,
                phone, updateVip));
    }

    /**
     * 根据手机号查询当前用户属于哪个类型的用户
     */
    private void checkCailingType(String phone, final boolean updateVip) {
        // With a number this is the same dispatch init uses when logged in. Without one, the key
        // chain starts only if canShowCuCailing allows it and the device is on a mobile network
        // with isWifi false; otherwise nothing is queried and only a log line remains.
        if (!TextUtils.isEmpty(phone)) {
            dispatchCarrierVip(phone, updateVip);
        } else {
            if (AppUtils.canShowCuCailing()) {
                Logger.debug(TAG, "can show cu cailing");

                // 可以显示联通彩铃，需要测试当前用户是否开启联通彩铃
                if (AppUtils.isMobileNetwork() && !AppUtils.isWifi()) {
                    ChinaUnicomManager.getInstance().requestGenUnikey(new UniKeyCallback
                            (this, updateVip));
                }
            } else {
                Logger.debug(TAG, "unknown cailing type");
            }
        }
    }

    /**
     * Sends the UserManager profile's uid, URL-encoded name and head picture to getuserinfo. The
     * parsed reply is merged into that same UserManager object, which is then saved. An empty
     * name, head URL or followings in the reply keeps the old value. Bound phone, ddid, counts,
     * superuser and upload flags are overwritten as given.
     */
    private void fetchUserInfo() {
        UserInfo ui = UserManager.UserManager().getUserInfo();
        HttpRequestHelper.requestAsync("getuserinfo", "&tuid=" + ui.getUid() + "&username="
                + HttpRequestHelper.urlEncode(ui.getUserName()) + "&headurl="
                + HttpRequestHelper.urlEncode(ui.getHeadPic()),
                new HttpRequestHelper.RawResultCallback() {
            @Override
            public void onFailure(String errorCode, String errorMsg) {
                Logger.debug(TAG, "user 信息获取失败");
            }

            @Override
            public void onSuccess(final String content) {
                Logger.debug(TAG, "userinfo:" + content);
                UserData userData = DataParser.parseUser(content);

                if (userData != null) {
                    // 将解析出的信息设置到当前登录用户中
                    UserInfo userInfo = UserManager.UserManager().getUserInfo();
                    if (!StringUtils.isEmpty(userData.userName)) {
                        userInfo.setUserName(userData.userName);
                    }

                    if(!StringUtils.isEmpty(userData.headUrl)){
                        userInfo.setHeadPic(userData.headUrl);
                    }

                    if(!StringUtils.isEmpty(userData.followings)){
                        userInfo.setFollowings(userData.followings);
                    }
                    userInfo.setBindedPhoneNum(userData.phone);
                    // Video favorites are fetched only when uploadEnable is 1, in one request for
                    // page 0 with pagesize 500.
                    if (userData.uploadEnable == 1) {
                        HttpRequestHelper.requestAsync("getvideofavorite", "&tuid=" + UserManager
                                .UserManager().getUid() + "&page=0&pagesize=500", new
                                HttpRequestHelper.RawResultCallback() {
                                    @Override
                                    public void onSuccess(final String str) {
                                        // An empty body, a failed parse or an empty list adds
                                        // nothing; otherwise each rid is added to the field's
                                        // object one by one.
                                        if (!StringUtils.isEmpty(str)) {
                                            ListContent<RingData> obj = DataParser.parseRingListStream(new
                                                    ByteArrayInputStream(str.getBytes()));
                                            if (obj != null) {
                                                ArrayList<RingData> data = obj.data;
                                                if (data != null && data.size() > 0) {
                                                    for (RingData ring : obj.data) {
                                                        UserInfoManagerImpl.this.userInfo.addVideoFavorite(ring.rid);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(String errorCode, String errorMsg) {
                                    }
                                });
                    }
                    // These setters run whether or not the favorites request was started, and
                    // saving happens once after all of them.
                    userInfo.setDDid(userData.ddid);
                    userInfo.setFansNum(userData.followerNum);
                    userInfo.setFollowNum(userData.followingNum);
                    userInfo.setIsSuperuser(userData.isSuperUser);
                    userInfo.setUploadEnable(userData.uploadEnable);
                    UserManager.UserManager().saveUserInfo(userInfo);
                } else {
                    Logger.debug(TAG, "user 解析失败");
                }
            }
        });
    }

    @Override
    public void refreshUserInfo() {
        fetchUserInfo();
    }

    @Override
    public boolean isVip() {
        return userInfo.isVip();
    }

    @Override
    public boolean isCailingUser() {
        return userInfo.isCailingUser();
    }

    @Override
    public String getUnionId() {
        return userInfo.getUnionId();
    }

    @Override
    public void markLoggedOut() {
        // Only the status changes; init tests for non-zero, so after this call the next init still
        // takes the branch that reloads the stored profile.
        userInfo.setLoginStatus(2);
        // 标记当前状态为logout并保存
        PrefsHelper.putInt(RingDDApp.getContext(), KEY_USER_LOGIN_STATUS, userInfo.getLoginStatus());
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public int getLoginStatus() {
        return userInfo.getLoginStatus();
    }

    @Override
    public String getUid() {
        return userInfo.getUid();
    }

    @Override
    public void saveUserInfo(UserInfo info) {
        // The field is swapped first so every getter below reads the new object; observers are
        // told last, with its login type.
        userInfo = info;
        PrefsHelper.putString(RingDDApp.getContext(), KEY_USER_NAME, userInfo.getUserName());
        PrefsHelper.putString(RingDDApp.getContext(), KEY_USER_HEADPIC, userInfo.getHeadPic());
        PrefsHelper.putString(RingDDApp.getContext(), KEY_USER_UID, userInfo.getUid());
        PrefsHelper.putString(RingDDApp.getContext(), KEY_USER_UNIONID, userInfo.getUnionId());
        PrefsHelper.putString(RingDDApp.getContext(), KEY_USER_DDID, userInfo.getDDid());
        PrefsHelper.putInt(RingDDApp.getContext(), KEY_USER_LOGIN_TYPE, userInfo.getLoginType());
        PrefsHelper.putInt(RingDDApp.getContext(), KEY_USER_LOGIN_STATUS, userInfo.getLoginStatus());
        PrefsHelper.putInt(RingDDApp.getContext(), KEY_USER_VIP_TYPE, userInfo.getVipType());
        PrefsHelper.putString(RingDDApp.getContext(), KEY_USER_PHONE_NUM, userInfo.getPhoneNum());
        PrefsHelper.putString(RingDDApp.getContext(), KEY_USER_BINDED_PHONE_NUM, userInfo.getBindedPhoneNum());
        // The boolean is stored as 1 or 0.
        PrefsHelper.putInt(RingDDApp.getContext(), KEY_USER_IS_SUPERUSER, userInfo.isSuperUser() ? 1 : 0);
        PrefsHelper.putInt(RingDDApp.getContext(), KEY_USER_FANS_NUM, userInfo.getFansNum());
        PrefsHelper.putInt(RingDDApp.getContext(), KEY_USER_FOLLOW_NUM, userInfo.getFollowNum());
        PrefsHelper.putString(RingDDApp.getContext(), KEY_USER_FOLLOWINGS, userInfo.getFollowings());
        PrefsHelper.putInt(RingDDApp.getContext(), KEY_USER_CAILING_TYPE, userInfo.getCailingType());

        EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER, new EventBus.ObserverCallback<UserCenterListener>() {
            @Override
            public void call() {
                observer.onUserInfoChanged(info.getLoginType());
            }
        });
    }

    // 读取默认用户相关参数
    @Override
    public void init() {
        // A missing key reads as 0, which sends init to the logged-out branch; any other value
        // loads the full stored profile.
        int loginStatus = PrefsHelper.getInt(RingDDApp.getContext(), KEY_USER_LOGIN_STATUS, 0);
        if (loginStatus != 0) {
            Logger.debug(TAG, "user in login status， 加载登录信息");
            String userName = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), KEY_USER_NAME, "");
            Logger.debug(TAG, "user_name:" + userName);
            String headPic = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), KEY_USER_HEADPIC, "");
            Logger.debug(TAG, "user_headpic:" + headPic);
            String uid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), KEY_USER_UID, "");
            Logger.debug(TAG, "user_uid:" + uid);
            String unionId = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), KEY_USER_UNIONID, "");
            Logger.debug(TAG, "user_unionid:" + unionId);
            String ddid = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), KEY_USER_DDID, "");
            Logger.debug(TAG, "user_ddid:" + ddid);
            int loginType = PrefsHelper.getInt(RingDDApp.getContext(), KEY_USER_LOGIN_TYPE, 0);
            Logger.debug(TAG, "user_loginType:" + loginType);
            int vipType = PrefsHelper.getInt(RingDDApp.getContext(), KEY_USER_VIP_TYPE, 0);
            Logger.debug(TAG, "user_vip_type:" + vipType);
            String phoneNum = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), KEY_USER_PHONE_NUM, "");
            Logger.debug(TAG, "user_phone_num:" + phoneNum);
            String bindedPhoneNum = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), KEY_USER_BINDED_PHONE_NUM, "");
            Logger.debug(TAG, "user_binded_phone_num:" + bindedPhoneNum);
            int isSuperUser = PrefsHelper.getInt(RingDDApp.getContext(), KEY_USER_IS_SUPERUSER, 0);
            Logger.debug(TAG, "user_is_superuser:" + isSuperUser);
            int fansNum = PrefsHelper.getInt(RingDDApp.getContext(), KEY_USER_FANS_NUM, 0);
            Logger.debug(TAG, "user_fans_num:" + fansNum);
            int followNum = PrefsHelper.getInt(RingDDApp.getContext(), KEY_USER_FOLLOW_NUM, 0);
            Logger.debug(TAG, "user_follow_num:" + followNum);
            // -1 is the cailing type used when nothing was stored.
            int cailingType = PrefsHelper.getInt(RingDDApp.getContext(), KEY_USER_CAILING_TYPE, -1);
            Logger.info(TAG, "user_vip_type:" + vipType);
            String followings = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), KEY_USER_FOLLOWINGS, "");

            userInfo.setUid(uid);
            userInfo.setUnionId(unionId);
            userInfo.setHeadPic(headPic);
            userInfo.setUserName(userName);
            userInfo.setLoginType(loginType);
            userInfo.setLoginStatus(loginStatus);
            userInfo.setVipType(vipType);
            userInfo.setPhoneNum(phoneNum);
            userInfo.setBindedPhoneNum(bindedPhoneNum);
            userInfo.setFansNum(fansNum);
            userInfo.setFollowNum(followNum);
            userInfo.setFollowings(followings);
            userInfo.setCailingType(cailingType);

            // A stored number goes straight to the carrier check with updateVip true; without one
            // the bound number is fetched from the server, which also needs UserManager to have a
            // uid.
            if (!TextUtils.isEmpty(phoneNum)) {
                dispatchCarrierVip(phoneNum, true);
            } else {
                fetchBoundPhoneNum();
            }

            if (!TextUtils.isEmpty(uid)) {
                String platform = "unknown";
                // The platform is the uid prefix before the first underscore, so 'abc_123' gives
                // 'abc'; a uid with no underscore, or one starting with it, stays 'unknown'.
                if(uid.indexOf("_") > 0){
                    platform = uid.substring(0,uid.indexOf("_"));
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("platform", platform);
                MobclickAgent.onEvent(RingDDApp.getContext(), "USER_ACCOUNT_INFO", map);
            }
        } else {
            Logger.debug(TAG, "user is not in  login status");
            // Logged out: only the phone number is restored, and it is checked with updateVip
            // false, so no reply on this path can change the stored VIP type.
            String phoneNum = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), KEY_USER_PHONE_NUM, "");
            Logger.info(TAG, KEY_USER_PHONE_NUM + ":" + phoneNum);
            userInfo.setPhoneNum(phoneNum);
            checkCailingType(phoneNum, false);
        }
        // Attached after the stored profile is loaded; release is the matching detach.
        EventBus.getInstance().attach(EventType.OBSERVER_USER_CENTER, loginObserver);
    }

    @Override
    public boolean isLogin() {
        return userInfo.isLogin();
    }

    @Override
    public String getFollowings() {
        return userInfo.getFollowings();
    }

    @Override
    public void release() {
        EventBus.getInstance().detach(EventType.OBSERVER_USER_CENTER, loginObserver);
    }

    // ======================= 用户相关操作
    @Override
    public void setFollowings(String followings) {
        // Replaces the list as given in memory and in preferences, without notifying observers or
        // changing the follow count.
        userInfo.setFollowings(followings);
        PrefsHelper.putString(RingDDApp.getContext(), KEY_USER_FOLLOWINGS, followings);
    }

    @Override
    public void removeFollowing(final String uid) {
        // Works on the preference copy of the list rather than userInfo; both are rewritten below
        // so they stay in step.
        String strOldFollowings = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), KEY_USER_FOLLOWINGS, "");
        String strNewFollowings;
        // Wrapping with '|' lets the first and last entries match the same '|uid|' pattern.
        // Removing 'b' from 'a|b|c' goes '|a|b|c|' to '|a|c|' to 'a|c'. Removing the only entry
        // 'a' leaves '|', which becomes ''.
        String wrappedFollowings = "|" + strOldFollowings + "|";
        // A uid not in the list changes nothing and sends no event.
        if (wrappedFollowings.contains("|" + uid + "|")) {
            String remained = wrappedFollowings.replace("|" + uid + "|", "|");
            strNewFollowings = remained.length() > 1 ? remained.substring(1, remained.length() - 1) : "";

            userInfo.setFollowings(strNewFollowings);
            PrefsHelper.putString(RingDDApp.getContext(), KEY_USER_FOLLOWINGS, strNewFollowings);

            int showNum = 0;
            // The count drops by one but never goes below 0.
            if (userInfo.getFollowNum() > 0) {
                showNum = userInfo.getFollowNum() - 1;
            }
            userInfo.setFollowNum(showNum);
            PrefsHelper.putInt(RingDDApp.getContext(), KEY_USER_FOLLOW_NUM, showNum);

            EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER, new EventBus.ObserverCallback<UserCenterListener>() {
                @Override
                public void call() {
                    observer.onFollowingsChanged(uid, false);
                }
            });
        }
    }

    @Override
    public void addFollowing(final String followee) {
        // There is no duplicate check: adding an existing followee appends it again and still
        // raises the count.
        String followings = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), KEY_USER_FOLLOWINGS, "");

        String strNewFollowings;
        // '' gives 'x', 'a|' gives 'a|x' and 'a' gives 'a|x', so exactly one separator sits
        // between entries.
        if (followings.equalsIgnoreCase("")) {
            strNewFollowings = followee;
        } else if (followings.endsWith("|")) {
            strNewFollowings = followings + followee;
        } else {
            strNewFollowings = followings + "|" + followee;
        }
        userInfo.setFollowings(strNewFollowings);
        PrefsHelper.putString(RingDDApp.getContext(), KEY_USER_FOLLOWINGS, strNewFollowings);

        // The count grows from the in-memory value, not from the preference.
        int showNum = userInfo.getFollowNum() + 1;
        userInfo.setFollowNum(showNum);
        PrefsHelper.putInt(RingDDApp.getContext(), KEY_USER_FOLLOW_NUM, showNum);

        EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER, new EventBus.ObserverCallback<UserCenterListener>() {
            @Override
            public void call() {
                observer.onFollowingsChanged(followee, true);
            }
        });
    }

    @Override
    public int getLoginType() {
        return userInfo.getLoginType();
    }

    @Override
    public int getCailingType() {
        return userInfo.getCailingType();
    }

    @Override
    public int getVipType() {
        return userInfo.getVipType();
    }


}
