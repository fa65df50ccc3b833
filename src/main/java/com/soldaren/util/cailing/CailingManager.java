/*
 * Looks up the user's current default ring for one of three carriers and reports it through a
 * Callback. queryCailing builds a Handler on the main looper and hands the carrier switch to
 * TaskExecutor, where the chosen fetch method runs that carrier's synchronous queries. The fetch
 * methods report by posting onSuccess or onFailure through that Handler, so callbacks run on the
 * main looper thread. The cm path may first post a PlayerFetchTask, which completes the lookup
 * through a ResultDispatcher subclass. An unrecognised carrier is only logged, and the callback is
 * never called.
 */
package com.soldaren.util.cailing;

import android.os.Handler;
import android.os.Looper;

import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.TaskExecutor;
import com.soldaren.util.cmcc.ChinaMobileWebManager;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import app.log.Logger;
import lib.core.module.manager.UserManager;

import java.util.Iterator;
import java.util.List;

public class CailingManager {
	private static final String TAG = "CailingUtils";

	/**
	 * When the China Mobile manager is ready, a cached ring with a name is reported at once. A
	 * missing or nameless entry instead queues a PlayerFetchTask on the handler's thread, which
	 * refreshes the data before reporting. If the manager is not ready, the result is code "-1".
	 */
	private static void fetchFromPlayer(final Handler handler, final Callback callback) {
		if (ChinaMobileWebManager.getInstance().isReady()) {
			RingData ringData = ChinaMobileWebManager.getInstance().getRingData();
			if (ringData == null || StringUtils.isEmpty(ringData.name)) {
				handler.post(new PlayerFetchTask(handler, callback));
			} else {
				RingInfo info = new RingInfo();
				info.cid = ringData.cid;
				info.name = ringData.name;
				info.artist = ringData.artist;
				postSuccess(handler, callback, info);
			}
		} else {
			String code = "-1";
			String message = "sdk 尚未初始化";
			postFailure(handler, callback, code, message);
		}
	}

	/**
	 * Runs two synchronous telecom queries: the first item of the default-ring list supplies the
	 * ring id, then the ring box list is scanned for the item with that id to fill in name and
	 * artist. For example, a first ringId "7" with box ids "5" and "7" takes its details from the
	 * second box item; no match reports "-1".
	 */
	private static void fetchCtcc(final Handler handler, final Callback callback) {
		CailingResponse.BaseResult base = null;

		final UserInfo info = UserManager.getInstance().getUserInfo();
		if (!StringUtils.isEmpty(info.getPhoneNum())) {
			base = ChinaTelecomUtils.getInstance().queryDefaultRingSync(info.getPhoneNum());
		}

		// base stays null both when the phone number is empty and when the query itself returns
		// null, and both cases report code "-1" with an empty message.
		if (base == null) {
			Logger.log(TAG, "ctcc, phone number is empty");
			postFailure(handler, callback, "-1", "");
			return;
		}

		if (!base.isSuccess() || !(base instanceof CailingResponse.RingListResult)) {
			postFailure(handler, callback, base.getCode(), base.getMsg());
			return;
		}

		final CailingResponse.RingListResult listResult = (CailingResponse.RingListResult) base;
		if (listResult.getCode() == null || listResult.getItems() == null || listResult.getItems().isEmpty()) {
			String code = "-1";
			postFailure(handler, callback, code, "");
			return;
		}

		final RingInfo ringInfo = new RingInfo();
		List<CailingResponse.RingItem> list = listResult.getItems();
		ringInfo.cid = list.get(0).getRingId();

		base = ChinaTelecomUtils.getInstance().queryRingBoxSync(info.getPhoneNum());
		if (!base.isSuccess() || !(base instanceof CailingResponse.RingListResult)) {
			postFailure(handler, callback, base.getCode(), base.getMsg());
			return;
		}

		boolean ok = false;
		CailingResponse.RingListResult boxResult = (CailingResponse.RingListResult) base;
		if (boxResult.getItems() == null) {
			postFailure(handler, callback, "-1", "");
			return;
		}
		Iterator<CailingResponse.RingItem> iterator = boxResult.getItems().iterator();
		while (iterator.hasNext()) {
			CailingResponse.RingItem item = iterator.next();
			if (ringInfo.cid.equals(item.getRingId())) {
				ringInfo.artist = item.getArtist();
				ringInfo.name = item.getName();
				ok = true;
				break;
			}
		}

		if (ok) {
			postSuccess(handler, callback, ringInfo);
		} else {
			postFailure(handler, callback, "-1", "");
		}
	}

