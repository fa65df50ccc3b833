/*
 * Shows a song's comment list under a header with the target user's profile, and lets the user
 * post a new comment or a reply and follow or unfollow that user. onCreate reads the intent
 * extras, builds the header, starts loadUserInfo, gives a CommentList for rid to a DDListFragment,
 * and registers two EventBus observers that onDestroy removes. The send button runs a chain of
 * checks in onClick, then postComment sends the request; on success it notifies every comment
 * observer. Whether a send is a reply is decided by the input's hint: the handler sets a reply
 * hint, and the focus listener restores DEFAULT_HINT.
 */
package com.soldaren.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.HttpJsonRes;
import com.soldaren.base.bean.MessageData;
import com.soldaren.base.bean.UserData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.mine.FollowAndFansActivity;
import com.soldaren.ui.mine.UserMainPageActivity;
import com.soldaren.ui.utils.DDListFragment;
import com.soldaren.ui.utils.SlidingActivity;
import com.soldaren.ui.utils.ImageOptions;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.NumberUtils;
import com.soldaren.util.StringUtils;
import com.soldaren.util.AdUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.DataParser;
import com.soldaren.util.widget.MyEditText;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.ListObserver;
import app.ui.view.CommentObserver;
import app.list.CommentList;
import app.list.RingList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommentActivity extends SlidingActivity implements View.OnClickListener {
	private static final String TAG = "CommentActivity";

	/**
	 * The handler's only message. DismissPopupListener sends the literal 1, so changing this value
	 * breaks that path.
	 */
	private final static int MSG_SHOW_KEYBOARD = 1;
	/**
	 * onClick compares the current hint to this exact string to tell a new comment from a reply,
	 * so the focus listener must restore this same value.
	 */
	private final static String DEFAULT_HINT = "说点什么...";

	/**
	 * Registered for OBSERVER_COMMENT in onCreate. The popup listeners reach this activity through
	 * the menu listener's activity field.
	 */
	private CommentObserver commentObserver = new CommentMenuListener(this);
	/**
	 * Receives every list-data event but acts only on lists whose id matches commentList, and only
	 * for updateType 0. An empty list shows the no-data hint and opens the keyboard; a non-empty
	 * one hides the hint.
	 */
	private ListObserver listDataObserver = new ListObserver() {
		@Override
		public void onDataUpdate(DDList list, int updateType) {
			if (list.getListId().equals(commentList.getListId())) {
				Logger.log(TAG, "onDataUpdate in, id:" + commentList.getListId());
				if (updateType == 0) {
					if (list.size() == 0) {
						noDataHint.setVisibility(View.VISIBLE);
						showKeyboard(commentInput, CommentActivity.this);
					} else {
						noDataHint.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	private RingList listData;
	private CommentList commentList;

	/**
	 * toggleFollow uses the button text as state: only followLabel leads to a follow request, so
	 * followedLabel and unfollowLabel both lead to unfollow.
	 */
	private final String followLabel = "关注TA";
	private final String unfollowLabel = "取消关注";
	private final String followedLabel = "已关注";

	/**
	 * Closes the soft keyboard for the window that holds et, using et's window token.
	 */
	public static void hideKeyboard(EditText et, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}

	/**
	 * True when the logged-in uid equals targetUid. In that case fillUserInfo leaves the follow
	 * button text alone and its clicks are ignored.
	 */
	boolean isSelf = false;

	// views
	MyEditText commentInput; // 评论输入框
	private TextView songNameView;
	private TextView nameView;
	private TextView idView;
	private TextView fansNumView;
	private TextView followNumView;
	private TextView noDataHint;
	private ImageView headView;
	private ImageView sexView;
	private Button commitButton;
	private Button followButton;

	// variales
	private String targetUid;
	/**
	 * Holds the text of the latest post attempt. It is cleared on a network failure, so that text
	 * can be sent again, but it is kept after a server-side rejection, so the same text stays
	 * blocked.
	 */
	private String lastComment;
	/**
	 * Kept by textWatcher. A send click returns at once while this is false.
	 */
	private boolean hasInputText;
	/**
	 * Set only when loadUserInfo parses a user. postComment refuses to post while it is null,
	 * because ddid goes into the request.
	 */
	UserData userData;
	MessageData replyMessage;
	CommentData replyComment;
	String songName;
	String rid;

	/**
	 * Copied from the last loaded user and passed on to FollowAndFansActivity.
	 */
	private int followNum;
	private int fansNum;

	/**
	 * Both fields default to empty strings, so a default instance is not a success and msg is
	 * never null.
	 */
	private class CommentResult {
		String result = "";
		String msg = ""; // 如果出错有提示信息

		// 服务器返回的状态是否为success
		public boolean isSuccess() {
			return "success".equals(result);
		}

		public CommentResult() {
		}

		public CommentResult(String res, String message) {
			msg = message;
			result = res;
		}
	}

	/**
	 * tcomment, tcid and tuid describe the comment being replied to; a new comment passes empty
	 * strings. The login redirect returns before the input is cleared, so the typed text survives.
	 * On success every comment observer is notified; on failure lastComment is cleared.
	 */
	private void postComment(final String comment, String tcomment, String tcid, String tuid, String ruid) {
		if (userData == null) {
			ToastUtils.show("发表失败");
			return;
		}
		UserInfo userInfo = UserManager.getInstance().getUserInfo();
		if (!userInfo.isLogin()) {
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
			return;
		}

		// Recorded before the request goes out, so typing the same text again is refused in
		// onClick while this request is still pending.
		lastComment = comment; // 记录提交数据
		JSONObject reqData = new JSONObject();
		try {
			reqData.put("rid", rid);
			reqData.put("ruid", ruid);
			reqData.put("uid", userInfo.getUid());
			reqData.put("tuid", tuid);
			reqData.put("ddid", userData.ddid);
			reqData.put("tcid", tcid);
			reqData.put("comment", comment);
			reqData.put("tcomment", tcomment);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Logger.log(TAG, "post comment json:" + reqData.toString());

		// clearFocus triggers focusListener when the input held focus, which resets the hint so
		// the next send is a new comment. The input is emptied before any response arrives, so
		// only lastComment keeps the text.
		hideKeyboard(commentInput, this);
		commentInput.clearFocus();
		commentInput.setText("");
		// rid is sent both in the query string and in the JSON body.
		String extraParam = "&rid=" + rid;

		HttpRequestHelper.postRequestAsync("comment", extraParam, reqData, new HttpRequestHelper.RawResultCallback() {
			@Override
			public void onFailure(String error, String error_str) {
				Logger.log(TAG, "commitcomment error");
				lastComment = null;
				ToastUtils.show("发表失败");
			}

			@Override
			public void onSuccess(String result) {
				Logger.log(TAG, "commitcomment success, res:" + result);
				// Any body that parseResult cannot read becomes a failed result with its fallback
				// message.
				CommentResult commentResult = parseResult(result);
				if (commentResult.isSuccess()) {
					ToastUtils.show("发表成功");
					// 通知评论界面刷新
					EventBus.getInstance().notifyObservers(EventType.OBSERVER_COMMENT, new EventBus.ObserverCallback<CommentObserver>() {
						@Override
						public void call() {
							observer.onCommentAdded();
						}
					});
				} else {
					ToastUtils.show("" + commentResult.msg);
				}
			}
		});
	}

	/**
	 * Blocks overlapping follow and unfollow requests. It is cleared in both callbacks of each
	 * request.
	 */
	private boolean isRequesting = false;

	/**
	 * Example: with the button showing followLabel, a "follow" request is sent; on success the
	 * button switches to unfollowLabel and targetUid is added to UserManager's followed users. A
	 * logged-out user is sent to the login page instead.
	 */
	private void toggleFollow() {
		if (UserManager.getInstance().getUserInfo().isLogin()) {
			String s = followButton.getText().toString();
			UserInfo userInfo = UserManager.getInstance().getUserInfo();
			// The user name and head picture are URL-encoded because they are appended as query
			// parameters.
			String extraParam = "&tuid=" + targetUid +
					"&username=" + NumberUtils.urlEncode(userInfo.getUserName()) +
					"&headurl=" + NumberUtils.urlEncode(userInfo.getHeadPic());
			// The guard runs after the parameters are built, so a second tap while a request is
			// pending is dropped with only a log entry.
			if (isRequesting) {
				Logger.log(TAG, "isRequesting, return");
				return;
			}
			isRequesting = true;
			if (followLabel.equals(s)) {
				// follow user
				HttpRequestHelper.requestAsync("follow", extraParam, new HttpRequestHelper.RawResultCallback() {
					@Override
					public void onFailure(String error, String error_str) {
						ToastUtils.show("关注失败");
						isRequesting = false;
					}

					@Override
					public void onSuccess(String result) {
						try {
							// Malformed JSON throws JsonSyntaxException, which is caught without a
							// toast. An empty body makes Gson return null, which falls through to
							// the failure toast.
							HttpJsonRes jsonRes = new Gson().fromJson(result, HttpJsonRes.class);
							if (jsonRes != null && "success".equals(jsonRes.getResult())) {
								followButton.setText(unfollowLabel);
								ToastUtils.show("关注成功");
								UserManager.getInstance().addFollowUser(targetUid);
							} else {
								ToastUtils.show(jsonRes != null ? jsonRes.getMsg() : "关注失败");
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						isRequesting = false;
					}
				});
			} else {
				// remove follow user
				HttpRequestHelper.requestAsync("unfollow", extraParam, new HttpRequestHelper.RawResultCallback() {
					@Override
					public void onFailure(String error, String error_str) {
						ToastUtils.show("取消失败");
						isRequesting = false;
					}

					@Override
					public void onSuccess(String result) {
						try {
							HttpJsonRes jsonRes = new Gson().fromJson(result, HttpJsonRes.class);
							if (jsonRes != null && "success".equals(jsonRes.getResult())) {
								followButton.setText(followLabel);
								ToastUtils.show("取消关注成功");
								UserManager.getInstance().removeFollowUser(targetUid);
							} else {
								ToastUtils.show(jsonRes != null ? jsonRes.getMsg() : "取消失败");
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						isRequesting = false;
					}
				});

			}
		} else {
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Reads only the top-level value. Example: {"result":"success","msg":""} gives isSuccess true,
	 * while a JSON array fails the cast and an empty string throws; both return the "failed"
	 * fallback.
	 */
	private CommentResult parseResult(String res) {
		JSONTokener jsonParser = new JSONTokener(res);
		try {
			JSONObject jsonArray = (JSONObject) jsonParser.nextValue();
			if (jsonArray != null) {
				CommentResult result = new CommentResult();
				result.msg = jsonArray.optString("msg");
				result.result = jsonArray.optString("result");
				return result;
			}
		} catch (JSONException | ClassCastException e) {
			e.printStackTrace();
		}
		return new CommentResult("failed", "发表失败!");
	}

	boolean isResumed = false; // 记录当前页面是否已经启动

	// 从服务器获取用户信息，并更新UI
	private void loadUserInfo(final String uid, boolean isSelf) {
		String extraParam = "&tuid=" + uid;

		HttpRequestHelper.requestAsync("getuserinfo", extraParam, new HttpRequestHelper.RawResultCallback() {
			@Override
			public void onFailure(String error, String error_str) {
				Logger.log(TAG, "user 信息获取失败");
				MobclickAgent.onEvent(CommentActivity.this, "comment_get_user_info",
						StringUtils.isEmpty(uid) ? "null" : uid);
			}

			@Override
			public void onSuccess(String result) {
				Logger.log(TAG, "userinfo:" + result);
				UserData user = DataParser.parseUser(result);
				if (user != null) {
					userData = user;
					fillUserInfo(user);
				} else {
					Logger.log(TAG, "user 解析失败");
					MobclickAgent.onEvent(CommentActivity.this, "comment_get_user_info", "data parse fail");
				}
				if (replyMessage != null) {
					handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, 20);
				}
			}
		});
	}

	// 生成评论列表的头部View: 用户信息。
	private View createHeaderView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View headerView = inflater.inflate(R.layout.userinfo_header_layout, new ListView(this), false);
		headerView.findViewById(R.id.tv_fans_hint).setOnClickListener(this);
		headerView.findViewById(R.id.tv_follow_hint).setOnClickListener(this);
		headerView.findViewById(R.id.userinfo_layout).setOnClickListener(this);
		fansNumView = (TextView) headerView.findViewById(R.id.user_fans);
		fansNumView.setOnClickListener(this);
		followNumView = (TextView) headerView.findViewById(R.id.user_follow);
		followNumView.setOnClickListener(this);
		nameView = (TextView) headerView.findViewById(R.id.user_name);
		idView = (TextView) headerView.findViewById(R.id.user_id);
		headView = (ImageView) headerView.findViewById(R.id.user_head);
		headView.setOnClickListener(this);
		followButton = (Button) headerView.findViewById(R.id.btn_follow);
		followButton.setOnClickListener(this);
		sexView = (ImageView) headerView.findViewById(R.id.iv_sex);
		return headerView;
	}

	// 检查某个评论是否已经被用户举报
	final boolean isComplained(String commentID) {
		String complainedCommentList = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "complain_comment_list", "");
		return ("|" + complainedCommentList + "|").contains("|" + commentID + "|");
	}

	// 添加一个评论的ID到已举报列表
	final void addComplain(String commentID) {
		String complainedCommentList = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "complain_comment_list", "");
		if (!complainedCommentList.equals("")) {
			complainedCommentList += "|";
			complainedCommentList += commentID;
		} else {
			complainedCommentList = commentID;
		}

		PrefsHelper.putString(RingDDApp.getContext(), "complain_comment_list", complainedCommentList);
	}

	/**
	 * Negative counts leave the count text unchanged, and an empty ddid hides the id view. A
	 * non-empty sex outside the three known values hides the icon, while an empty one leaves it as
	 * it is.
	 */
	private void fillUserInfo(UserData user) {
		followNum = user.followingNum;
		fansNum = user.followerNum;
		Logger.log(TAG, "fansNum:" + fansNum + ", followNum:" + followNum);
		nameView.setText(user.userName);
		if (user.followerNum >= 0) {
			fansNumView.setText("" + user.followerNum);
		}
		if (user.followingNum >= 0) {
			followNumView.setText("" + user.followingNum);
		}
		if (!StringUtils.isEmpty(user.headUrl)) {
			ImageLoader.getInstance().displayImage(user.headUrl, headView, ImageOptions.getInstance().getUserHeadOptions());
		}
		if (!StringUtils.isEmpty(user.ddid)) {
			idView.setText("多多ID: " + user.ddid);
		} else {
			idView.setVisibility(View.INVISIBLE);
		}

		if (!StringUtils.isEmpty(user.sex)) {
			switch (user.sex) {
				case "女":
					sexView.setImageResource(R.drawable.icon_girl);
					break;
				case "男":
					sexView.setImageResource(R.drawable.icon_boy);
					break;
				case "保密":
					sexView.setImageResource(R.drawable.icon_sex_secket);
					break;
				default:
					sexView.setVisibility(View.GONE);
					break;
			}
		}

		if (!isSelf) {
			if (user.followed) {
				followButton.setText(followedLabel);
			} else {
				followButton.setText(followLabel);
			}
		}
	}

	/**
	 * Sets the reply hint and opens the keyboard. replyMessage wins over replyComment, and a
	 * "ring" feedtype shows the artist instead of the name. The hint set here is what makes
	 * onClick treat the next send as a reply.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_SHOW_KEYBOARD) {
				if (replyMessage != null) {
					String feedtype = replyMessage.feedtype;
					commentInput.setHint("回复给:" +
							("ring".equals(feedtype) ? replyMessage.artist : replyMessage.name));
				} else if (replyComment != null) {
					commentInput.setHint("回复给:" + replyComment.name);
				}
				commentInput.requestFocus();
				commentInput.performClick();
				showKeyboard(commentInput, CommentActivity.this);
			}
		}
	};

	@Override
	public void exitPage() {
		hideKeyboard(commentInput, this);
		finish();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		findViewById(R.id.back).setOnClickListener(this);
		songNameView = (TextView) findViewById(R.id.tv_songname);
		commentInput = (MyEditText) findViewById(R.id.et_write_comment);
		commentInput.setOnFocusChangeListener(focusListener);
		commentInput.addTextChangedListener(textWatcher);
		commitButton = (Button) findViewById(R.id.btn_commit);
		commitButton.setOnClickListener(this);
		noDataHint = (TextView) findViewById(R.id.tv_nodata_hint);
		// 获取传入的参数
		View headerView = createHeaderView();
		Intent intent = getIntent();
		boolean isShowLyric = false;
		if (intent != null) {
			targetUid = intent.getStringExtra("tuid");
			songName = intent.getStringExtra("name");
			rid = intent.getStringExtra("rid");
			ringUrl = intent.getStringExtra("ringurl");
			isShowLyric = intent.getBooleanExtra("fromlyric", false);
			// replyMessage is taken only when the "from" extra equals this value.
			if ("feeds_replay".equals(intent.getStringExtra("from"))) {
				replyMessage = intent.getParcelableExtra("current_comment");
			}
			String uid = UserManager.getInstance().getCurrentUid();
			// isSelf is set before loadUserInfo so that fillUserInfo skips the follow label.
			if (!StringUtils.isEmpty(uid) && uid.equals(targetUid)) {
				isSelf = true;
			}
			loadUserInfo(targetUid, isSelf);
			songNameView.setText(songName);
		}

		// 显示评论列表
		DDListFragment fragment = new DDListFragment();

		Bundle args = new Bundle();
		args.putString("adapter_type", "comment_list_adapter");
		args.putBoolean("lyric_expandable", isShowLyric);
		// The ad flag is only put when enabled; otherwise the key is absent.
		if (AdUtils.isFeedAdEnabled()) {
			args.putBoolean("support_feed_ad", true);
		}
		fragment.setArguments(args);
		fragment.addHeaderView(headerView);

		// This list's id is what listDataObserver matches events against.
		commentList = new CommentList(rid);
		fragment.setRingList(commentList);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.comment_layout, fragment);
		transaction.commit();

		// Registered after commentList exists, so listDataObserver can compare ids. onDestroy
		// removes both observers so events stop reaching a finished activity.
		EventBus.getInstance().addObserver(EventType.OBSERVER_COMMENT, commentObserver);
		EventBus.getInstance().addObserver(EventType.OBSERVER_LIST_DATA, listDataObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getInstance().removeObserver(EventType.OBSERVER_COMMENT, commentObserver);
		EventBus.getInstance().removeObserver(EventType.OBSERVER_LIST_DATA, listDataObserver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isResumed = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//点击空白区域自动隐藏软键盘
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
				((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).
						hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Comes from the "ringurl" extra and is read by ShareCommentListener.
	 */
	String ringUrl;

	/**
	 * Shared by the popup click listeners, each of which dismisses it only when it is non-null.
	 */
	MessageDialog popupWindow;

	/**
	 * On each change the send button turns green and hasInputText becomes true; empty text turns
	 * it gray and sets it false.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s != null && s.length() > 0) {
				commitButton.setTextColor(getResources().getColor(R.color.text_green));
				hasInputText = true;
			} else {
				commitButton.setTextColor(getResources().getColor(R.color.text_gray));
				hasInputText = false;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	public void onSlideClose() {
	}

	/**
	 * Losing focus restores DEFAULT_HINT, which turns a pending reply into a new comment.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			Logger.log(TAG, "EditText has focus:" + hasFocus);
			if (!hasFocus) {
				commentInput.setHint(DEFAULT_HINT);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				hideKeyboard(commentInput, this);
				finish();
				break;
			case R.id.btn_commit:
				if (hasInputText == false) {
					return;
				}
				String input = commentInput.getText().toString();
				if (StringUtils.isEmpty(input)) {
					ToastUtils.show("请留下您的评论再发表吧！");
					break; // 空内容
				}

				if (input.equals(lastComment)) {
					Logger.log(TAG, "相同的评论不能多次提交");
					ToastUtils.show("相同的评论不能多次提交哈！");
					break; // 和上次一样
				}
				if (PhoneUtils.isRepeatedComment(input)) {
					Logger.log(TAG, "相同的评论，计算字符偏移返回true");
					ToastUtils.show("相同的评论不能多次提交哈！");
					break;
				}

				long curTime = System.currentTimeMillis();
				if (!PhoneUtils.checkCommentInterval(curTime)) {
					Logger.log(TAG, "两次评论间隔时间太短");
					ToastUtils.show("您提交评论太频繁了，请过一会儿再试试");
					break;
				}

				CharSequence hint = commentInput.getHint();
				if (hint.equals(DEFAULT_HINT)) {
					Logger.log(TAG, "发表新评论, msg:" + input);
					postComment(input, "", "", "", targetUid);
				} else if (replyMessage != null) { // 回复评论，来自我的关注
					Logger.log(TAG, "回复评论, 来自我的关注， 回复：" + replyMessage.name + ", msg:" + input);
					postComment(input, replyMessage.comment, replyMessage.cid, replyMessage.uid, replyMessage.ruid);
				} else if (replyComment != null) { // 回复评论
					Logger.log(TAG, "回复评论, 回复：" + replyComment.name + ", msg:" + input);
					postComment(input, replyComment.comment, replyComment.cid, replyComment.uid, targetUid);
				}
				break;
			case R.id.btn_follow:
				// Follow button clicks on one's own profile are ignored.
				if (!isSelf) {
					toggleFollow();
				}
				break;
			case R.id.tv_fans_hint:
			// The fans and follow entries open the same activity, differing only in "type", and
			// pass the current counts.
			case R.id.user_fans: {
				Intent intent = new Intent(RingDDApp.getContext(), FollowAndFansActivity.class);
				intent.putExtra("type", "fans");
				intent.putExtra("tuid", targetUid);
				intent.putExtra("fansNum", fansNum);
				intent.putExtra("followNum", followNum);
				startActivity(intent);
			}
			break;
			case R.id.tv_follow_hint:
			case R.id.user_follow: {
				Intent intent = new Intent(RingDDApp.getContext(), FollowAndFansActivity.class);
				intent.putExtra("type", "follow");
				intent.putExtra("tuid", targetUid);
				intent.putExtra("fansNum", fansNum);
				intent.putExtra("followNum", followNum);
				startActivity(intent);
			}
			break;
			case R.id.user_head:
			case R.id.userinfo_layout: {
				Intent intent = new Intent(RingDDApp.getContext(), UserMainPageActivity.class);
				intent.putExtra("tuid", targetUid);
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Asks for the keyboard only if the view actually gains focus. SHOW_IMPLICIT marks the request
	 * as implicit rather than explicit.
	 */
	public void showKeyboard(View view, Context context) {
		if (view.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
