/*
 * Turns a ConcernFeedList of MessageData feed entries into list rows. While the inherited state is
 * anything but LIST_CONTENT, it shows one loading or failure row instead. onStart subscribes two
 * EventBus observers and onStop removes them, so the two calls must stay paired. The play-status
 * observer sets the shared playing flag for events about this list's id and redraws. The play and
 * retry handlers record playingPosition, and getView combines both with the player service status
 * to pick each row's play, pause or progress control. Rows whose feedtype is "comment" also show
 * the comment text, with a clickable @-name when a reply exists.
 */
package com.soldaren.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.MessageData;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.mine.UserMainPageActivity;
import com.soldaren.ui.user.CommentActivity;
import com.soldaren.util.NumberUtils;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.ScreenUtils;
import com.soldaren.util.StringUtils;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.PlayerObserver;
import app.ui.view.UserCenterListener;
import app.ui.view.SimpleUserCenterListener;
import app.list.ConcernFeedList;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConcernFeedsAdapter extends BaseListAdapter {
	private static final String TAG = "ConcernFeedsAdapter";

	/**
	 * Set only through setDataList. While it is null, getCount returns 0 and getItem returns null.
	 */
	private ConcernFeedList feedList;
	private Context context;
	/**
	 * True after onSetPlay and false after onCanclePlay, but only for events whose list id matches
	 * feedList. A row treats itself as active only when this is true and playingPosition equals
	 * its position.
	 */
	private boolean playing;
	private Handler handler;
	/**
	 * Index of the row last started from this adapter. The value -1 matches no row until a play,
	 * ring-area or retry tap sets it.
	 */
	private int playingPosition = -1;

	public ConcernFeedsAdapter(Context context) {
		this.context = context;
		// Created on the constructing thread and used only to post the loading animation's start.
		handler = new Handler();
	}

	@Override
	public void setShowAdSlots(boolean hasAdSlots) {
	}

	@Override
	public void onStart() {
		// Each observer added here must be removed in onStop, otherwise it keeps receiving events
		// and redrawing this adapter after the screen stops.
		EventBus.getInstance().addObserver(EventType.OBSERVER_PLAY_STATUS, playObserver);
		EventBus.getInstance().addObserver(EventType.OBSERVER_USER_CENTER, followObserver);
	}

	@Override
	public void onStop() {
		EventBus.getInstance().removeObserver(EventType.OBSERVER_PLAY_STATUS, playObserver);
		EventBus.getInstance().removeObserver(EventType.OBSERVER_USER_CENTER, followObserver);
	}


	@Override
	public void setDataList(DDList list) {
		// The list must be a ConcernFeedList or the cast throws. Assigning it does not redraw;
		// that happens through notifyDataSetChanged calls elsewhere.
		feedList = (ConcernFeedList) list;
	}

	@Override
	public int getCount() {
		if (feedList != null) {
			// state is inherited and changed by setState, as in the retry handler below.
			if (state == ListState.LIST_CONTENT) {
				return feedList.size();
			} else {
				return 1;   //如果不是list_content，就返回1用来显示loading/failed view
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int i) {
		if (feedList != null) {
			return feedList.get(i);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		View view = convertView;
		// 0: 列表项, 1: 加载中, 2: 加载失败
		int viewType = getItemViewType(position);
		// Failure and loading rows are inflated fresh on every call; only item rows reuse
		// convertView.
		switch (viewType) {
			case 2:
				// 加载失败，点击重新加载
				view = LayoutInflater.from(context).inflate(R.layout.list_failed, viewGroup, false);
				// The row is made square at screen width, and only when a width is known. For
				// example, a width of 1080 gives a 1080 by 1080 row; if the width is 0, the
				// layout's own size stays.
				if (ScreenUtils.getScreenWidth() > 0) {
					AbsListView.LayoutParams param = (AbsListView.LayoutParams) view.getLayoutParams();
					param.width = ScreenUtils.getScreenWidth();
					param.height = ScreenUtils.getScreenWidth();
					view.setLayoutParams(param);
				}

				view.findViewById(R.id.network_fail_layout).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The state switches to loading before the fetch is requested, so the next
						// render shows the loading row instead of the failure row.
						setState(ListState.LIST_LOADING);
						feedList.retrieveData();
					}
				});
				break;
			case 1:
				// 显示正在加载的视图
				view = LayoutInflater.from(context).inflate(R.layout.list_loading, viewGroup, false);
				if (ScreenUtils.getScreenWidth() > 0) {
					AbsListView.LayoutParams param = (AbsListView.LayoutParams) view.getLayoutParams();
					param.width = ScreenUtils.getScreenWidth();
					param.height = ScreenUtils.getScreenWidth();
					view.setLayoutParams(param);
				}
				final ImageView imageView = (ImageView) view.findViewById(R.id.loading);
				final AnimationDrawable animation = (AnimationDrawable) imageView.getBackground();
				// The start is posted rather than called directly, because an AnimationDrawable
				// often does not run if started before its view is attached to a window.
				handler.post(new Runnable() {
					@Override
					public void run() {
						animation.start();
					}
				});
				break;
			case 0:
				// check view recycle
				if (view == null) {
					view = LayoutInflater.from(context).inflate(R.layout.listitem_feeds_comment, viewGroup, false);
				}

				final ImageView headView = (ImageView) ViewHolder.get(view, R.id.user_head);
				final TextView usernameView = (TextView) ViewHolder.get(view, R.id.user_name);
				final TextView contentView = (TextView) ViewHolder.get(view, R.id.tv_desc);
				final TextView createTimeView = (TextView) ViewHolder.get(view, R.id.create_time);
				final TextView songnameView = (TextView) ViewHolder.get(view, R.id.tv_songname);
				final TextView commentView = (TextViewFixTouchConsume) ViewHolder.get(view, R.id.comment);
				final TextView tcommentView = (TextViewFixTouchConsume) ViewHolder.get(view, R.id.tcomment);
				final RelativeLayout ring_laytout = (RelativeLayout) ViewHolder.get(view, R.id.ring_laytout);
				final ImageButton enterButton = (ImageButton) ViewHolder.get(view, R.id.btn_enter_ring);

				// Safe to index here only because item rows appear in the LIST_CONTENT state,
				// where getCount equals feedList.size().
				final MessageData msg = (MessageData) feedList.get(position);
				// A null or empty head URL falls back to the default fans avatar, which also
				// clears any image left over from a recycled row.
				if (!StringUtils.isEmpty(msg.head_url)) {
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(msg.head_url, headView, ImageOptions.getInstance().getFansHeadOptions());
				} else {
					headView.setImageResource(R.drawable.icon_fans_def_head);
				}

				enterButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(RingDDApp.getContext(), CommentActivity.class);
						// For comment feeds the target user is ruid, and the name and URL come
						// from the ring manager; they are left out if the ring is not found. Other
						// feeds use uid and the message's own name. A null feedtype throws here.
						if (msg.feedtype.equals("comment")) {
							intent.putExtra("tuid", msg.ruid);
							intent.putExtra("rid", msg.rid);
							RingData ring = UserManager.getRingManager().findRing(msg.rid);
							if (ring != null) {
								intent.putExtra("name", ring.name);
								intent.putExtra("ringurl", ring.getPlayHighAACUrl());
							}
							intent.putExtra("from", "feeds_replay");
							intent.putExtra("current_comment", msg);
						} else {
							intent.putExtra("tuid", msg.uid);
							intent.putExtra("rid", msg.rid);
							intent.putExtra("name", msg.name);
							intent.putExtra("from", "feeds_replay");
							intent.putExtra("current_comment", msg);
						}

						context.startActivity(intent);
					}
				});

				headView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(RingDDApp.getContext(), UserMainPageActivity.class);
						intent.putExtra("tuid", msg.uid);
						context.startActivity(intent);
					}
				});

				contentView.setText(msg.desc);
				// An empty date, a parse failure or any other failure leaves the time blank, so no
				// stale text from a recycled row remains.
				if (!StringUtils.isEmpty((msg.date))) {
					try {
						SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//这里的格式一定要和日期字符串的格式完全相同。区分M和m，大小写
						Date date = formater.parse(msg.date);
						createTimeView.setText(PhoneUtils.formatTime(date));
					} catch (ParseException e) {
						e.printStackTrace();
						createTimeView.setText("");
					} catch (Exception e) {
						createTimeView.setText("");
					}
				} else {
					createTimeView.setText("");
				}
				// "ring" feeds take the title and artist from the message itself. Other feeds look
				// the ring up by rid and hide the ring area when it is unknown.
				if (msg.feedtype.equals("ring")) {
					songnameView.setText(msg.name);
					usernameView.setText(msg.artist);
					ring_laytout.setVisibility(View.VISIBLE);
				} else {
					RingData ring = UserManager.getRingManager().findRing(msg.rid);
					if (ring != null) {
						songnameView.setText(ring.name);
						ring_laytout.setVisibility(View.VISIBLE);
					} else {
						ring_laytout.setVisibility(View.GONE);
					}
				}

				// The ring area and the play button share PlayClickListener bound to this
				// position, so both taps act the same way.
				ring_laytout.setOnClickListener(new PlayClickListener(position));

				final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.ringitem_download_progress);
				// The progress bar is hidden on every bind; only the buffering state of the active
				// row shows it again.
				progressBar.setVisibility(View.INVISIBLE);
				final ImageButton playImgBtn = (ImageButton) ViewHolder.get(view, R.id.ringitem_play);
				final ImageButton pauseImgBtn = (ImageButton) ViewHolder.get(view, R.id.ringitem_pause);
				final ImageButton failedImgBtn = (ImageButton) ViewHolder.get(view, R.id.ringitem_failed);

				playImgBtn.setOnClickListener(new PlayClickListener(position));
				pauseImgBtn.setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								PlayerService service = PlayerManager.getInstance().getPlayerService();
								if (service != null) {
									service.pause();
								}
							}
						});
				failedImgBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PlayerService service = PlayerManager.getInstance().getPlayerService();
						// The position is recorded before the service check, so it changes even
						// when no service is available.
						playingPosition = position;
						if (service != null) {
							RingData ringData = new RingData();
							ringData.rid = msg.rid;
							// A missing or non-numeric hbr becomes bitrate 0.
							ringData.setHighAACBitrate(NumberUtils.parseIntOrDefault(msg.hbr, 0));
							ringData.setHighAACURL(msg.hurl);
							// Passing this list's id is what lets playObserver recognise the
							// resulting events as its own.
							service.play(ringData, feedList.getListId());
						}
					}
				});

				// Only the active row reads the live status. A null service counts as stopped, and
				// buffering hides both buttons in favour of the progress bar.
				if (playing && playingPosition == position) {
					// 播放状态
					PlayerService service = PlayerManager.getInstance().getPlayerService();
					int playStatus = PlayerService.STATUS_STOPPED;
					if (service != null) {
						playStatus = service.getPlayStatus();
					}
					switch (playStatus) {
						case PlayerService.STATUS_PAUSED:
						case PlayerService.STATUS_COMPLETED:
						case PlayerService.STATUS_STOPPED:
						case PlayerService.STATUS_ERROR:
							playImgBtn.setVisibility(View.VISIBLE);
							pauseImgBtn.setVisibility(View.INVISIBLE);
							break;
						case PlayerService.STATUS_BUFFERING:
							progressBar.setVisibility(View.VISIBLE);
							playImgBtn.setVisibility(View.INVISIBLE);
							pauseImgBtn.setVisibility(View.INVISIBLE);
							break;
						case PlayerService.STATUS_PLAYING:
							pauseImgBtn.setVisibility(View.VISIBLE);
							playImgBtn.setVisibility(View.INVISIBLE);
							break;
						default:
							break;
					}
				} else {
					// 非播放状态，显示播放按钮
					playImgBtn.setVisibility(View.VISIBLE);
					pauseImgBtn.setVisibility(View.INVISIBLE);
				}

				// Only comment rows set the user name and show comment text; every other feed type
				// hides both comment views.
				if (msg.feedtype.equals("comment")) {
					usernameView.setText(msg.name);
					if (!StringUtils.isEmpty((msg.tcomment))) {
						Logger.d(TAG,"tcid:"+msg.tcid+", 别人回复你的评论");
						//有人回复了你的评论
						tcommentView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
						tcommentView.setFocusable(false);
						commentView.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
						commentView.setFocusable(false);
						final UserInfo userInfo = UserManager.getUserCenter().getUserInfo();
						// With user name "Ann", s becomes "回复@Ann:" plus the comment, and the span
						// at 337 covers indices 2 to 6, which is "@Ann". In ss the span covers 0
						// to 4.
						final SpannableString s = new SpannableString("回复@" + userInfo.getUserName() + ":" + msg.comment);
						final SpannableString ss = new SpannableString("@" + userInfo.getUserName() + ":" + msg.tcomment);
						final int color = context.getResources().getColor(R.color.text_blue);
						// One span object is shared by both strings. It draws text_blue with no
						// underline, and a tap opens the signed-in user's page, not the message
						// author's.
						ClickableSpan span = new ClickableSpan() {
							@Override
							public void updateDrawState(TextPaint ds) {
								super.updateDrawState(ds);
								ds.setColor(color);
								ds.setUnderlineText(false);
							}

							@Override
							public void onClick(View view) {
								Intent intent = new Intent(RingDDApp.getContext(), UserMainPageActivity.class);
								intent.putExtra("tuid", userInfo.getUid());
								context.startActivity(intent);
							}
						};
						s.setSpan(span, 2, 2 + ("@" + userInfo.getUserName()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						ss.setSpan(span, 0, ("@" + userInfo.getUserName()).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						tcommentView.setText(ss);
						tcommentView.setVisibility(View.VISIBLE);
						commentView.setText(s);
						commentView.setVisibility(View.VISIBLE);
					} else {
						Logger.d(TAG,"别人评论你的铃声");
						// A plain comment shows its text unchanged, and the reply view is hidden.
						commentView.setText(msg.comment);
						commentView.setVisibility(View.VISIBLE);
						tcommentView.setVisibility(View.GONE);
					}
				} else {
					tcommentView.setVisibility(View.GONE);
					commentView.setVisibility(View.GONE);
				}
				break;
		}
		return view;
	}

	/**
	 * 关注、取消关注的回调函数
	 */
	private UserCenterListener followObserver = new SimpleUserCenterListener() {
		// The rows are redrawn first so follow state updates at once, then the list is reloaded
		// because its contents may change.
		@Override
		public void onFollowingsChange(String tuid, boolean bSet) {
			//更新列表界面
			notifyDataSetChanged();

			//列表内容如果变化，要更新列表。
			if (feedList != null) {
				Logger.d(TAG, "listid:" + feedList.getListId() + ", onFollowingsChange, reloadData");
				feedList.reloadData();
			}
		}
	};

	/**
	 * Every callback filters on feedList's id, so playback events from other lists leave this
	 * adapter untouched.
	 */
	private PlayerObserver playObserver = new PlayerObserver() {
		@Override
		public void onListRefresh(String listId, int total, int pageNumbers) {
			if (feedList != null && feedList.getListId().equals(listId)) {
				// 歌曲列表刷新了
				notifyDataSetChanged();
			}
		}

		@Override
		public void onSetPlay(String listId, int index) {
			// The index argument is ignored; which row counts as active comes only from
			// playingPosition, set by the click handlers.
			if (feedList != null && feedList.getListId().equals(listId)) {
				Logger.d(TAG, "onSetPlay, listid:" + listId);
				playing = true;
				notifyDataSetChanged();
			}
		}

		@Override
		public void onCanclePlay(String listId, int index) {
			if (feedList != null && feedList.getListId().equals(listId)) {
				Logger.d(TAG, "onCanclePlay, listId:" + listId);
				playing = false;
				notifyDataSetChanged();
			}
		}

		@Override
		public void onPlayModeChange(PlayerService.PlayMode mode) {

		}
	};

	/**
	 * Tapping the active row while it is paused resumes it. Any other tap, including on the active
	 * row while it is playing, starts this row's ring again. For example, with row 3 paused,
	 * tapping row 3 resumes it, while tapping row 5 sets playingPosition to 5 and plays.
	 */
	private class PlayClickListener implements View.OnClickListener {
		private int position;

		public PlayClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			PlayerService service = PlayerManager.getInstance().getPlayerService();
			if (service != null) {
				if (playing && playingPosition == position && service.getPlayStatus() == PlayerService.STATUS_PAUSED) {
					service.resume();
				} else {
					playingPosition = position;
					RingData ringData = new RingData();
					MessageData msg = (MessageData) feedList.get(position);
					ringData.rid = msg.rid;
					ringData.setHighAACBitrate(NumberUtils.parseIntOrDefault(msg.hbr, 0));
					ringData.setHighAACURL(msg.hurl);
					service.play(ringData, feedList.getListId());
				}
			}
		}
	}
}
