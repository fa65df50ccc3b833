/*
 * Adapter for the favorite ring list that reads rows from UserManager's favorite list on every
 * call and ties each row to the shared PlayerService. A play-status observer, registered and
 * unregistered on the EventBus by the owner, tracks which row of this list is playing and redraws
 * on progress, start and pause. getView also refreshes playingPosition from the player, and the
 * row at that position, when this list is the one playing, is expanded with share, delete,
 * set-ring, comment and uploader controls plus a player-state button. The button listeners all act
 * on playingPosition, so they address the expanded row rather than reading the clicked view.
 */
package com.soldaren.ui.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.settings.SetRingDialog;
import com.soldaren.ui.user.CommentActivity;
import com.soldaren.ui.utils.ImageOptions;
import com.soldaren.ui.utils.ViewUtils;
import com.soldaren.util.FileUtils;
import com.soldaren.util.OrderRecorder;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.StringUtils;
import com.soldaren.util.UmengShareHelper;
import com.soldaren.util.widget.CircleProgressBar;
import com.soldaren.util.widget.MyButton;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.PlayerView;

class FavoriteRingListAdapter extends BaseAdapter {
	private static final String TAG = "FavoriteRingListAdapter";

	private Activity activity = null;
	/**
	 * -1 means no row is expanded. It is overwritten from the player in getView and by the
	 * observer callbacks, and read by every button listener and the delete dialog.
	 */
	private int playingPosition = -1;
	private LayoutInflater inflater;
	/**
	 * Set only by the observer's start and pause callbacks; a row expands only when this is true
	 * and both the position and the list id match.
	 */
	private boolean playing;

	/**
	 * 监听播放进度、播放状态等的变化
	 */
	private PlayerView playStatusObserver = new PlayerView() {
		@Override
		public void onProgress(String listId, int rid, int progress) {
			// Events for other lists are ignored by comparing list ids, and a null favorite list
			// skips them; each matching progress tick redraws the whole list.
			if (getRingList() != null && getRingList().getListId().equals(listId)){
				notifyDataSetChanged();
			}
		}

		@Override
		public void onPlayerState(PlayerService.PlayMode state) {
		}

		@Override
		public void onPlayStart(String listId, int position) {
			if (getRingList() != null && getRingList().getListId().equals(listId)){
				playing = true;
				playingPosition = position;
				notifyDataSetChanged();
			}
		}
		@Override
		public void onPlayPause(String listId, int position) {
			if (getRingList()!= null && getRingList().getListId().equals(listId)){
				playing = false;
				// Pausing collapses every row, not just the play button, because getView needs
				// playing to be true before it expands one.
				playingPosition = -1;
				notifyDataSetChanged();
			}
		}
	};

