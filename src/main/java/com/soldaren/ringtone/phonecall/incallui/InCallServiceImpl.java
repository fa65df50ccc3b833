/*
 * Handles phone calls for the telecom framework, which binds this service. onBind sets up the
 * CallManager singleton with the session, audio manager, state listener, state provider and UI
 * handler, then starts it, passes it the bind intent and starts ServiceNotifier; onUnbind stops
 * monitoring and tears both down. Call add and remove, can-add-call changes, audio changes and
 * foreground requests are passed to CallManager or CallAudioManager, so they rely on that setup.
 * Before a new call is added, canShowInCallUi checks whether the UI may appear; on one ROM branch
 * it asks VideoDataService through a binder that onCreate binds, onDestroy unbinds and
 * serviceConnection stores in remoteBinder.
 */
package com.soldaren.ringtone.phonecall.incallui;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.annotation.RequiresApi;
import android.telecom.Call;
import android.telecom.CallAudioState;
import android.telecom.InCallService;

import app.log.DebugLog;
import com.soldaren.ringtone.config.analytics.AnalyticsFacade;
import com.soldaren.ringtone.permission.PermissionUtils;
import com.soldaren.ringtone.phonecall.incallui.service.VideoDataService;
import com.soldaren.ringtone.util.AppLog;
import com.soldaren.ringtone.util.CallShowWaker;
import com.soldaren.ringtone.util.RomUtil;

/**
 * 类描述：在线电话服务，Android M（23）之后系统支持
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class InCallServiceImpl extends InCallService {
	private final String tag = "InCallServiceImpl";

	// Android系统接口
	@Override
	public IBinder onBind(Intent intent) {
		Context context = getApplicationContext();

		// One CallStateProvider instance goes to both the state listener and CallManager, so they
		// share one state source.
		CallStateProvider callStateProvider = CallStateProvider.create(context);
		CallManager.getInstance().setup(
				getApplicationContext(),
				CallSession.getInstance(),
				CallAudioManager.getInstance(),
				new CallStateListener(context, callStateProvider),
				callStateProvider,
				new CallUiHandler(context,
						CallAudioManager.getInstance(),
						new CallShowLauncher(context))
		);

		// start follows setup because CallManager needs its collaborators before it runs;
		// handleIntent then receives the bind intent.
		CallManager.getInstance().start();

		CallManager.getInstance().handleIntent(intent);

		ServiceNotifier.getInstance().start(this);

		// The superclass binder is what the telecom framework talks to; the setup above only adds
		// the app's own wiring.
		return super.onBind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		super.onUnbind(intent);

		CallManager.getInstance().stopMonitoring();

		tearDownServices();

		// Returning false asks the system not to call onRebind on later binds.
		return false;
	}

	@Override
	public void onCallAdded(Call call) {
		AppLog.logDebug(tag, "onCallAdded");
		// CallShowWaker gets the caller's number before the check below, so it runs even when
		// the process then ends itself.
		Uri handle = call.getDetails().getHandle();
		CallShowWaker.wakeUpCallShowServiceWithNumber(this, handle == null ? null : handle.getSchemeSpecificPart());
		// When the UI may not be shown, an analytics event is sent and the process kills itself,
		// and the call is never handed to CallManager.
		if (!canShowInCallUi()) {
			AnalyticsFacade.onEventEnd(getApplicationContext(), "call_show_kill_self");
			android.os.Process.killProcess(android.os.Process.myPid());
			throw new RuntimeException("Here We Go!");
		} else {
			CallManager.getInstance().addCall(call);
		}
	}

	/**
	 * Vivo / MIUI 上需同时满足三个条件：
	 * 允许后台弹出界面
	 * 且 允许锁屏显示
	 * 且 M 及以上版本
	 */
	private boolean canShowInCallUi() {
		// For example, if isMiui is true, both app ops must report MODE_ALLOWED; any other mode
		// from either one gives false.
		if (RomUtil.isVivo() || RomUtil.isMiui()) {
			// Vivo 和 MIUI 通过权限来区分
			return PermissionUtils.getAppOpMode(this.getApplicationContext(), "show_activity_from_background") == AppOpsManager.MODE_ALLOWED
					&& PermissionUtils.getAppOpMode(this.getApplicationContext(), "show_activity_when_lock") == AppOpsManager.MODE_ALLOWED
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
		}
		if (RomUtil.isOppo()) {
			// Oppo 通过绑定的 VideoDataService 查询是否显示来电界面
			return queryRemoteState();
		}
		// Every other ROM is allowed without any check.
		return true;
	}


	/**
	 * Written only by serviceConnection: it is null until the bind from onCreate connects, and
	 * null again after a disconnect.
	 */
	private IBinder remoteBinder = null;

	private boolean queryRemoteState() {
		// With no connected binder the answer is false, so a call that arrives before the
		// connection counts as not showable.
		if (remoteBinder == null) {
			return false;
		}
		// Communicate using onTransact method
		Parcel reply = Parcel.obtain();
		Parcel data = Parcel.obtain();
		try {
			// Sends an empty data parcel with flags 0, so the call is synchronous, and reads one
			// int from the reply.
			remoteBinder.transact(
					0x4, 	// Magic Code, to query
					data,
					reply,
					0);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		int i = reply.readInt();
		reply.recycle();
		data.recycle();
		// Only a reply value of 1 allows the UI; any other value gives false.
		return i == 1;
	}

	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			remoteBinder = service;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			remoteBinder = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// BIND_AUTO_CREATE starts VideoDataService if needed. The connection completes
		// asynchronously, so remoteBinder can still be null when the first call arrives.
		bindService(new Intent(this, VideoDataService.class), serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		// Unbinding here pairs with the bind made in onCreate.
		unbindService(serviceConnection);
		super.onDestroy();
	}

	// Android系统接口
	@Override
	public void onCallRemoved(Call call) {
		CallManager.getInstance().removeCall(call);
	}

	// Android系统接口
	@Override
	public void onCanAddCallChanged(boolean canAddCall) {
		CallManager.getInstance().setCanAddCall(canAddCall);
	}

	// Android系统接口
	@Override
	public void onCallAudioStateChanged(CallAudioState audioState) {
		// Breaks CallAudioState into the mute flag, the route and the supported-route mask that
		// CallAudioManager takes.
		CallAudioManager.getInstance().onAudioStateChanged(
				audioState.isMuted(),
				audioState.getRoute(),
				audioState.getSupportedRouteMask());
	}


	// Android系统接口
	@Override
	public void onBringToForeground(boolean showDialpad) {
		CallManager.getInstance().setForeground(showDialpad);
	}


	// 内部方法
	private void tearDownServices() {
		// ServiceNotifier stops before CallManager is released, the reverse of the start order in
		// onBind.
		DebugLog.log(this, "tearDown");
		ServiceNotifier.getInstance().stop();
		CallManager.getInstance().release();
	}
}