	/**
	 * Unicom lookup in two steps: the tone settings give the default tone id, then the user's
	 * ordered tones are searched for the entry with that id. Settings {code "1", value "a"} and
	 * {code "0", value "12"} give cid "12", and only an order item with id "12" then leads to
	 * success.
	 */
	private static void fetchCucc(final Handler handler, final Callback callback) {
		CailingResponse.BaseResult result = ChinaUnicomManager.getInstance().getToneSettingsSync();
		if (!result.isSuccess() || !(result instanceof CailingResponse.CailingItemsResult)) {
			postFailure(handler, callback, result.getCode(), result.getMsg());
			return;
		}

		CailingResponse.CailingItemsResult items = (CailingResponse.CailingItemsResult) result;
		final RingInfo info = new RingInfo();
		// The setting with code "0" carries the default tone id
		if (items.items != null) {
			for (int i = 0; i < items.items.length; i++) {
				if (items.items[i].code.equals("0")) {
					info.cid = items.items[i].value;
					Logger.log(TAG, "default cucc cailing id:" + info.cid);
					break;
				}
			}
		}

		if (StringUtils.isEmpty(info.cid)) {
			postFailure(handler, callback, "-1", "");
			return;
		}

		// Only the result's type is checked here, not isSuccess; a result of any other type
		// reports "-1" rather than its own code and message.
		result = ChinaUnicomManager.getInstance().getUserTonesSync();
		if (result instanceof CailingResponse.OrderItemsResult) {
			CailingResponse.OrderItem[] orderItems = ((CailingResponse.OrderItemsResult) result).items;
			if (orderItems == null || orderItems.length <= 0) {
				postFailure(handler, callback, "-1", "");
				return;
			}

			boolean found = false;
			for (int i = 0; i < orderItems.length; ++i) {
				if (info.cid.equals(orderItems[i].id)) {
					info.name = orderItems[i].name;
					info.artist = orderItems[i].price;
					found = true;
					break;
				}
			}

			if (found) {
				postSuccess(handler, callback, info);
			} else {
				postFailure(handler, callback, "-1", "");
			}
		} else {
			postFailure(handler, callback, "-1", "");
		}
	}

	/**
	 * The Handler is created here, so it targets the main looper whichever thread calls this; the
	 * carrier branch itself runs inside the Runnable given to TaskExecutor.
	 */
	public static void queryCailing(final PhoneUtils.Carrier carrier, final Callback callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				if (carrier == PhoneUtils.Carrier.cm) {
					CailingManager.fetchFromPlayer(handler, callback);
				} else if (carrier == PhoneUtils.Carrier.cu) {
					CailingManager.fetchCucc(handler, callback);
				} else if (carrier == PhoneUtils.Carrier.ct) {
					CailingManager.fetchCtcc(handler, callback);
				} else {
					Logger.log(TAG, "wrong type");
				}
			}
		});
	}

	static void postFailure(final Handler handler, final Callback callback, final String str, final String str2) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(str, str2);
			}
		});
	}

	static void postSuccess(final Handler handler, final Callback callback, final RingInfo info) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(info);
			}
		});
	}

	/**
	 * Runs on the handler's thread after fetchFromPlayer found no usable cached ring; it calls
	 * cancelOrder and lets PlayerCallback post the outcome.
	 */
	static class PlayerFetchTask implements Runnable {
		final Callback callback;
		final Handler handler;

		PlayerFetchTask(Handler handler, Callback callback) {
			this.handler = handler;
			this.callback = callback;
		}

		@Override
		public void run() {
			ChinaMobileWebManager.getInstance().cancelOrder(new PlayerCallback(this));
		}

		class PlayerCallback extends ResultDispatcher {
			final PlayerFetchTask task;

			PlayerCallback(PlayerFetchTask task) {
				this.task = task;
			}

			/**
			 * super.onError forwards to onFailure, which ResultDispatcher leaves empty, so the
			 * actual failure is posted here with a fixed message.
			 */
			@Override
			public void onError(CailingResponse.BaseResult result) {
				super.onError(result);
				CailingManager.postFailure(task.handler, task.callback, "-1", "RingBoxResult 格式错误");
			}

			/**
			 * Re-reads the cached ring data once the call succeeds; only a null entry is rejected
			 * here, so an entry without a name is still reported as success.
			 */
			@Override
			public void onSuccess(CailingResponse.BaseResult result) {
				super.onSuccess(result);
				RingData ringData = ChinaMobileWebManager.getInstance().getRingData();
				if (ringData != null) {
					RingInfo info = new RingInfo();
					info.cid = ringData.cid;
					info.name = ringData.name;
					info.artist = ringData.artist;
					CailingManager.postSuccess(task.handler, task.callback, info);
				} else {
					CailingManager.postFailure(task.handler, task.callback, "-1", "");
				}
			}
		}

	}

	/**
	 * onFailure receives the code and message passed to postFailure, and both methods run on the
	 * main looper thread.
	 */
	public interface Callback {
		void onFailure(String str, String str1);

		void onSuccess(RingInfo info);
	}

	public static class RingInfo {
		public String cid;
		public String artist;
		public String name;
	}
}
