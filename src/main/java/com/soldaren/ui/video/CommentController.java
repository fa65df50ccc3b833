/*
 * Runs a slide-in comment panel over a video activity, bound to views looked up in the activity's
 * layout, with a list fragment showing a CommentList for the current ring and an input bar that
 * posts new comments or replies. The constructor registers two EventBus observers: list updates
 * toggle the empty hint and the count, and comment-tap events open an action menu whose entries
 * depend on authorship, ring ownership and super-user status. A reply is chosen in the menu, goes
 * through a delayed Handler message that changes the hint and raises the keyboard, and sendComment
 * then reads that hint to decide between a new comment and a reply. Ids of complained comments
 * persist in preferences as one pipe-separated string. unregisterObservers removes both
 * registrations made in the constructor.
 */
package com.soldaren.ui.video;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.user.UserLoginActivity;
import com.soldaren.ui.utils.DDListFragment;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.OppoRomUtils;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.UmengShareHelper;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.MyEditText;
import com.soldaren.util.widget.SlideDrawerLayout;
import com.soldaren.util.widget.ToastUtils;

import app.log.Logger;
import app.list.CommentList;
import app.ui.view.CommentObserver;
import app.ui.view.ListObserver;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CommentController {
	/**
	 * Hint for a new comment; sendComment compares the current hint against this exact string, so
	 * any other hint, such as the one set by the reply handler, routes the send to the reply
	 * branch.
	 */
	private static final String DEFAULT_HINT = "说点什么...";
	private final String logTag = "CommentController";

	private FrameLayout commentLayout;
	private TextView commentCountView;
	private DDListFragment listFragment;
	private MyEditText editText;
	private TextView sendButton;
	private ImageView closeButton;
	private SlideDrawerLayout drawerLayout;
	private TextView noDataHint;
	/**
	 * Action menu from showCommentMenu, replaced each time the menu opens; every menu button
	 * dismisses it before acting.
	 */
	MessageDialog dialog;

	/**
	 * Ring whose comments are shown; assigned only in showForRing, null until then, and checked
	 * before posting.
	 */
	private RingData ringData;
	/**
	 * List currently bound to the fragment; listDataObserver drops updates whose list id differs
	 * from this one.
	 */
	private CommentList currentList;
	/**
	 * Comment picked in the menu; set whenever the menu opens and not cleared after a post.
	 */
	private CommentData replyTarget;
	/**
	 * Text of the last submitted post, used to refuse an identical resubmission; reset to null on
	 * network failure so the same text can be retried.
	 */
	private String lastComment;

	/**
	 * Mirrors whether the edit field holds text; inputWatcher keeps it in step with the send
	 * button's enabled state.
	 */
	private boolean hasInput = false;
	private boolean isSending = false;

	/**
	 * Gates showCommentMenu entirely; false by default, so no menu opens until enableReply is
	 * called.
	 */
	private boolean canReply;

	private static final int MSG_REPLY = 1;

	AppCompatActivity activity;

	/**
	 * Needs the activity's content view already set, since initViews finds every view by id and
	 * uses it at once; the observers stay registered until unregisterObservers.
	 */
	CommentController(@NonNull AppCompatActivity activity) {
		this.activity = activity;
		EventBus.getInstance().addObserver(EventType.OBSERVER_LIST_DATA, listDataObserver);
		EventBus.getInstance().addObserver(EventType.OBSERVER_COMMENT, commentObserver);
		initViews();
	}

	/**
	 * Built with no looper argument, so it runs on the looper of the thread that constructs the
	 * controller; it carries the delayed reply action.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_REPLY){
				if (replyTarget!=null) {
					// Changing the hint is what puts the next send into reply mode; focusListener
					// puts the default hint back when the field loses focus.
					editText.setHint("回复给:" + replyTarget.name);
				}
				if (activity != null){
					editText.requestFocus();
					editText.performClick();
					showKeyboard(editText);
				}
			}
		}
	};

	private void hideCommentView(){
		drawerLayout.hide();
	}

	/**
	 * Called lazily from the first resetCommentView; the arguments select the comment adapter and
	 * turn off lyric expansion and feed ads.
	 */
	private void initListFragment(){
		listFragment = new DDListFragment();
		Bundle bundle = new Bundle();
		//传递列表数据结构的adapter的类型
		bundle.putString("adapter_type", "comment_list_adapter");
		bundle.putBoolean("lyric_expandable", false);
		//不显示广告
		bundle.putBoolean("support_feed_ad", false);
		listFragment.setArguments(bundle);
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.video_comment_contain_fv, listFragment);
		transaction.commit();

		// Lets a drag dismiss the drawer only while the list sits at its very top.
		listFragment.setScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Logger.log(logTag, "onScroll: " + firstVisibleItem +", vc: " + visibleItemCount
						+ ", tc: " + totalItemCount);
				// Example: first item 0 with top -3 gives true, top -10 gives false; any first
				// visible item other than 0 gives false, and a null child leaves the flag
				// unchanged.
				if (firstVisibleItem == 0){
					View itemView = view.getChildAt(firstVisibleItem);
					if (itemView != null){
						int top = itemView.getTop();
						drawerLayout.setCanDismiss(top > -5);
					}
				} else {
					drawerLayout.setCanDismiss(false);
				}
			}
		});

	}

	private void initViews(){
		commentLayout = (FrameLayout) activity.findViewById(R.id.video_comment_layout);
		commentCountView = (TextView)activity.findViewById(R.id.video_comment_num);
		editText = (MyEditText) activity.findViewById(R.id.video_comment_edit);
		View commentEditContain = activity.findViewById(R.id.video_comment_edit_contain);
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) commentEditContain.getLayoutParams();
		// Lifts the input bar above the navigation bar by its height plus 10, e.g. a height of 96
		// gives a margin of 106.
		lp.bottomMargin = OppoRomUtils.getNavigationBarHeight(activity) + 10;
		if (OppoRomUtils.isOppoRom() && !OppoRomUtils.hasNavigationBarMargin()) {//此时底部不需要额外边距
			lp.bottomMargin = 0;
		}
		commentEditContain.setLayoutParams(lp);

		editText.setHint(DEFAULT_HINT);
		editText.addTextChangedListener(inputWatcher);
		editText.setOnFocusChangeListener(focusListener);
		sendButton = (TextView) activity.findViewById(R.id.video_comment_send);
		// Starts disabled; inputWatcher enables it once the field has text.
		sendButton.setEnabled(false);
		closeButton = (ImageView)activity.findViewById(R.id.video_comment_close_btn);
		drawerLayout = (SlideDrawerLayout)activity.findViewById(R.id.video_comment_contain);
		noDataHint = (TextView)activity.findViewById(R.id.video_comment_nodata_hint);

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendComment();
			}
		});

		drawerLayout.setSlideOutListener(new SlideDrawerLayout.SlideOutListener() {
			@Override
			public void onHidden() {
				// The layout goes GONE only after the slide-out ends, so isShowing still reports
				// true during the hide animation.
				commentLayout.setVisibility(View.GONE);
			}

			@Override
			public void onShown() {

			}
		});

		// Returning true consumes every touch on the backdrop so it does not reach the views
		// beneath, and each touch starts hiding the panel.
		commentLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 拦截点击事件
				hideCommentView();
				return true;
			}
		});

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideCommentView();
			}
		});
	}

	/**
	 * True only when a ring is set, a uid is logged in, and that uid equals the ring's uid.
	 */
	private boolean isOwner(){
		if (ringData == null){
			return false;
		}
		String loginId = UserManager.getInstance().getUid();
		if (StringUtils.isEmpty(loginId)){
			return false;
		}
		return loginId.equals(ringData.uid);
	}

	/**
	 * Checks run in order: input flag, empty text, same text as lastComment, the repeated-text
	 * check, then the rate limit; each failure shows a toast and returns with the field left as
	 * is.
	 */
	private void sendComment() {
		if (!hasInput) {
			return;
		}
		String text = editText.getText().toString();
		if (StringUtils.isEmpty(text)) {
			ToastUtils.show("请留下您的评论再发表吧！");
			return;
		}

		if (text.equals(lastComment)) {
			Logger.log(logTag, "相同的评论不能多次提交");
			ToastUtils.show("相同的评论不能多次提交哈！");
			return;
		}

		if (PhoneUtils.isRepeatedComment(text)){
			Logger.log(logTag, "相同的评论，计算字符偏移返回true");
			ToastUtils.show("相同的评论不能多次提交哈！");
			return;
		}

		if (!PhoneUtils.canCommentAt(System.currentTimeMillis())) {
			Logger.log(logTag, "两次评论间隔时间太短");
			ToastUtils.show("您提交评论太频繁了，请过一会儿再试试");
			return;
		}

		if (ringData != null) {
			// Default hint means a new comment with empty target fields; any other hint with a
			// replyTarget sends the target's text, cid and uid; another hint with no replyTarget
			// sends nothing.
			if (editText.getHint().equals(DEFAULT_HINT)) {
				Logger.log(logTag, "发表新评论, msg:" + text);
				postComment(text, "", "", "", ringData.uid);

			} else if (replyTarget != null) {
				Logger.log(logTag, "回复评论, 回复：" + replyTarget.name + ", msg:" + text);
				postComment(text, replyTarget.comment, replyTarget.cid, replyTarget.uid, ringData.uid);
			}
		}
		else {
			ToastUtils.show("评论失败");
		}
	}

	/**
	 * Appends cid to the stored pipe-separated list, e.g. empty then "a" gives "a", then "b" gives
	 * "a|b"; duplicates are not filtered here, ComplainListener checks isComplained first.
	 */
	final void saveComplaint(String cid){
		String list = PrefsHelper.getStringOrDefault(RingDDApp.getContext(),
				"complain_comment_list", "");
		if (!list.equals("")){
			list = list + "|" + cid;
		}
		else {
			list = cid;
		}
		PrefsHelper.putString(RingDDApp.getContext(), "complain_comment_list", list);
	}

	/**
	 * Needs ringData set; shows the ring's stored count, then binds a fresh CommentList keyed by
	 * rid, so switching rings replaces the list.
	 */
	private void resetCommentView() {
		commentCountView.setText(ringData.commentNum + "条评论");
		if (listFragment == null){
			initListFragment();
		}

		String id = ringData.rid;
		Logger.log(logTag, "resetCommentView: " + id);

		currentList = new CommentList(id, false, false);
		listFragment.setRingList(currentList);
	}

	/**
	 * Builds the action sheet for one tapped comment, wiring each button with the comment
	 * captured, then shows it as a new dialog.
	 */
	private void showCommentMenu(final CommentData comment) {
		if (!canReply){
			return;
		}
		replyTarget = comment;
		final UserInfo userInfo = UserManager.getInstance().getUserInfo();

		LayoutInflater inflater = LayoutInflater.from(activity);
		View menuView = inflater.inflate(R.layout.comment_click_choice, null, false);
		menuView.findViewById(R.id.answer_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// The 20 ms delay lets the dialog finish dismissing before the field takes focus
				// and the keyboard opens.
				handler.sendEmptyMessageDelayed(MSG_REPLY, 20);
			}
		});
		
		// Lyric entries cannot be replied to, so the reply button is hidden for them.
		if (comment.islyric == 1){
			menuView.findViewById(R.id.answer_comment).setVisibility(View.GONE);
		}

		menuView.findViewById(R.id.share_comment).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					// Share runs only when the dialog reference is set, and passes the ring's
					// video url and name along with the comment.
					UmengShareHelper.getInstance().showCommentShareBoard(activity,
							comment, ringData.getVideoUrl(), ringData.name);
				}
			}
		});

		View copyButton = menuView.findViewById(R.id.copy_comment);
		copyButton.setVisibility(View.VISIBLE);
		copyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				// API 11 and later use the content clipboard, older versions the text one; both
				// receive the comment text, and editText also gets it through setTextInClipborad.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					android.content.ClipboardManager cm = (android.content.ClipboardManager) activity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(comment.comment);
				} else {
					android.text.ClipboardManager cm = (android.text.ClipboardManager) activity
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(comment.comment);
				}
				editText.setTextInClipborad(comment.comment);
				ToastUtils.show("已复制到剪贴板");
			}
		});

        menuView.findViewById(R.id.complain).setOnClickListener(new ComplainListener(userInfo, comment));

		View delButton = menuView.findViewById(R.id.del_comment);
		if (comment.islyric == 1){
			((TextView)delButton).setText("删除歌词");
		}

		// Delete appears for the comment's author, the ring's owner or a super user.
		if (userInfo.getUid().equals(comment.uid) || isOwner() || userInfo.isSuperUser()) {
			delButton.setVisibility(View.VISIBLE);
			delButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if(!userInfo.isLogin()){
						activity.startActivity(new Intent(RingDDApp.getContext(), UserLoginActivity.class));
						return;
					}

					// Super users flag their request; lyric entries are sent with the lyric
					// source, all others are marked as video.
					String superUserReqParm = userInfo.isSuperUser() ? "&superuser=1" : "";
					// The outcome is only toasted and logged; the list is not refreshed here.
					HttpRequestHelper.requestAsync("delcomment",
							"&rid=" + getRid() + "&cid=" + comment.cid + superUserReqParm +
									(comment.islyric == 1 ? "&from=lyric" : "&isvideo=1"),
							new HttpRequestHelper.RawResultCallback() {
								@Override
								public void onSuccess(String result) {
									Logger.log(logTag, "del comment:" + result);
									ToastUtils.show("删除成功");
								}

								@Override
								public void onFailure(String code, String msg) {
									Logger.log(logTag, "del comment error");
									ToastUtils.show("删除失败");
								}
							});
				}
			});
		}
		else{
			delButton.setVisibility(View.GONE);
		}

		// Blacklist and delete-all appear only for super users, each behind a confirmation dialog;
		// for others both are hidden.
		if (userInfo.isSuperUser()) {
            menuView.findViewById(R.id.blacklist).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
					if(!userInfo.isLogin()){
						activity.startActivity(new Intent(RingDDApp.getContext(), UserLoginActivity.class));
						return;
					}

					new AlertDialog.Builder(activity).setMessage("确定屏蔽该用户发言？")
							.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									HttpRequestHelper.requestAsync("blacklist",
											"&rid=" + getRid() + "&tuid=" + comment.uid +
													(comment.islyric == 1 ? "&from=lyric" : "&isvideo=1"),
											new HttpRequestHelper.RawResultCallback() {
												@Override
												public void onSuccess(String result) {
													Logger.log(logTag, "blacklist user:" + result);
													ToastUtils.show("操作成功");
												}

												@Override
												public void onFailure(String code, String msg) {
													Logger.log(logTag, "blacklist user error");
													ToastUtils.show("操作失败");
												}
									});
								}
							}).show();
                }
            });

			if (comment.islyric == 1){
				((TextView) menuView.findViewById(R.id.del_all_comment)).setText("删除该用户所有歌词");
			}
            menuView.findViewById(R.id.del_all_comment).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
					if(!userInfo.isLogin()){
						activity.startActivity(new Intent(RingDDApp.getContext(), UserLoginActivity.class));
						return;
					}

					new AlertDialog.Builder(activity).setMessage("确定删除该用户所有" +
							(comment.islyric == 1 ? "歌词？" : "评论？"))
							.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								HttpRequestHelper.requestAsync("admindelcomment",
										"&rid=" + getRid() + "&tuid=" + comment.uid +
										(comment.islyric == 1 ? "&from=lyric" : "&isvideo=1"),
										new HttpRequestHelper.RawResultCallback() {
											@Override
											public void onSuccess(String result) {
												Logger.log(logTag, "del user all comment:" + result);
												ToastUtils.show("删除成功");
											}

											@Override
											public void onFailure(String code, String msg) {
												Logger.log(logTag, "del user all comment error");
												ToastUtils.show("删除失败");
											}
                                });
							}
					}).show();
                }
            });
        }
		else{
            menuView.findViewById(R.id.blacklist).setVisibility(View.GONE);
			menuView.findViewById(R.id.del_all_comment).setVisibility(View.GONE);
        }

		dialog = new MessageDialog.AlertDialogBuilder(activity).setContentView(menuView).create();
		dialog.show();
	}



	/**
	 * Ignores updates before a list is bound or for another list, and acts only on event 0; the
	 * count shows the larger of loaded size and stored commentNum, e.g. 12 loaded and 30 stored
	 * shows 30, 35 loaded shows 35.
	 */
	private ListObserver listDataObserver = new ListObserver() {
		@Override
		public void onDataUpdate(DDList list, int event) {
			if (currentList == null) {
				return;
			}
			if ((list == null || !list.getListId().equals(currentList.getListId()))) {
				return;
			}

			Logger.log(logTag, "onDataUpdate in, id:" + currentList.getListId());
			if (event == 0) {
				if (list.size() == 0) {
					noDataHint.setVisibility(View.VISIBLE);
				} else {
					noDataHint.setVisibility(View.GONE);
					if (commentCountView != null && ringData != null) {
						commentCountView.setText((list.size() > ringData.commentNum ? list.size() : ringData.commentNum) + "条评论");
					}
				}
			}
		}
	};

	private TextWatcher inputWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any non-empty text, whitespace included, enables sending.
			if (s != null && s.length() > 0) {
				sendButton.setEnabled(true);
				hasInput = true;

			} else {
				sendButton.setEnabled(false);
				hasInput = false;

			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			Logger.log(logTag, "EditText has focus:" + hasFocus);
			// Losing focus restores the default hint, which ends reply mode for sendComment;
			// replyTarget itself is kept.
			if (!hasFocus) {
				editText.setHint(DEFAULT_HINT);
			}
		}
	};

	/**
	 * onCommentReply, raised when a comment is tapped, opens the action menu; the other callbacks
	 * only log.
	 */
	private CommentObserver commentObserver = new CommentObserver() {
		@Override
		public void onCommentCommit() {
			Logger.log(logTag, "onCommentCommit: ");
		}

		@Override
		public void onCommentReply(CommentData tag) {
			Logger.log(logTag, "onCommentReply: " + tag.rid);
			CommentController.this.showCommentMenu(tag);
		}

		@Override
		public void onCommentDel(CommentData tag) {
			Logger.log(logTag, "onCommentDel: " + tag.rid);
		}

		@Override
		public void onCommentUpVote(CommentData tag) {
			Logger.log(logTag, "onCommentUpVote: " + tag.rid);
		}
	};

	/**
	 * msg is the new text; tcomment, tcid and tuid describe the replied comment and are empty for
	 * a new one; ruid is the ring owner; a logged-out user is sent to login with the typed text
	 * kept.
	 */
	private void postComment(String msg, String tcomment, String tcid, String tuid, String ruid) {
		if (ringData == null) {
			ToastUtils.show("发表失败");
			return;
		}
		final UserInfo userInfo = UserManager.getInstance().getUserInfo();
		if (!userInfo.isLogin()) {
			activity.startActivity(new Intent(activity, UserLoginActivity.class));
			return;
		}

		// Set before the request goes out and cleared again on failure, so a retry of the same
		// text is allowed only after a failure.
		lastComment = msg;

		JSONObject json = new JSONObject();
		// A JSONException from put is only printed, and the body is sent with whatever fields were
		// added.
		try {
			json.put("rid", ringData.rid);
			json.put("ruid", ruid);
			json.put("uid", userInfo.getUid());
			json.put("tuid", tuid);
			json.put("ddid", ringData.ddid);
			json.put("tcid", tcid);
			json.put("comment", msg);
			json.put("tcomment", tcomment);


		} catch (JSONException e) {
			e.printStackTrace();
		}


		Logger.log(logTag, "post comment json:" + json.toString());
		// The field is cleared before the server answers, so a failed post does not restore the
		// text.
		hideKeyboard(editText);
		editText.clearFocus();
		editText.setText("");
		HttpRequestHelper.postRequestAsync("comment", "&rid=" + ringData.rid + "&isvideo=1", json, new HttpRequestHelper.RawResultCallback() {
			@Override
			public void onSuccess(String result) {
				Logger.log("CommentController", "commitcomment success, res:" + result);
				CommentResult commentResult = parseResponse(result);
				// The request can succeed yet the server reply can hold a result other than
				// "success", in which case its msg is shown; success notifies every comment
				// observer, this controller's included.
				if (commentResult.isSuccess()) {
					ToastUtils.show("发表成功");
					EventBus.getInstance().notifyObservers(EventType.OBSERVER_COMMENT, new EventBus.ObserverCallback<CommentObserver>() {

						@Override
						public void call() {
							observer.onCommentCommit();
						}
					});
				} else {
					ToastUtils.show("" + commentResult.message);
				}
			}

			@Override
			public void onFailure(String code, String msg) {
				lastComment = null;
				Logger.log("CommentController", "commitcomment error");
				ToastUtils.show("发表失败");
			}
		});
	}

	/**
	 * Expects a top-level JSON object; absent keys become empty strings, and an array or
	 * unparseable text yields a failed result, e.g. {"result":"success"} is a success with an
	 * empty message.
	 */
	private CommentResult parseResponse(String result) {
		JSONTokener jsonParser = new JSONTokener(result);
		try {
			JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
			if (jsonObj != null) {
				CommentResult res = new CommentResult();
				res.message = jsonObj.optString("msg");
				res.result = jsonObj.optString("result");
				return res;
			}
		} catch (JSONException | ClassCastException e) {
			e.printStackTrace();
		}
		return new CommentResult("failed", "发表失败!");
	}

	/**
	 * Parsed server reply; isSuccess is true only for the exact string "success".
	 */
	private class CommentResult {
		String result;
		String message;

		public CommentResult() {
			result = "";
			message = "";
		}

		public CommentResult(String result, String msg) {
			this.message = msg;
			this.result = result;
		}

		public boolean isSuccess() {
			return "success".equals(result);
		}
	}

	/**
	 * Dismisses the menu, requires login, skips comments already complained about, then sends the
	 * complaint; the cid is stored only on success, so a failed complaint can be sent again.
	 */
	private class ComplainListener implements View.OnClickListener{
		private CommentData data;
		private UserInfo userInfo;

		public ComplainListener(UserInfo info, CommentData data) {
			super();
			userInfo = info;
			this.data = data;
		}

		@Override
		public void onClick(View arg0) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if(!userInfo.isLogin()){
				activity.startActivity(new Intent(RingDDApp.getContext(), UserLoginActivity.class));
				return;
			}

			if (isComplained(data.cid)){
				Logger.log(logTag, "comment alreay complained:" + data.cid);
				ToastUtils.show("您已经投诉过，请勿重复投诉");
				return;
			}

			String repStr = (userInfo.isSuperUser() ? "&superuser=1" : "");
			HttpRequestHelper.requestAsync("complain",
					"&rid=" + getRid() + repStr +
							"&tuid=" + data.uid +
							"&ttuid=" + data.tuid +
							(data.islyric == 1 ? "&from=lyric" : "&isvideo=1"),
					new HttpRequestHelper.RawResultCallback() {
				@Override
				public void onSuccess(String result) {
					Logger.log(logTag, "complain comment :" + result);
					saveComplaint(data.cid);
					ToastUtils.show("已投诉收到，谢谢");
				}

				@Override
				public void onFailure(String code, String msg) {
					Logger.log(logTag, "complain comment  error");
					ToastUtils.show("投诉失败");
				}
			});
		}

	}

	/**
	 * Empty string when no ring is set, so request parameters still build.
	 */
	private String getRid(){
		if (ringData!= null){
			return ringData.rid;
		}
		else{
			return "";
		}
	}

	/**
	 * Wrapping both sides in pipes matches whole entries only: for "12|345", cid "34" is not found
	 * while "345" is.
	 */
	final boolean  isComplained(String cid){
		String list = PrefsHelper.getStringOrDefault(RingDDApp.getContext(),
				"complain_comment_list", "");
		return ("|" + list + "|").contains("|" + cid + "|");
	}

	/**
	 * Unlike hideIfShowing, safe to call before commentLayout is assigned.
	 */
	boolean isShowing(){
		return commentLayout != null && commentLayout.getVisibility() == View.VISIBLE;
	}

	/**
	 * Returns true when a hide was started; visibility stays VISIBLE until the slide-out ends, so
	 * a second call during the animation hides again and also returns true.
	 */
	public boolean hideIfShowing(){
		if (commentLayout.getVisibility() == View.VISIBLE){
			hideCommentView();
			return true;
		}
		return false;
	}

	public void disableReply(){
		canReply = false;
	}

	public void enableReply(){
		canReply = true;
	}

	/**
	 * Rebinds the list only when the rid changes, so reopening the same ring keeps the loaded
	 * list; the panel is shown and animated in either way.
	 */
	public void showForRing(@NonNull RingData ring){
		if (ringData == null || !ringData.rid.equals(ring.rid)) {
			ringData = ring;
			resetCommentView();
		}
		showCommentView();
	}

	private void showCommentView(){
		commentLayout.setVisibility(View.VISIBLE);
		drawerLayout.showWithAnimation();
	}

	/**
	 * Does nothing for a missing or finishing activity or when focus is refused; SHOW_IMPLICIT
	 * asks for the keyboard without forcing it.
	 */
	public void showKeyboard(View view) {
		if (activity == null) {
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		if (view.requestFocus()) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm == null) {
				return;
			}
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/**
	 * Uses the view's window token, so it only hides a keyboard opened for that window.
	 */
	public void hideKeyboard(EditText view) {
		if (activity == null) {
			return;
		}
		if (activity.isFinishing()) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Removes the two observers added in the constructor.
	 */
	public void unregisterObservers() {
		EventBus.getInstance().removeObserver(EventType.OBSERVER_LIST_DATA, listDataObserver);
		EventBus.getInstance().removeObserver(EventType.OBSERVER_COMMENT, commentObserver);
	}
}
