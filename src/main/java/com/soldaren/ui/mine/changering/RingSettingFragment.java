/*
 * Shows the user's current incoming-call, message and alarm ringtones plus the carrier's current
 * cailing tone as a four-row list, and lets each row be previewed or changed. onCreateView loads
 * the rows on a worker thread, then posts MSG_INIT so ChangeHandler binds RingAdapter and starts
 * the carrier-specific cailing query on the main thread. The cm, cu and ct query callbacks fill
 * the cailing row on success or call showQueryFailed, and all of them steer the shared queryState. EventBus
 * observers for ring changes and playback state, registered in onCreateView and removed in
 * onDestroyView, refresh rows only after dataReady is set. Change buttons hand the ring type to
 * the host activity through RingSettingListener, first going through a phone-number and
 * carrier-service flow for the cailing row.
 */
package com.soldaren.ui.mine.changering;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.cailing.InputPhoneNumDialog;
import com.soldaren.ui.cailing.OpenMemberDialog;
import com.soldaren.ui.utils.ProgressDialogHelper;
import com.soldaren.ui.utils.ViewUtils;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.StringUtils;
import com.soldaren.util.SystemRingtoneUtils;
import com.soldaren.util.SystemRingtoneUtils.DefaultRingtones;
import com.soldaren.util.SystemRingtoneUtils.RingtoneEntry;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.cailing.CailingResponse;
import com.soldaren.util.cailing.CailingResponse.BaseResult;
import com.soldaren.util.cailing.ResultDispatcher;
import com.soldaren.util.cmcc.ChinaMobileWebManager;
import com.soldaren.util.carrier.telecom.ChinaTelecomUtils;
import com.soldaren.util.carrier.unicom.ChinaUnicomManager;
import com.soldaren.util.widget.CircleProgressBar;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.PlayerView;
import app.ui.view.ProgressView;
import app.ui.view.RingChangeListener;
import app.ui.view.UserCenterListener;
import lib.core.module.manager.UserManager;

import java.util.ArrayList;

/**
 * 我的铃声--当前铃声设置界面--fragment
 */
public class RingSettingFragment extends Fragment {
	private static final String TAG = "RingSettingFragment";
	private static final int MSG_RESERVED = 1;	// 保留
	private static final int MSG_NOTIFY = 4;		// 刷新列表
	private static final int MSG_INIT = 5;		// 初始化adapter并且查询彩铃铃音
	private static final int MSG_UPDATE_ITEM = 10;		// 通知更新列表中的某一项
	private ListView ringListView;
	/**
	 * Row whose play control was last tapped; with playing, getView uses it to choose which row
	 * shows loading or pause controls. It starts at 0.
	 */
	private int playingIndex;
	/**
	 * Set by the onPlayStart and onPlayPause callbacks and read only in getView.
	 */
	private boolean playing;
	/**
	 * Created in onCreate on the main thread, so it runs its messages there even when they are
	 * sent from the loader thread.
	 */
	private ChangeHandler changeHandler;
	private RingAdapter ringAdapter;
	private RingSettingListener changeListener;	// 回调接口，用于通知主activity当前铃声切换情况
	/**
	 * Null until loadRingItems runs on the worker thread; the adapter is attached only after that,
	 * through MSG_INIT.
	 */
	private ArrayList<RingItem> ringItems;
	/**
	 * Id of the current cailing tone. Each carrier callback writes it and then matches it against
	 * a second list to find the tone's name.
	 */
	private String cid;
	/**
	 * Stays null when the carrier matches no supported branch in loadRingItems; in that case no
	 * cailing row is added either.
	 */
	private QueryState queryState;
	private String ringName;
	private String artist;
	/**
	 * Written on the loader thread before MSG_INIT is posted. The observers check it so they never
	 * touch ringItems or the adapter before the list exists.
	 */
	private boolean dataReady;	// 标记数据是否就绪
	
	/**
	 * Used as RingItem.type. The play handler switches on it to decide which checks apply before
	 * playback.
	 */
	public static enum RingType {
		ringtone,
		notification,
		alarm,
		cailing
	}
	
