/*
 * A UserCenterListener that ignores every call; subclasses override only what they need.
 */
package app.ui.view;

public class SimpleUserCenterListener implements UserCenterListener {
	@Override
	public void onLogin(int type, boolean success, String uid, String msg) {
	}

	@Override
	public void onLogout(int type) {
	}
}