	/**
	 * 删除铃声的对话框的点击事件
	 */
	private DialogInterface.OnClickListener deleteConfirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// -1 is DialogInterface.BUTTON_POSITIVE, so only the confirm button deletes; the
			// cancel button shares this listener and does nothing.
			if (which == -1) {
				DDList ringList = getRingList();
				PlayerService player = PlayerManager.getInstance().getService();
				// Without a player service nothing is removed. When the ring being deleted is the
				// one loaded in the player, the player is reset first; then the ring is removed
				// from UserManager's favorite list and the list is redrawn with no row expanded.
				if (player != null && ringList.get(playingPosition) != null) {
					RingData ringData = (RingData) ringList.get(playingPosition);
					if (player.getCurrentRid() == ringData.getRid()) {
						player.reset();
					}
					final int currentPosition = playingPosition;
					playingPosition = -1;
					UserManager.getUserList().removeFromList("favorite_ring_list",ringData);
					notifyDataSetChanged();
				}
			}
		}
	};
	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.d(TAG, "RingtoneMelnodex: click share button!");
			// Shares the expanded row's ring, not the row whose button was pressed.
			RingData ringData = (RingData) getRingList().get(playingPosition);
			UmengShareHelper.getInstance().showRingShareBoard(activity, ringData, "myring");
		}
	};
	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			DDList ringList = getRingList();
			// Returns when no row is expanded or the index is past the end of the list.
			if (playingPosition < 0 || playingPosition >= ringList.size())
				return;

			new AlertDialog.Builder(activity)
					.setTitle(R.string.hint)
					.setMessage(R.string.delete_ring_confirm)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(R.string.ok, deleteConfirmListener)
					.setNegativeButton(R.string.cancel, deleteConfirmListener)
					.show();
		}
	};

	private View.OnClickListener userClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (playingPosition < 0) {
				return;
			}
			// Returns when the entry is missing or the ring has no uploader id, so only rings with
			// an uploader open the user page.
			RingData ringData = (RingData) getRingList().get(playingPosition);
			if (ringData == null) {
				return;
			}
			if (StringUtils.isEmpty(ringData.uid)) {
				return;
			}
			Intent intent = new Intent(RingDDApp.getAppContext(), UserMainPageActivity.class);
			intent.putExtra("tuid", ringData.uid);
			activity.startActivity(intent);

			// 统计自己铃音被点击操作
			String para = "&from=" + getRingList().getListId() + "&listType=" + getRingList().getListType() + "&tuid=" + ringData.uid;
			OrderRecorder.logUserRingAction(ringData.rid, 14, para);
		}
	};

	private View.OnClickListener commentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RingData ringData = (RingData) getRingList().get(playingPosition);
			Intent intent = new Intent(RingDDApp.getAppContext(), CommentActivity.class);
			intent.putExtra("tuid", ringData.uid);
			intent.putExtra("name", ringData.name);
			intent.putExtra("rid", ringData.rid);
			// The current list is stored as the app attribute "current_list" before
			// CommentActivity is started.
			RingDDApp.getInstance().setAttribute("current_list", getRingList());
			activity.startActivity(intent);

			// 统计自己铃音被点击操作
			String para = "&from=" + getRingList().getListId() + "&listType=" + getRingList().getListType() + "&tuid=" + ringData.uid;

			OrderRecorder.logUserRingAction(ringData.rid, 15, para);
		}
	};

	private View.OnClickListener applyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.d(TAG, "MyRingtoneScene:clickApplyButton:SetRingTone:getInstance.");
			RingData ringData = (RingData) getRingList().get(playingPosition);
			// Opens the set-ring dialog for the expanded row's ring.
			new SetRingDialog(activity, ringData, "user_collect_ring").show();
		}
	};

	private View.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PlayerService player = PlayerManager.getInstance().getService();
			if (player == null) {
				return;
			}

			// A paused player resumes playback; otherwise play() is called, and a return of 1
			// is only logged as a warning.
			if (player.getStatus() == PlayerService.STATUS_PAUSED) {
				player.resume();
			} else if (player.play() == 1) {
				PhoneUtils.logWarning("play from MyRingtoneScene.ListAdapter, currentSong is null!");
			}
		}
	};

	private View.OnClickListener pauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PlayerService player = PlayerManager.getInstance().getService();
			if (player != null) {
				player.pause();
			}
		}
	};

	private View.OnClickListener retryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (playingPosition < 0) {
				return;
			}

			PlayerService player = PlayerManager.getInstance().getService();
			DDList ringList = getRingList();
			if (player != null) {
				// Restarts playback of the whole favorite list from the expanded row.
				player.playList(ringList, playingPosition);
			}
		}
	};

	/**
	 * The inflater is created once here and reused for every new row.
	 */
	public FavoriteRingListAdapter(Activity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Fetched fresh on each call, so every method sees the list as UserManager holds it now; it
	 * may be null, which getCount and getView check.
	 */
	final DDList getRingList() {
		return UserManager.getUserList().getList("favorite_ring_list");
	}

	private void bindFavoriteItem(View listitem, int pos) {

		RingData ringData = (RingData) getRingList().get(pos);
		TextView songName = (TextView) ViewUtils.find(listitem, R.id.item_song_name);
		TextView artist = (TextView) ViewUtils.find(listitem, R.id.item_artist);
		TextView duration = (TextView) ViewUtils.find(listitem, R.id.tv_duradion);

		ImageView iv_play_times = (ImageView) ViewUtils.find(listitem, R.id.iv_play_times);
		iv_play_times.setVisibility(View.GONE);

		songName.setText(ringData.name);
		artist.setText(ringData.artist);
		duration.setText(String.format("%02d:%02d", ringData.duration/60, ringData.duration%60));
		if (ringData.duration == 0) {
			duration.setVisibility(View.INVISIBLE);
		} else {
			duration.setVisibility(View.VISIBLE);
		}

		ImageView iv_down_finish = (ImageView) ViewUtils.find(listitem, R.id.iv_down_finish);
		// The downloaded mark shows only when a file named from buildFileName with ".aac" appended
		// exists in PathUtil.getDir2(PathUtil.CACHE_DIR_ID).
		final String fileName = PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + buildFileName(ringData) + ".aac";
		if (FileUtils.isFileExists(fileName))
			iv_down_finish.setVisibility(View.VISIBLE);
		else
			iv_down_finish.setVisibility(View.GONE);

		ImageView iv_comment = (ImageView) ViewUtils.find(listitem, R.id.iv_comment);
		ImageView iv_comment_small = (ImageView) ViewUtils.find(listitem, R.id.iv_comment_small);
		TextView tv_comment_name = (TextView) ViewUtils.find(listitem, R.id.tv_comment_num);
		TextView tv_comment_name_small = (TextView) ViewUtils.find(listitem, R.id.tv_comment_num_small);

		// Both the comment icon and its label open comments for the expanded row.
		iv_comment.setOnClickListener(commentClickListener);
		tv_comment_name.setOnClickListener(commentClickListener);

		iv_comment_small.setVisibility(View.GONE);
		tv_comment_name_small.setVisibility(View.GONE);

		tv_comment_name.setText("评论");

		iv_comment.setVisibility(View.VISIBLE);
	}

	// 生成一个文件名
	private String buildFileName(RingData ringData) {
		String name = "";
		String singer = "";
		try {
			if (ringData.name != null) {
				name = ringData.name.replaceAll("[\\$\\|\\&\\*\\[\\]\\\"\\'\\\\\\/:;<>@#{}]", "");
				name = name.replaceAll("\\s+", " ");
				name = PhoneUtils.sanitizeName(name);
			}
			if (ringData.artist != null) {
				singer = ringData.artist.replaceAll("[\\$\\|\\&\\*\\[\\]\\\"\\'\\\\\\/:;<>@#{}]", "");
				singer = singer.replaceAll("\\s+", " ");
				singer = PhoneUtils.sanitizeName(singer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "铃声多多_" + name + "_" + singer;
	}

	/**
	 * Needs a matching unregisterStatusObserver call, since the bus keeps the observer and,
	 * through it, this adapter.
	 */
	public void registerStatusObserver() {
		EventBus bus = EventBus.getInstance();
		bus.registerObserver(EventType.OBSERVER_PLAY_STATUS, playStatusObserver);
	}

	@Override
	public int getCount() {
		DDList ringList = getRingList();
		if (ringList != null) {
			return ringList.size();
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int i) {
		DDList ringList = getRingList();
		if (i < ringList.size()) {
			return ringList.get(i);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View listitem = null;
		// Read once per bind so every view in the row is filled from the same list.
		DDList ringList = getRingList();
		if (ringList == null || position >= ringList.size()) {
			return convertView;
		}

		listitem = convertView;
		if (convertView == null) {
			listitem = inflater.inflate(R.layout.listitem_ring, parent, false);
		}

		bindFavoriteItem(listitem, position);

		ProgressBar downloadProgressBar = (ProgressBar) ViewUtils.find(listitem, R.id.ringitem_download_progress);

		CircleProgressBar playProgressBar = (CircleProgressBar) ViewUtils.find(listitem, R.id.play_progress_bar);
		TextView serialNumber = (TextView) ViewUtils.find(listitem, R.id.ringitem_serial_number);
		ImageButton playButton = (ImageButton) ViewUtils.find(listitem, R.id.ringitem_play);
		ImageButton pauseButton = (ImageButton) ViewUtils.find(listitem, R.id.ringitem_pause);
		ImageButton failedButton = (ImageButton) ViewUtils.find(listitem, R.id.ringitem_failed);

		playButton.setOnClickListener(playClickListener);
		pauseButton.setOnClickListener(pauseClickListener);
		failedButton.setOnClickListener(retryClickListener);

		String playingListId = "";
		PlayerService player = PlayerManager.getInstance().getService();
		// Every bind overwrites playingPosition with the player's index, so it follows the player
		// even without observer events. Without a player service the list id stays empty, so rows
		// collapse unless this list's id is also empty.
		if (player != null) {
			playingListId = player.getCurrentListId();
			playingPosition = player.getCurrentIndex();
		}

		// If list is playing, then change the function button to player state.
		if (position != playingPosition || !playingListId.equals(ringList.getListId()) || !playing) {
			Button shareButton = (Button) ViewUtils.find(listitem, R.id.ring_item_button0);
			Button deleteButton = (Button) ViewUtils.find(listitem, R.id.ring_item_button1);
			Button applyButton = (Button) ViewUtils.find(listitem, R.id.ring_item_button2);
			MyButton fansButton = (MyButton)ViewUtils.find(listitem, R.id.ring_item_button5);

			TextView userNameTV = (TextView) ViewUtils.find(listitem, R.id.item_artist);
			RelativeLayout userHeadLayout = (RelativeLayout) ViewUtils.find(listitem, R.id.user_head_layout);

			userNameTV.setVisibility(View.VISIBLE);
			userHeadLayout.setVisibility(View.GONE);

			fansButton.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			applyButton.setVisibility(View.GONE);

			serialNumber.setText(Integer.toString(position + 1));
			playProgressBar.setVisibility(View.INVISIBLE);
			serialNumber.setVisibility(View.VISIBLE);

			downloadProgressBar.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.INVISIBLE);
			pauseButton.setVisibility(View.INVISIBLE);
			failedButton.setVisibility(View.INVISIBLE);

		} else {
			Button shareButton = (Button) ViewUtils.find(listitem, R.id.ring_item_button0);
			Button deleteButton = (Button) ViewUtils.find(listitem, R.id.ring_item_button1);
			Button applyButton = (Button) ViewUtils.find(listitem, R.id.ring_item_button2);
			MyButton userFansButton = (MyButton) ViewUtils.find(listitem, R.id.ring_item_button5);

			RingData ringData = (RingData) ringList.get(position);

			// 有上传者时显示用户信息
			boolean showUserInfo;
			// Both branches hide the fans button; only the uploader header depends on whether the
			// ring has an uploader id.
			if (StringUtils.isEmpty(ringData.uid)) {
				userFansButton.setVisibility(View.GONE);
				showUserInfo = false;
			} else {
				userFansButton.setVisibility(View.GONE);
				showUserInfo = true;
			}

			RelativeLayout userHeadLayout = (RelativeLayout) ViewUtils.find(listitem, R.id.user_head_layout);
			if (showUserInfo) {
				userHeadLayout.setVisibility(View.VISIBLE);
				TextView userNameTV = (TextView) userHeadLayout.findViewById(R.id.tv_username);
				userNameTV.setOnClickListener(userClickListener);
				userNameTV.setVisibility(View.VISIBLE);
				userNameTV.setText(ringData.artist);

				MyButton followButton = (MyButton) userHeadLayout.findViewById(R.id.btn_follow);
				followButton.setOnClickListener(new FollowClickListener(this, ringData, userNameTV));
				// The uploader counts as followed when its id is a whole entry of the "|"-separated
				// followings string; the follow button and the name view are then shown one at a
				// time.
				String followings = UserManager.getSession().getUserInfo().getFollowings();
				// 已关注的用户不再显示关注按钮
				if (followings != null && ("|" + followings + "|").contains("|" + ringData.uid + "|")) {
					followButton.setVisibility(View.GONE);
					userNameTV.setVisibility(View.VISIBLE);
				} else {
					followButton.setVisibility(View.VISIBLE);
					userNameTV.setVisibility(View.GONE);
				}

				ImageView userHead = (ImageView) userHeadLayout.findViewById(R.id.iv_userhead);
				userHead.setOnClickListener(userClickListener);
				userHead.setVisibility(View.VISIBLE);
				// A non-empty userHead URL is loaded into the avatar with the user-head display
				// options; otherwise the default avatar drawable is set.
				if (!StringUtils.isEmpty(ringData.userHead)) {
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(ringData.userHead, userHead, ImageOptions.getInstance().getUserHeadOptions());
				} else {
					userHead.setImageResource(R.drawable.icon_fans_def_head);
				}
			}

			// The condition reduces to a non-empty cid with hasmedia 0, e.g. cid "5" with hasmedia
			// 0 hides share, while an empty cid always shows it.
			if (!ringData.cid.equals("") && (ringData.cid.equals("") || ringData.hasmedia == 0)) {
				// 不能分享
				shareButton.setVisibility(View.GONE);
			} else {
				// 能分享
				shareButton.setVisibility(View.VISIBLE);
			}
			shareButton.setOnClickListener(shareClickListener);


			// Text, visibility and listener are set on every bind because the view may be recycled
			// from another row.
			deleteButton.setText(R.string.delete);
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(deleteClickListener);

			applyButton.setVisibility(View.VISIBLE);
			applyButton.setOnClickListener(applyClickListener);


			// Set All the items play status to false
			serialNumber.setVisibility(View.INVISIBLE);
			downloadProgressBar.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.INVISIBLE);
			pauseButton.setVisibility(View.INVISIBLE);
			failedButton.setVisibility(View.INVISIBLE);

			PlayerService currentPlayer = PlayerManager.getInstance().getService();
			// The player-state controls apply only when the player's current ring id matches this
			// row's ring; otherwise the row just offers play.
			if (currentPlayer.getCurrentRid() == ((RingData) ringList.get(position)).getRid()) {
				// Statuses 3, 4 and 5 show play with the progress ring, 2 shows pause, 1 shows the
				// download bar and 6 the retry button; any other status leaves all of them hidden.
				switch (currentPlayer.getStatus()) {
				case PlayerService.STATUS_PAUSED:
				case PlayerService.STATUS_COMPLETED:
				case PlayerService.STATUS_STOPPED:
					playButton.setVisibility(View.VISIBLE);
					playProgressBar.setVisibility(View.VISIBLE);
					break;
				case PlayerService.STATUS_PLAYING:
					playProgressBar.setVisibility(View.VISIBLE);
					pauseButton.setVisibility(View.VISIBLE);
					break;
				case PlayerService.STATUS_BUFFERING:
					playProgressBar.setVisibility(View.INVISIBLE);
					downloadProgressBar.setVisibility(View.VISIBLE);
					break;
				case PlayerService.STATUS_ERROR:
					playProgressBar.setVisibility(View.INVISIBLE);
					failedButton.setVisibility(View.VISIBLE);
					break;
				}
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		return listitem;
	}

	public void unregisterStatusObserver() {
		EventBus bus = EventBus.getInstance();
		bus.unregisterObserver(EventType.OBSERVER_PLAY_STATUS, playStatusObserver);
	}

	/**
	 * The next getView overwrites this with the player's current index.
	 */
	public void setPlayingPosition(int position) {
		playingPosition = position;
	}
}