	/**
	 * uninit means no tone or no phone number is known, and querying means a lookup is pending.
	 * openServiceByCarrier and the play handler both branch on this value.
	 */
	private static enum QueryState {
		uninit,
		querying,
		success,
		fail
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement RingSettingListener; otherwise attaching fails at
			// once with a ClassCastException instead of failing later on a button tap.
			changeListener = (RingSettingFragment.RingSettingListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implents ChangRingListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate so it exists before onCreateView can post to it.
		changeHandler = new ChangeHandler();

		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.d(TAG, "onCreateView");
		// Reset on each view creation, so events that arrive while the list is being rebuilt are
		// ignored.
		dataReady = false;
		View view = inflater.inflate(R.layout.my_ringtone_setting, container, false);
		ringListView = (ListView) view.findViewById(R.id.my_ringtone_setting_list);
		ringAdapter = new RingAdapter();
		
		// 在非UI线程中加载数据
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				// The fragment may already be detached by the time the worker runs. loadRingItems
				// needs the activity to read the system ringtones.
				if (getActivity() == null) {
					return ;
				}
				loadRingItems();
				
				dataReady = true;
				// load完之后，调用MSG_INIT更新ui
				changeHandler.sendEmptyMessage(MSG_INIT);
			}
		});
		
		// Both observers are unregistered in onDestroyView, so every view created here gets
		// exactly one matching registration.
		EventBus.getInstance().registerObserver(EventType.OBSERVER_RING_CHANGE, ringChangeObserver);
		EventBus.getInstance().registerObserver(EventType.OBSERVER_PLAY_STATUS, playStatusObserver);

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(TAG, "onDestroy");
	}

	@Override
	public void onDestroyView() {
		Logger.d(TAG, "onDestroyView");
		super.onDestroyView();
		if (changeHandler != null) {
			// Drops a pending MSG_INIT or update, so the handler never touches a ListView or
			// adapter that belongs to a destroyed view.
			changeHandler.removeCallbacksAndMessages(null);
		}
		// 停止播放
		PlayerService service = PlayerManager.getInstance().getService();
		// Stops any preview this screen started, so playback does not continue after the list is
		// gone.
		if (service != null && service.isPlaying()) {
			service.stopPlayback();
		}
		
		EventBus.getInstance().unregisterObserver(EventType.OBSERVER_RING_CHANGE, ringChangeObserver);
		EventBus.getInstance().unregisterObserver(EventType.OBSERVER_PLAY_STATUS, playStatusObserver);
	}
	
	
	
	/**
	 * 回调接口，通知主activity当前铃声类型变化
	 */
	public interface RingSettingListener {
		/**
		 * Receives the ring type: 0 to 2 for the system ringtones and 3 for the cailing row.
		 */
		void onRingTypeSelected(int ringType);
	}
	
	/**
	 * 监听器：监听铃声改变
	 */
	private RingChangeListener ringChangeObserver = new RingChangeListener() {
		@Override
		public void updateRingItem(int index, RingData newRingData) {
			if (dataReady) {
				changeHandler.sendMessage(changeHandler.
						obtainMessage(MSG_UPDATE_ITEM, index));
			}
		}
	};
	private PlayerView playStatusObserver = new PlayerView() {

		@Override
		public void onProgress(String url, int position, int total) {
			if (dataReady) {
				ringAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onPlayerState(PlayerService.PlayMode mode) {
		}

		@Override
		public void onPlayPause(String url, int errorCode) {
			if (dataReady) {
				playing = false;
				ringAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onPlayStart(String url, int duration) {
			if (dataReady) {
				playing = true;
				ringAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * 内部类，用于处理查询，通知更新ui
	 */
	private class ChangeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Reaches the main thread after loadRingItems has finished. Binding the adapter here
			// keeps getCount from reading a null list, and the cailing query starts only once the
			// rows exist.
			case MSG_INIT:
				ringListView.setAdapter(ringAdapter);
				queryColoringRing();
				break;
			case MSG_NOTIFY:
				ringAdapter.notifyDataSetChanged();
				break;
			case MSG_UPDATE_ITEM:
				// Modes 1, 2 and 4 reload the ringtone, notification and alarm rows from the
				// system defaults; mode 16 repeats the online cailing query; any other mode only
				// redraws.
				int updateMode = (Integer) msg.obj;
				switch (updateMode) {
				case 1:
				case 2:
				case 4:
					refreshRingItem(updateMode);
					break;
				case 16:
					queryColoringRing();
					break;
				default:
					break;
				}
				ringAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * 查询返回结果的回调类
	 */
	private ResultDispatcher cmQueryCallback = new ResultDispatcher() {
		@Override
		public void onError(BaseResult baseResult) {
			super.onError(baseResult);
			Logger.e(TAG, "查询默认彩铃失败，code:" + baseResult.getCode() + " msg:" + baseResult.getMsg());
			showQueryFailed();
		}
	
		@Override
		public void onSuccess(BaseResult baseResult) {
			super.onSuccess(baseResult);
			// Reached from queryColoringRing in the cm branch, which passes this callback to
			// cancelOrder.
			if (baseResult != null && baseResult instanceof CailingResponse.RingDataResult) {
				CailingResponse.RingDataResult dataResult = (CailingResponse.RingDataResult) baseResult;
				cid = dataResult.getRingData().cid;
				ringName = dataResult.getRingData().name;
				artist = dataResult.getRingData().artist;
				queryState = QueryState.success;
				
				// 更新列表
				RingData ringData = new RingData();
				ringData.cid = cid;
				ringData.hasmedia = 0;
				ringData.name = ringName + "-" + artist;
				// The tone length is fixed. RingData gets 48 and the row gets 48 × 1000 = 48000
				// ms, which getView shows as 48 seconds.
				ringData.duration = 48;
				// The cailing row is found by type, since a missing system ringtone shifts it up;
				// the update is skipped when no cailing row was added.
				RingItem cailingItem = findRingItem(RingType.cailing);
				if (cailingItem != null) {
					cailingItem.duration = 48 * 1000;
					cailingItem.name = ringName + "-" + artist;
					cailingItem.ringData = ringData;
				}
				ringAdapter.notifyDataSetChanged();
			}
		}
	};

	private ResultDispatcher ctQueryCallback = new ResultDispatcher() {
		@Override
		public void onError(BaseResult baseResult) {
			super.onError(baseResult);
			Logger.e(TAG, "查询默认彩铃失败，code:" + baseResult.getCode() + " msg:" + baseResult.getMsg());
			showQueryFailed();
		}
	
		@Override
		public void onSuccess(BaseResult baseResult) {
			super.onSuccess(baseResult);
			if (baseResult != null && baseResult instanceof CailingResponse.RingListResult) {
				CailingResponse.RingListResult ringItemInfo = (CailingResponse.RingListResult) baseResult;
				// An empty tone list counts as a failure, the same as an error callback.
				if (ringItemInfo.getCode() == null || ringItemInfo.getItems() == null
						|| ringItemInfo.getItems().size() <= 0) {
					Logger.e(TAG, "查询默认彩铃失败，code:" + baseResult.getCode() + " msg:" + baseResult.getMsg());
					showQueryFailed();
					return;
				}
				// 获取铃音id
				cid = ringItemInfo.getItems().get(0).getRingId();
				UserInfo userInfo = UserManager.getInstance().getUserInfo();
				ChinaTelecomUtils.getInstance().queryRingBox(userInfo.getPhoneNum(), new ResultDispatcher() {
					@Override
					public void onError(BaseResult baseResult) {
						super.onError(baseResult);
	
						Logger.e(TAG, "查询默认彩铃失败，code:" + baseResult.getCode() + " msg:" + baseResult.getMsg());
						showQueryFailed();
					}
	
					@Override
					public void onSuccess(BaseResult baseResult) {
						super.onSuccess(baseResult);
						// This stage does not check for null items; it relies on the
						// RingListResult carrying a list.
						if (baseResult instanceof CailingResponse.RingListResult) {
							CailingResponse.RingListResult info = (CailingResponse.RingListResult) baseResult;
							// 在list中找到当前彩铃对应项目
							boolean isFind = false;
							for (CailingResponse.RingItem item : info.getItems()) {
								if (cid.equals(item.getRingId())) {
									isFind = true;
									artist = item.getArtist();
									ringName = item.getName();
									break;
								}
							}
							
							// If no tone in the box has the default id, neither queryState nor the
							// cailing row changes here, so the row keeps whatever text it had.
							if (isFind) {
								queryState = QueryState.success;
	
								// 更新列表
								RingData ringData = new RingData();
								ringData.ctcid = cid;
								ringData.cthasmedia = 0;
								ringData.name = ringName + "-" + artist;
								ringData.duration = 48;
								RingItem cailingItem = findRingItem(RingType.cailing);
								if (cailingItem != null) {
									cailingItem.duration = 48 * 1000;
									cailingItem.name = ringName + "-" + artist;
									cailingItem.ringData = ringData;
								}
								ringAdapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
		}
	};

	
	/**
	 * 查询返回结果的回调类
	 */
	private ResultDispatcher cuQueryCallback = new ResultDispatcher() {
		@Override
		public void onError(BaseResult baseResult) {
			super.onError(baseResult);
	
			showQueryFailed();
		}
	
		@Override
		public void onSuccess(BaseResult baseResult) {
			super.onSuccess(baseResult);
			if (baseResult != null && baseResult instanceof CailingResponse.CailingItemsResult) {
				CailingResponse.CailingItemsResult cailingResult = (CailingResponse.CailingItemsResult) baseResult;
				cid = null;
				
				if (cailingResult.items != null) {
					for (int i = 0; i < cailingResult.items.length; i++) {
						// The setting whose code is "0" gives the default tone id. The loop stops
						// at the first match.
						if (cailingResult.items[i].code.equals("0")) {	// 0表示默认
							cid = cailingResult.items[i].value;
							Logger.d(TAG, "default cucc cailing id:" + cid);
							break;
						}
					}
				}

				// cid is cleared before the lookup, so only a default from this query passes this check.
				if (StringUtils.isEmpty(cid)) { // 没有找到默认铃音，显示失败
					showQueryFailed();
				} else { // 找到之后，
					// 获取铃音包中的信息，为了获取铃音名称
					ChinaUnicomManager.getInstance().requestUserTones(new ResultDispatcher() {
						@Override
						public void onError(BaseResult baseResult) {
							super.onError(baseResult);
							
							showQueryFailed();
						}
	
						@Override
						public void onSuccess(BaseResult baseResult) {
							super.onSuccess(baseResult);
							
							if (baseResult instanceof CailingResponse.OrderItemsResult) {
								CailingResponse.OrderItemsResult userToneInfo = (CailingResponse.OrderItemsResult) baseResult;
								// An empty tone list just returns, with no failure toast;
								// queryState stays querying.
								if (userToneInfo.items == null || userToneInfo.items.length == 0) {
									Logger.d(TAG, "userToneInfo == null");
									return;
								}
								
								// 在list中找到当前彩铃对应项目
								for (int i = 0; i < userToneInfo.items.length; i++) {
									if (cid.equals(userToneInfo.items[i].id)) {
										ringName = userToneInfo.items[i].name;
										// The row text is the tone name joined by a dash to the
										// item's price field, which is stored in artist.
										artist = userToneInfo.items[i].price;
										queryState = QueryState.success;
	
										// 更新列表
										RingData ringData = new RingData();
										ringData.cucid = cid;
										ringData.name = ringName + "-" + artist;
										ringData.duration = 48;
										RingItem cailingItem = findRingItem(RingType.cailing);
										if (cailingItem != null) {
											cailingItem.duration = 48 * 1000;
											cailingItem.name = ringName + "-" + artist;
											cailingItem.ringData = ringData;
										}
										// Tone lookup is by exact id match. The break stops at the
										// first matching item.
										ringAdapter.notifyDataSetChanged();									
										break;
									}
								}
							}
						}
					});
				}
			}
		}
	};
	
	/**
	 * 对应的铃音项目
	 */
    private class RingItem {
    	public String name;
    	/**
    	 * Milliseconds for display, unlike RingData.duration, which the build methods store in
    	 * seconds.
    	 */
    	public int duration;	// ms
    	public RingData ringData;     // 对应的RingData
    	public RingType type;	// 对应的铃声类型

		public RingItem(String name, int duration, RingData data, RingType type) {
			this.name = name;
			this.duration = duration;
			this.ringData = data;
			this.type = type;
		}
    };
	
	private class RingAdapter extends BaseAdapter {

		public RingAdapter() {
		}
		
		@Override
		public int getCount() {
			return ringItems.size();
		}

		@Override
		public Object getItem(int position) {
			return ringItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycles rows, so every view property and listener below is set again on each call.
			// Leaving any of them out would let a reused row show another row's state.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.listitem_current_ring, parent, false);
			}
			TextView typeText = (TextView) convertView.findViewById(R.id.tv_ring_type);
			TextView ringNameText = (TextView) convertView.findViewById(R.id.tv_ring_name);
			TextView durationText = (TextView) convertView.findViewById(R.id.tv_duradion);
			Button changeBtn = (Button) convertView.findViewById(R.id.btn_change_ring);
			ImageView durationImg = (ImageView) convertView.findViewById(R.id.iv_duration);
			// A new listener bound to this position is attached on every bind, so a recycled row
			// never acts for its old position.
			changeBtn.setOnClickListener(new RingButtonClickListener(position));

			ringNameText.setText(ringItems.get(position).name);
			if (ringItems.get(position).duration == 0) {
				durationText.setVisibility(View.GONE);
				durationImg.setVisibility(View.GONE);
			} else {
				// Whole seconds, rounded down, with a minimum of 1. For example, 800 ms gives 0
				// and is shown as 1, and 48000 ms is shown as 48. A duration of exactly 0 hides
				// the time text and icon instead.
				int second = ringItems.get(position).duration / 1000;
				if (second == 0) {
					second = 1;
				}
				durationText.setVisibility(View.VISIBLE);
				durationImg.setVisibility(View.VISIBLE);
				durationText.setText("时长:" + second + "秒");
			}
			
			// The label comes from RingItem.type, so it stays right when a system ringtone is
			// missing and later rows shift up.
			switch(ringItems.get(position).type) {
			case ringtone:
				typeText.setText("来电铃声");
				break;
			case notification:
				typeText.setText("短信铃声");
				break;
			case alarm:
				typeText.setText("闹钟铃声");
				break;
			case cailing:
				typeText.setText("当前彩铃");
				break;
			}

			// 播放控件
			final ImageView playBtn = (ImageView) convertView.findViewById(R.id.ringitem_play);
			playBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Set before the checks below, so a tap that is refused still moves the
					// highlight index.
					playingIndex = position;
					
					// 初步判断是否可播放
					switch(ringItems.get(position).type) {
					case ringtone:
					case notification:
					case alarm:
						RingData ringData = ringItems.get(position).ringData;
						if (ringData == null) {
							return ;
						}
						if (TextUtils.isEmpty(ringData.localPath)) {
							ToastUtils.show(R.string.no_ring_hint);
							return ;
						}
						break;
					case cailing:
						switch (queryState) {
							case uninit:
								ToastUtils.show("请先设置一首彩铃吧");
								return;
							case fail:
								ToastUtils.show("未查询到您的当前彩铃");
								return;
							case querying:
								ToastUtils.show("正在查询彩铃状态，请稍候...");
								return;
							case success:
								if (ringItems.get(position).ringData == null) {
									Logger.e(TAG, "cailing data error");
									return;
								}
								break;
						}
						break;
					}

					PlayerService service = PlayerManager.getInstance().getService();
					if (service != null) {
						// Starts the preview; the redraw and the later onPlayStart callback switch
						// this row to its loading or pause controls.
						service.playSingle(ringItems.get(position).ringData, "");

						// 更新UI
						ringAdapter.notifyDataSetChanged();
					} else {
						Logger.e(TAG, "PlayerService is unavailable!");
					}
				}
			});
			ImageView pauseBtn = (ImageView) convertView.findViewById(R.id.ringitem_pause);
			pauseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PlayerService service = PlayerManager.getInstance().getService();
					if (service != null) {
						service.pause();
					}
				}
			});
			ImageView retryBtn = (ImageView) convertView.findViewById(R.id.ringitem_failed);
			retryBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PlayerService service = PlayerManager.getInstance().getService();
					if (service != null) {
						// Retries the same row's data, matching the play path but without the
						// playability checks.
						service.playSingle(ringItems.get(position).ringData, "");

						// 更新UI
						ringAdapter.notifyDataSetChanged();
					} else {
						Logger.e(TAG, "PlayerService is unavailable!");
					}
				}
			});
			
			// 播放状态的显示要根据playingIndex
			// 当前只会在播放时才会显示
			final ProgressBar loadingProgressBtn = (ProgressBar) convertView.findViewById(R.id.ringitem_download_progress);
			loadingProgressBtn.setVisibility(View.INVISIBLE);
			CircleProgressBar playProgressBar = (CircleProgressBar)ViewUtils.findView(convertView, R.id.play_progress_bar);
			
			// 正常状态是播放按钮可见
			playBtn.setVisibility(View.VISIBLE);
			pauseBtn.setVisibility(View.INVISIBLE);
			retryBtn.setVisibility(View.INVISIBLE);
			
			PlayerService service = PlayerManager.getInstance().getService();
			// Only the last-tapped row reflects player status: status 1 shows the spinner, status
			// 2 shows the pause button, and statuses 3 to 6 or any other value keep the play
			// button.
			if (position == playingIndex && service != null) {
				if (playing) {
					switch(service.getStatus()) {		
					case PlayerService.STATUS_BUFFERING:
						// 显示加载按钮
						loadingProgressBtn.setVisibility(View.VISIBLE);
						playBtn.setVisibility(View.INVISIBLE);
						break;
					case PlayerService.STATUS_PLAYING:
						// 显示暂停按钮
						pauseBtn.setVisibility(View.VISIBLE);
						playBtn.setVisibility(View.INVISIBLE);
						break;
					case PlayerService.STATUS_PAUSED:
					case PlayerService.STATUS_COMPLETED:
					case PlayerService.STATUS_STOPPED:
					case PlayerService.STATUS_ERROR:
						playBtn.setVisibility(View.VISIBLE);
						break;
					}
				} else {
					playBtn.setVisibility(View.VISIBLE);
				}
			} else {
				playBtn.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

	}

	private class RingButtonClickListener implements View.OnClickListener {
		private int position;

		public RingButtonClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(final View view) {
			// System ringtone rows go straight to the host with index 0 to 2 by type. The cailing
			// row takes the cailing path, which needs a phone number before a carrier can be chosen.
			switch (ringItems.get(position).type) {
			case ringtone: // 来电铃声
			case notification: // 短信铃声
			case alarm: // 闹钟铃声
				changeListener.onRingTypeSelected(ringItems.get(position).type.ordinal());
				break;
			default: // 彩铃
				// 首先：判断是否登陆
				// 未登陆则登陆
				UserInfo userInfo = UserManager.getInstance().getUserInfo();
				final String phoneNumber = userInfo.getPhoneNum();
				// A missing phone number counts as not logged in, even when a login exists.
				if (!userInfo.isLogin() || StringUtils.isEmpty(phoneNumber)) {
					// 如果未登陆，则弹出设置手机号的对话框，设置后，继续执行开通/订购步骤
					InputPhoneNumDialog dialog = new InputPhoneNumDialog(getActivity(), "", new InputPhoneNumDialog.OnPhoneNumListener() {
						@Override
						public void onPhoneNumReady(String phoneNum) {
							// 记录下登陆手机号
							UserInfo userInfo = UserManager.getInstance().getUserInfo();
							if (!userInfo.isLogin()) {
								// Only a user who was not logged in gets the number as user name
								// and a uid of "phone_" plus the number. Both paths then store the
								// number and set login status 1.
								userInfo.setUserName(phoneNum);	// 如果没有登陆，则都要存手机号
								userInfo.setUid("phone_" + phoneNum);	// 设置一个临时的uid
							}
							userInfo.setPhoneNum(phoneNum);
							userInfo.setLoginStatus(1);
							UserManager.getInstance().setUserInfo(userInfo);
							// Tells user-center observers that task 1 is complete before the
							// carrier flow continues.
							EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER, new EventBus.ObserverCallback<UserCenterListener>() {
								@Override
								public void call() {
									observer.onTaskUpdate(1, true, "", "");
								}
							});
							
							// 已经登陆
							openServiceByCarrier(phoneNum);
						}
					});
					dialog.show();
				} else {
					// 已经登陆
					openServiceByCarrier(phoneNumber);
				}
				break;
			}
		}
	}
	
	/**
	 * 根据运营商开通彩铃业务，或进入彩铃设置
	 * @param phoneNumber
	 */
	private void openServiceByCarrier(String phoneNumber) {
		// 然后：判断当前购买铃音业务的运营商：
		PhoneUtils.Carrier phoneCarrier = PhoneUtils.getCarrier(phoneNumber);
		switch (phoneCarrier) {
		case cm:
			// 中国移动，查询用户信息后进入订购流程
			if (ChinaMobileWebManager.getInstance().isReady()) {
				changeListener.onRingTypeSelected(3);
			} else {
				checkVipStatus();
			}
			break;
		case cu:
			// 中国联通，订购彩铃之前先订购业务
			switch(queryState) {
			case uninit:
			case fail:
				openUnicomService(phoneNumber);
				break;
			case success:
				changeListener.onRingTypeSelected(3);
				break;
			}
			break;
		case ct:
			// 天翼电话，订购彩铃之前先订购业务
			switch(queryState) {
			case uninit:
			case fail:
				openTelecomService(phoneNumber);
				break;
			case success:
				changeListener.onRingTypeSelected(3);
				break;
			}
			break;
		}
	}
	
	private void openTelecomService(String phoneNumber) {
		// The waiting dialog is dismissed in both callbacks; every exit path must dismiss it.
		ProgressDialogHelper.showWaitingDialog(getActivity());
		ChinaTelecomUtils.getInstance().queryCailingOpenState(phoneNumber, new ResultDispatcher() {
			@Override
			public void onError(BaseResult baseResult) {
				super.onError(baseResult);
				ProgressDialogHelper.dismissProgressDialog();
				// 查询当前是否正在开通，如果没有正在开通，则弹出会员中心，让用户开通
				queryState = QueryState.fail;
				// An error from the open-state query means the service is not active. A pending
				// wait_open state only gets a toast; any other state offers the open dialog.
				if (ChinaTelecomUtils.getInstance().getCailingState(phoneNumber)
						.equals(ChinaTelecomUtils.CailingState.wait_open)) {	// 正在开通中
					ToastUtils.show("正在为您开通业务，请耐心等待一会儿.");
				} else {	// 没有开通，所以显示会员中心
					// 弹出对话框
					OpenMemberDialog dialog = new OpenMemberDialog(getActivity(), R.style.MelnoDexDialog,
										PhoneUtils.Carrier.ct, new OpenMemberDialog.OpenListener() {
										@Override
										public void onStateChanged(OpenMemberDialog.OpenListener.OpenState newState) {
											if (newState == OpenMemberDialog.OpenListener.OpenState.open) {
												queryState = QueryState.success;
												// queryColoringRing resets the state to querying
												// right away, so the success set just before it
												// lasts only until that call.
												queryColoringRing();		// 开通业务成功后，查询默认彩铃
											}
										}
									});
					dialog.show();
				}
			}
	
			@Override
			public void onSuccess(BaseResult baseResult) {
				super.onSuccess(baseResult);
				ProgressDialogHelper.dismissProgressDialog();
	
				// The service is already open. The state becomes success, and queryColoringRing
				// then sets it to querying while the default tone is fetched.
				queryState = QueryState.success;
				queryColoringRing();
			}
		});
	}
	
	private void openUnicomService(String phoneNumber) {
		ProgressDialogHelper.showWaitingDialog(getActivity());
		// 判断当前是否已经开通彩铃业务
		ChinaUnicomManager.getInstance().requestUserBasicInfo(new ResultDispatcher() {
			@Override
			public void onError(BaseResult baseResult) {
				super.onError(baseResult);
				ProgressDialogHelper.dismissProgressDialog();
				// 如果没有开通业务，则失败
				queryState = QueryState.fail;
				// 弹出
				OpenMemberDialog dialog = new OpenMemberDialog(getActivity(), R.style.MelnoDexDialog,
						PhoneUtils.Carrier.cu, new OpenMemberDialog.OpenListener() {
					@Override
					public void onStateChanged(OpenMemberDialog.OpenListener.OpenState newState) {
						if (newState == OpenMemberDialog.OpenListener.OpenState.open) {
							queryState = QueryState.success;
							queryColoringRing();			// 开通业务成功后，查询默认彩铃
						}
					}
				});
				dialog.show();
			}
			
			@Override
			public void onSuccess(BaseResult baseResult) {
				super.onSuccess(baseResult);
				ProgressDialogHelper.dismissProgressDialog();
	
				queryState = QueryState.success;
				queryColoringRing();
			}
		});
	}
	
	private RingData buildAlarmRingData(DefaultRingtones defaultRingtones) {
		RingData ringData = new RingData();
		RingtoneEntry entry = defaultRingtones.alarm;
		ringData.localPath = entry.path;
		ringData.name = entry.title;
		// RingtoneEntry.duration is in milliseconds, and RingData gets whole seconds. For example,
		// 3500 becomes 3. This method and the two below differ only in which entry they read.
		ringData.duration = entry.duration / 1000;
		return ringData;
	}
	
	private RingData buildNotificationRingData(DefaultRingtones defaultRingtones) {
		RingData ringData = new RingData();
		RingtoneEntry entry = defaultRingtones.notification;
		ringData.localPath = entry.path;
		ringData.name = entry.title;
		ringData.duration = entry.duration / 1000;
		return ringData;
	}
	
	private RingData buildRingtoneRingData(DefaultRingtones defaultRingtones) {
		RingData ringData = new RingData();
		RingtoneEntry entry = defaultRingtones.ringtone;
		ringData.localPath = entry.path;
		ringData.name = entry.title;
		ringData.duration = entry.duration / 1000;
		return ringData;
	}
	
	/**
	 * 通过查询会员信息接口检查会员与彩铃业务状态，更新用户信息后进入彩铃设置
	 */
	private void checkVipStatus() {
		// 显示请等待
		ProgressDialogHelper.showWaitingDialog(getActivity());
		// Captured by both callbacks, which write the VIP and cailing flags back to this same
		// object and save it through setUserInfo.
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		ChinaMobileWebManager.getInstance().startCailingOrder(new ResultDispatcher() {
			@Override
			public void onError(BaseResult baseResult) {
				// 查询失败
				ToastUtils.show("检查用户信息失败");
				ProgressDialogHelper.dismissProgressDialog();
				// A failed check resets the VIP type to 0 and notifies observers, but it does not
				// open the cailing screen.
				userInfo.setVipType(0);
				UserManager.getInstance().setUserInfo(userInfo);
				EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<ProgressView>() {
					@Override
					public void call() {
						observer.updateProgress(0);
					}
				});
				
			}
			@Override
			public void onSuccess(BaseResult baseResult) {
				ProgressDialogHelper.dismissProgressDialog();
				if (baseResult instanceof CailingResponse.ResultPair) {
					CailingResponse.ResultPair result = (CailingResponse.ResultPair) baseResult;
					// The pair's second result decides the VIP type and its first decides the
					// cailing type. Observers get 1 or 0 to match.
					if (result.second.isSuccess()) { // 会员业务
						userInfo.setVipType(1);
						EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<ProgressView>() {
							@Override
							public void call() {
								observer.updateProgress(1);
							}
						});

					} else {
						userInfo.setVipType(0);
						EventBus.getInstance().notifyObservers(EventType.OBSERVER_VIP, new EventBus.ObserverCallback<ProgressView>() {
							@Override
							public void call() {
								observer.updateProgress(0);
							}
						});
					}
					if (result.first.isSuccess()) { // 彩铃业务
						userInfo.setCailingType(1);
					} else {
						userInfo.setCailingType(0);
					}
					userInfo.setLoginType(1);
					UserManager.getInstance().setUserInfo(userInfo);
					
					// Reached only when the result is a ResultPair. Any other success type just
					// closes the waiting dialog.
					changeListener.onRingTypeSelected(3);
				}
			}
		}, userInfo.getPhoneNum(), false);
	}
	
	/**
	 * 加载铃音信息：本地铃音及彩铃项
	 */
	private void loadRingItems() {
		// 加载本地铃音
		ringItems = new ArrayList<RingItem>();
		DefaultRingtones mDefaultRingtones = new SystemRingtoneUtils(getActivity()).getDefaultRingtones();
		RingtoneEntry ringtone = mDefaultRingtones.ringtone;
		// Each missing system default leaves out its row, so later rows move up by one position.
		if (ringtone != null) {
			RingData ringData = buildRingtoneRingData(mDefaultRingtones);
			ringItems.add(new RingItem(ringtone.title, ringtone.duration, ringData, RingType.ringtone));
		}
		
		RingtoneEntry notification = mDefaultRingtones.notification;
		if (notification != null) {
			RingData ringData = buildNotificationRingData(mDefaultRingtones);
			ringItems.add(new RingItem(notification.title, notification.duration, ringData, RingType.notification));
		}
		
		RingtoneEntry alarm = mDefaultRingtones.alarm;
		if (alarm != null) {
			RingData ringData = buildAlarmRingData(mDefaultRingtones);
			ringItems.add(new RingItem(alarm.title, alarm.duration, ringData, RingType.alarm));
		}
		
		// 加载彩铃
		switch (PhoneUtils.getCarrierType()) {
		case cm:
			if (PhoneUtils.isCmccSupported()) {
				// 显示默认彩铃，如果没有，则显示设置一首新铃音
				if (UserManager.getInstance().isLogin() &&
						ChinaMobileWebManager.getInstance().isReady()
						&& !StringUtils.isEmpty(ChinaMobileWebManager.getInstance().getRingData().name)) {
					queryState = QueryState.success;
					RingData ringData = ChinaMobileWebManager.getInstance().getRingData();
					// A duration of 0 hides the time in getView until a query callback sets the
					// fixed 48 seconds.
					ringItems.add(new RingItem(ringData.name, 0, ringData, RingType.cailing));
					Logger.d(TAG, "initRingData: cid: " + ringData.cid
							+ " name: " + ringData.name
							+ " url: " + ringData.getPlayMp3Url());
				} else {
					queryState = QueryState.uninit;
					ringItems.add(new RingItem(RingDDApp.getAppContext().getString(R.string.set_coloring_hint), 
							0, null, RingType.cailing));
				}
			}
			break;
		case cu:
			if (PhoneUtils.isCuccSupported()) {
				// 有手机号则显示查询中，否则显示设置一首新铃音
				if (StringUtils.isEmpty(UserManager.getInstance().getUserInfo().getPhoneNum())) {
					queryState = QueryState.uninit;
					ringItems.add(new RingItem(RingDDApp.getAppContext().getString(R.string.set_coloring_hint), 
							0, null, RingType.cailing));
				} else {
					queryState = QueryState.querying;
					ringItems.add(new RingItem(RingDDApp.getAppContext().getString(R.string.query_coloring_hint), 
							0, null, RingType.cailing));
				}
			}
			break;
		case ct:
			if (PhoneUtils.isCtccSupported()) {
				// 有手机号则显示查询中，否则显示设置一首新铃音
				if (StringUtils.isEmpty(UserManager.getInstance().getUserInfo().getPhoneNum())) {
					queryState = QueryState.uninit;
					ringItems.add(new RingItem(RingDDApp.getAppContext().getString(R.string.set_coloring_hint), 
							0, null, RingType.cailing));
				} else {
					queryState = QueryState.querying;
					ringItems.add(new RingItem(RingDDApp.getAppContext().getString(R.string.query_coloring_hint), 
							0, null, RingType.cailing));
				}
			}
			break;
		}
	}
	
	/**
	 * 从在线获取默认彩铃
	 */
	private void queryColoringRing() {
		// 标记为查询中，更新显示列表
		queryState = QueryState.querying;
		ringAdapter.notifyDataSetChanged();
		
		// 根据运营商获取默认彩铃
		PhoneUtils.Carrier carrier = PhoneUtils.getCarrierType();
		switch (carrier) {
		case cm:
			if (PhoneUtils.isCmccSupported()) {
				if (ChinaMobileWebManager.getInstance().isReady()) {
					ChinaMobileWebManager.getInstance().cancelOrder(cmQueryCallback);
				} else {
					queryState = QueryState.uninit;
				}
			}
			break;
		case cu:
			if (PhoneUtils.isCuccSupported()) {
				ChinaUnicomManager.getInstance().requestToneSettings(cuQueryCallback);
			}
			break;
		case ct:
			if (PhoneUtils.isCtccSupported()) {
				UserInfo userInfo = UserManager.getInstance().getUserInfo();
				// With no phone number the ct branch sends no request, and the state returns
				// to uninit.
				if (!StringUtils.isEmpty(userInfo.getPhoneNum())) {
					ChinaTelecomUtils.getInstance().queryDefaultRing(userInfo.getPhoneNum(), ctQueryCallback);
				} else {
					queryState = QueryState.uninit;
				}
			}
			break;
		}
	}
	
	/**
     * 更新单个更改的铃音
     * @param mode the change mode
     */
	private void refreshRingItem(int mode) {
		DefaultRingtones defaultRingtones = new SystemRingtoneUtils(getActivity()).getDefaultRingtones();

		// Each mode maps to the row of its type: 1 ringtone, 2 notification, 4 alarm. Each update
		// reads the matching system default again; a missing default or row is skipped.
		RingItem item;
		switch (mode) {
		case 1:
			item = findRingItem(RingType.ringtone);
			if (item != null && defaultRingtones.ringtone != null) {
				item.duration = defaultRingtones.ringtone.duration;
				item.name  = defaultRingtones.ringtone.title;
				item.ringData = buildRingtoneRingData(defaultRingtones);
			}
			break;
		case 2:
			item = findRingItem(RingType.notification);
			if (item != null && defaultRingtones.notification != null) {
				item.duration = defaultRingtones.notification.duration;
				item.name  = defaultRingtones.notification.title;
				item.ringData = buildNotificationRingData(defaultRingtones);
			}
			break;
		case 4:
			item = findRingItem(RingType.alarm);
			if (item != null && defaultRingtones.alarm != null) {
				item.duration = defaultRingtones.alarm.duration;
				item.name  = defaultRingtones.alarm.title;
				item.ringData = buildAlarmRingData(defaultRingtones);
			}
			break;
		}
		ringAdapter.notifyDataSetChanged();
	}

	private RingItem findRingItem(RingType type) {
		for (RingItem item : ringItems) {
			if (item.type == type) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * 显示查询失败
	 */
	private void showQueryFailed() {
		queryState = QueryState.fail;
		
		// The same cailing-row lookup as the success paths. The toast below is shown even when
		// there is no row to rename.
		RingItem cailingItem = findRingItem(RingType.cailing);
		if (cailingItem != null) {
			cailingItem.name = RingDDApp.getAppContext().getString(R.string.set_coloring_error);
		}
		ringAdapter.notifyDataSetChanged();
		
		ToastUtils.show("当前彩铃查询失败，请稍后再试");
	}
	
	private void showLoginDialog(String msg, PhoneUtils.Carrier op) {
		if (getActivity() == null || getActivity().isFinishing()) {
			return ;
		}
		InputPhoneNumDialog dialog = new InputPhoneNumDialog(getActivity(), msg, new InputPhoneNumDialog.OnPhoneNumListener() {
			@Override
			public void onPhoneNumReady(String phoneNum) {
				// Marks the query state as success before the number is saved, and then opens the
				// cailing screen through the host with index 3.
				queryState = QueryState.success;
				
				// 记录下登陆手机号
				UserInfo userInfo = UserManager.getInstance().getUserInfo();
				if (!userInfo.isLogin()) {
					userInfo.setUserName(phoneNum);	// 如果没有登陆，则都要存手机号
					userInfo.setUid("phone_" + phoneNum);	// 设置一个临时的uid
				}
				userInfo.setPhoneNum(phoneNum);
				userInfo.setLoginStatus(1);
				UserManager.getInstance().setUserInfo(userInfo);
				EventBus.getInstance().notifyObservers(EventType.OBSERVER_USER_CENTER, new EventBus.ObserverCallback<UserCenterListener>() {
					@Override
					public void call() {
						observer.onTaskUpdate(1, true, "", "");
					}
				});
				
				changeListener.onRingTypeSelected(3);
			}
		});
		dialog.show();
	}
    
}
