/*
 * Shows the comment list for the ring whose CommentData is stored in the app attribute
 * "upload_lyric_commentdata", using a DDListFragment backed by a CommentList for that ring's rid.
 * The upload button opens LyricUploadActivity, which reads the same attribute and so targets the
 * same ring. A CommentView observer is registered on the EventBus for OBSERVER_COMMENT in onCreate
 * and unregistered in onDestroy. The observer reacts only to comment clicks, and only while the
 * activity is resumed. For each click it builds an action dialog whose entries depend on whether
 * the current user wrote the comment or is a super user. Each server action is sent through
 * HttpRequestHelper, and its outcome is reported only with a toast.
 */
package com.soldaren.ui.user;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.utils.DDListFragment;
import com.soldaren.ui.utils.SlidingActivity;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;

import lib.core.module.manager.UserManager;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.CommentObserver;
import app.ui.view.CommentView;
import app.log.Logger;
import app.list.CommentList;

public class LyricActivity extends SlidingActivity implements View.OnClickListener {
	private static final String TAG = "LyricActivity";
	/**
	 * Holds the action dialog that was shown most recently; every click replaces it, and each
	 * action in it dismisses it before doing its work.
	 */
	private MessageDialog dialog;
	/**
	 * Set by onResume and cleared by onPause, so a click event delivered while the activity is not
	 * in the foreground opens no dialog.
	 */
	private boolean resumed;
	/**
	 * The ring's CommentData from the app attribute; its rid feeds the list and every delete and
	 * blacklist request.
	 */
	private CommentData comment;

	@Override
	public void exitPage() {
		finish();
	}

	@Override
	public void onSlideClose() {
	}

	@Override
	public void finish() {
		super.finish();
		// Every exit path (back button, swipe back) ends here, so the exit animation is applied
		// uniformly.
		overridePendingTransition(0, R.anim.push_right_out);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.back:
				finish();
				break;

			case R.id.upload_lyric:
				startActivity(new Intent(RingDDApp.getAppContext(), LyricUploadActivity.class));
				break;
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lyric);

		// The attribute must be set before this activity starts, because comment.rid is
		// dereferenced a few lines below and a missing value fails creation.
		comment = (CommentData) RingDDApp.getInstance().getAttribute("upload_lyric_commentdata");

