/*
 * Holds the current user's session state: login type and status codes, carrier and VIP codes,
 * identifiers, profile strings, counters, and in-memory sets of watched and favorited video ids.
 * The int constants are the codes those fields are compared against, and isLogin, isVip and
 * isCailingUser derive their answers from them. Most members are plain accessors; setPhoneNum also
 * stores the number through PrefsHelper, and getUserName falls back to the phone number. Both
 * video sets are created empty in the constructor.
 */
package com.soldaren.base.bean;

import com.soldaren.ringtone.RingDDApp;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.StringUtils;

import java.util.HashSet;

public class UserInfo {
	public static final int login_type_destroy = -1;
	public static final int login_type_phone = 1;
	public static final int login_type_qq = 2;
	public static final int login_type_weibo = 3;
	public static final int login_type_renren = 4;
	public static final int login_type_weixin = 5;



	public static final int login_status_login = 1;
	public static final int login_status_logout = 2;
	public static final int login_status_not_login = 3;

	public static final int cailing_type_cmcc = 1;
	public static final int cailing_type_ctcc = 2;
	public static final int cailing_type_cucc = 3;
	public static final int cailing_type_unknow = -1;

	public static final int vip_type_none = 0;
	public static final int vip_type_cmcc = 1;
	public static final int vip_type_ctcc = 2;
	public static final int vip_type_cucc = 3;

	private static final String user_followings = "user_followings";


	private int loginType;
	private int loginStatus;
	private int cailingType;      // 彩铃类型
	private int vipType;
	private String unionid = "";
	private String uid = "";
	private String ddid = "";
	private String userName = "";
	private String headPic = "";
	private String nickName = "";
	private String phoneNum = "";

	private int isSuperuser; // 0 不是superuser, 1 是。
	private int fansNum;
	private int followNum;
	private String followings = "";
	private int uploadEnable = 0;
	private String bindedPhoneNum = "";

	// 当前用户观看过的视频的id
	private HashSet<String> watchedVideoSet;
	// 当前用户收藏的视频
	private HashSet<String> favVideoList;


	public UserInfo() {
		// Creating both sets here means the add, check and clear methods never meet a null set.
		watchedVideoSet = new HashSet<>();
		favVideoList = new HashSet<>();
	}

	public int getUploadEnable() {
		return uploadEnable;
	}

	public void setUploadEnable(int uploadEnable) {
		this.uploadEnable = uploadEnable;
	}

	/**
	 * Only login_status_login counts; the logout and not-logged-in codes, and the default 0 before
	 * setLoginStatus is called, all give false.
	 */
	public boolean isLogin() {
		return loginStatus == login_status_login;
	}

	public boolean isSuperUser() {
		return isSuperuser == 1;
	}

	public void setIsSuperuser(int isSuperuser) {
		this.isSuperuser = isSuperuser;
	}

	public int getLoginType() {
		return loginType;
	}

	/**
	 * Codes without a case, such as login_type_destroy or the default 0, fall through and return
	 * the initial empty string.
	 */
	public String getLoginTypeStr() {
		String typeStr = "";
		switch (loginType) {
			case login_type_phone:
				typeStr = "phone";
				break;
			case login_type_qq:
				typeStr = "qq";
				break;
			case login_type_weibo:
				typeStr = "weibo";
				break;
			case login_type_renren:
				typeStr = "renren";
				break;
			case login_type_weixin:
				typeStr = "weixin";
				break;
		}
		return typeStr;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	public int getCailingType() {
		return cailingType;
	}

	public void setCailingType(int cailingType) {
		this.cailingType = cailingType;
	}

	/**
	 * 当前用户是否是彩铃用户，即彩铃类型既不是未知也不是0
	 */
	public boolean isCailingUser() {

		// Tests against vip_type_none, which is 0, so both the unknown code -1 and an unset 0 give
		// false; any other value, such as cailing_type_cmcc 1, gives true.
		return !(cailingType == cailing_type_unknow || cailingType == vip_type_none);
	}

	public boolean isVip(){
		// Also requires a logged-in status, so a stored VIP code of 2 still yields false once
		// loginStatus is set to logout.
		return vipType != vip_type_none && isLogin();
	}

	public int getVipType() {
		return vipType;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

	public String getUnionId() {
		return unionid;
	}

	public void setUnionId(String unionId) {
		unionid = unionId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getDDid() {
		return ddid;
	}

	public void setDDid(String ddid) {
		this.ddid = ddid;
	}

	public String getUserName() {
		// When StringUtils.isEmpty judges the user name empty, the latest value passed to
		// setPhoneNum is returned instead.
		if (StringUtils.isEmpty(userName)) {
			return phoneNum; // 如果用户没有username，直接返回手机号
		}
		else {
			return userName;
		}
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public int getFollowNum() {
		return followNum;
	}

	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}

	public String getBindedPhoneNum() {
		return bindedPhoneNum;
	}

	public void setBindedPhoneNum(String bindedPhoneNum) {
		this.bindedPhoneNum = bindedPhoneNum;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		// Stores the number through PrefsHelper under the key pref_phone_num before updating the
		// field; this needs RingDDApp.getAppContext() to be available at call time.
		PrefsHelper.putString(RingDDApp.getAppContext(), "pref_phone_num", phoneNum);

		this.phoneNum = phoneNum;
	}

	/**
	 * 返回用户的关注列表
	 */
	public String getFollowings() {
		return followings;
	}

	/**
	 * 设置用户的关注列表
	 */
	public void setFollowings(String followings) {
		this.followings = followings;
	}

	public void addVideoWatched(String id) {
		watchedVideoSet.add(id);
	}

	public void clearVideoWatched() {
		watchedVideoSet.clear();
	}
	public boolean isVideoWatched(String id) {
		return watchedVideoSet.contains(id);
	}
	// 获取video filter
	public HashSet<String> getVideoWatchedFilter() {
		return watchedVideoSet;
	}

	public void addVideoFavorite(String id) {
		favVideoList.add(id);
	}

	public void delVideoFavorite(String id) {
		// Removing an id that is not in the set leaves the set unchanged.
		if (favVideoList.contains(id)) {
			favVideoList.remove(id);
		}
	}
	public void clearVideoFavorite() {
		favVideoList.clear();
	}
	public boolean isVideoFavorited(String id) {
		return favVideoList.contains(id);
	}
}
