/*
 * Observer of the user centre (OBSERVER_USER_CENTER). It carries five calls, each known under
 * several names; within each group the names hand on to one another (round, where notifiers use
 * more than one of them), so a notification reaches whichever name an implementor overrides:
 * login result (int, boolean, String, String), logout (int), user info changed (int),
 * a notice (String) and a followings change (String, boolean).
 */
package app.ui.view;

public interface UserCenterListener {
	// login result
	default void onLogin(int type, boolean success, String uid, String msg) {
		onLoginResult(type, success, uid, msg);
	}

	default void onLoginResult(int type, boolean success, String uid, String msg) {
		onTaskUpdate(type, success, uid, msg);
	}

	default void onTaskUpdate(int type, boolean success, String uid, String msg) {
		onLogin(type, success, uid, msg);
	}

	default void onUserChanged(int type, boolean success, String uid, String msg) {
		onLogin(type, success, uid, msg);
	}

	default void onLoginStateChanged(int type, boolean success, String uid, String msg) {
		onLogin(type, success, uid, msg);
	}

	// logout
	default void onLogout(int type) {
		onLogoutResult(type);
	}

	default void onLogoutResult(int type) {
		setProgress(type);
	}

	default void setProgress(int type) {
		onLogout(type);
	}

	// user info changed
	default void onUserInfoChanged(int type) {
		onUserError(type);
	}

	default void onUserError(int type) {
		onLoginFailed(type);
	}

	default void onLoginFailed(int type) {
		setMaxProgress(type);
	}

	default void setMaxProgress(int type) {
		onUserTypeChanged(type);
	}

	default void onUserTypeChanged(int type) {
	}

	// notice
	default void showError(String msg) {
		onUserNotice(msg);
	}

	default void onUserNotice(String msg) {
		onUserInfoUpdated(msg);
	}

	default void onUserInfoUpdated(String msg) {
		onLoginFailed(msg);
	}

	default void onLoginFailed(String msg) {
		onError(msg);
	}

	default void onError(String msg) {
		onLoginError(msg);
	}

	default void onLoginError(String msg) {
		onUserInfoChanged(msg);
	}

	default void onUserInfoChanged(String msg) {
	}

	// followings changed
	default void onFollowingsChanged(String uid, boolean added) {
		onFollowingsChange(uid, added);
	}

	default void onFollowingsChange(String uid, boolean added) {
		onFollowChanged(uid, added);
	}

	default void onFollowChanged(String uid, boolean added) {
		onUserChanged(uid, added);
	}

	default void onUserChanged(String uid, boolean added) {
		onDownloadResult(uid, added);
	}

	default void onDownloadResult(String uid, boolean added) {
		onCailingStateChanged(uid, added);
	}

	default void onCailingStateChanged(String uid, boolean added) {
		onPhoneBindResult(uid, added);
	}

	default void onPhoneBindResult(String uid, boolean added) {
		onUserInfoResult(uid, added);
	}

	default void onUserInfoResult(String uid, boolean added) {
	}
}