		DDListFragment fragment = new DDListFragment();
		Bundle data = new Bundle();
		data.putString("adapter_type", "comment_list_adapter");
		// Arguments are set before the fragment is added, so they are in place when the
		// transaction runs.
		fragment.setArguments(data);
		fragment.setRingList(new CommentList(comment.rid, true));

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.lyric_layout, fragment);
		fragmentTransaction.commit();


		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.upload_lyric).setOnClickListener(this);


		// Paired with the unregister in onDestroy; without it the EventBus would keep calling this
		// destroyed activity's observer.
		EventBus.getInstance().register(EventType.OBSERVER_COMMENT, commentObserver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		EventBus.getInstance().unregister(EventType.OBSERVER_COMMENT, commentObserver);
	}

	/**
	 * Only onCommentClicked does anything; reset, add and delete notifications are ignored on this
	 * screen.
	 */
	private CommentView commentObserver = new CommentObserver() {
		@Override
		public void onCommentsReset() {
		}

		@Override
		public void onCommentAdded(CommentData comment) {
		}

		@Override
		public void onCommentDeleted(CommentData comment) {
		}

		@Override
		public void onCommentClicked(final CommentData commentData) {
			if (!resumed)
				return;

			// Captured once per click, so all option listeners below act on the user state as it
			// was when the dialog opened.
			final UserInfo userInfo = UserManager.getInstance().getUserInfo();

			LayoutInflater inflater = LayoutInflater.from(LyricActivity.this);
			View layout = inflater.inflate(R.layout.comment_click_choice, null, false);

			// The reply, share and complain entries are always hidden here, and copy is always
			// offered.
			layout.findViewById(R.id.answer_comment).setVisibility(View.GONE);

			layout.findViewById(R.id.share_comment).setVisibility(View.GONE);

			layout.findViewById(R.id.copy_comment).setVisibility(View.VISIBLE);

			layout.findViewById(R.id.copy_comment).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (dialog != null) {
						dialog.dismiss();
					}

					// Devices before Honeycomb only provide android.text.ClipboardManager; both
					// variants come from the same CLIPBOARD_SERVICE.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						copy.setText(commentData.comment);
					} else {
						android.text.ClipboardManager copy2 = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						copy2.setText(commentData.comment);
					}
					ToastUtils.show("已复制到剪贴板");
				}
			});

			layout.findViewById(R.id.complain).setVisibility(View.GONE);

			View delComment =layout.findViewById(R.id.del_comment);
			// islyric == 1 marks the item as a lyric: it relabels the delete entries and appends
			// "&from=lyric" to every request.
			if (commentData.islyric == 1) {
				((TextView)delComment).setText("删除歌词");
			}
			// Delete is offered to the comment's author or to a super user; getUid() must not be
			// null at this point.
			if (userInfo.getUid().equals(commentData.uid) || userInfo.isSuperUser()) {
				delComment.setVisibility(View.VISIBLE);
				delComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (dialog != null) {
							dialog.dismiss();
						}

						// Login is checked only when an option is tapped; a logged-out user is
						// sent to the login screen and no request is made.
						if (!userInfo.isLogin()) {
							Intent intent = new Intent(RingDDApp.getAppContext(), UserLoginActivity.class);
							startActivity(intent);
							return;
						}
						// For a super user deleting cid 7 of a lyric on rid 12, the parameters
						// become "&rid=12&cid=7&superuser=1&from=lyric".
						String superUser = "";
						if (userInfo.isSuperUser()) {
							superUser = "&superuser=1";
						}

						// The result only produces a toast; the list is not refreshed from this
						// callback.
						HttpRequestHelper.requestAsync("delcomment", "&rid=" + comment.rid + "&cid=" + commentData.cid + superUser
								+ (commentData.islyric == 1 ? "&from=lyric" : ""), new HttpRequestHelper.RawResultCallback() {
							@Override
							public void onFailure(String msg, String raw) {
								Logger.debug(TAG, "del comment error");
								ToastUtils.show("删除失败");
							}

							@Override
							public void onSuccess(String json) {
								Logger.debug(TAG, "del comment:" + json);
								ToastUtils.show("删除成功");
							}
						});
					}
				});
			} else {
				delComment.setVisibility(View.GONE);
			}

			View blacklist = layout.findViewById(R.id.blacklist);
			// Blacklist and delete-all stay visible only for super users; their listeners are
			// attached either way, but gone views receive no clicks.
			if (!userInfo.isSuperUser()) {
				blacklist.setVisibility(View.GONE);
			}
			layout.findViewById(R.id.blacklist).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (dialog != null) {
						dialog.dismiss();
					}

					if (!userInfo.isLogin()) {
						Intent intent = new Intent(RingDDApp.getAppContext(), UserLoginActivity.class);
						startActivity(intent);
						return;
					}

					// Blacklisting needs a second confirmation; the negative button only closes
					// that confirmation dialog.
					new AlertDialog.Builder(LyricActivity.this)
							.setMessage("确定屏蔽该用户发言？")
							.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// tuid is the clicked comment's author, so the target is the author
							// and not the single comment.
							HttpRequestHelper.requestAsync("blacklist", "&rid=" + comment.rid + "&tuid=" + commentData.uid
									+ (commentData.islyric == 1 ? "&from=lyric" : ""), new HttpRequestHelper.RawResultCallback() {
								@Override
								public void onFailure(String msg, String raw) {
									Logger.debug(TAG, "blacklist user error");
									ToastUtils.show("操作失败");
								}

								@Override
								public void onSuccess(String json) {
									Logger.debug(TAG, "blacklist user:" + json);
									ToastUtils.show("操作成功");
								}
							});
						}
					}).show();
				}
			});

			if (commentData.islyric == 1) {
				((TextView)layout.findViewById(R.id.del_all_comment)).setText("删除该用户所有歌词");
			}
			// Looked up after relabelling; both lookups resolve to the same view.
			View delAllComment = layout.findViewById(R.id.del_all_comment);
			if (!userInfo.isSuperUser()) {
				delAllComment.setVisibility(View.GONE);
			}

			layout.findViewById(R.id.del_all_comment).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (dialog != null) {
						dialog.dismiss();
					}

					if (!userInfo.isLogin()) {
						Intent intent = new Intent(RingDDApp.getAppContext(), UserLoginActivity.class);
						startActivity(intent);
						return;
					}

					new AlertDialog.Builder(LyricActivity.this)
							.setMessage("确定删除该用户所有"+ (commentData.islyric == 1 ? "歌词？" : "评论？"))
							.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Sends the ring rid and the author as tuid, so the request names a
							// user and not one cid.
							HttpRequestHelper.requestAsync("admindelcomment", "&rid=" + comment.rid + "&tuid=" + commentData.uid
									+ (commentData.islyric == 1 ? "&from=lyric" : ""), new HttpRequestHelper.RawResultCallback() {
								@Override
								public void onFailure(String msg, String raw) {
									Logger.debug(TAG, "del user all comment error");
									ToastUtils.show("删除失败");
								}

								@Override
								public void onSuccess(String json) {
									Logger.debug(TAG, "del user all comment:" + json);
									ToastUtils.show("删除成功");
								}
							});
						}
					}).show();
				}
			});

			// Built last, after every entry is wired; it is stored in the field so the entries can
			// dismiss it.
			MessageDialog.AlertDialogBuilder builder = new MessageDialog.AlertDialogBuilder(LyricActivity.this);
			dialog = builder.setView(layout).create();
			dialog.show();
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared before any later click event can arrive, so dialogs are not shown on a paused
		// activity.
		resumed = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}
}
