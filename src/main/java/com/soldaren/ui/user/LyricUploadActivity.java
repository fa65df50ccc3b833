/*
 * Collects lyric text, song name and artist for the ring in the "upload_lyric_commentdata" app
 * attribute and posts them as JSON to the "ringlyric" request. onClick checks the input. Back and
 * cancel close the screen at once when all three fields are empty, and ask for confirmation
 * otherwise. Submit requires all three fields to be filled. submitComment then checks login,
 * builds the JSON, rejects a body whose MD5 matches the previous submission, shows a progress
 * dialog and posts. A "success" result notifies every OBSERVER_COMMENT observer to reset its
 * comments, then closes the screen.
 */
package com.soldaren.ui.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.utils.BaseFragmentActivity;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.Md5Util;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;

import lib.core.module.manager.UserManager;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.CommentView;
import app.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LyricUploadActivity extends BaseFragmentActivity implements View.OnClickListener {
	private final static String TAG = "LyricUploadActivity";
	/**
	 * Read from the same attribute as LyricActivity; only its rid is used, in the JSON body and in
	 * the request parameters.
	 */
	private CommentData comment;
	/**
	 * MD5 of the JSON body last allowed past the duplicate check; empty until the first submission
	 * of this activity instance.
	 */
	private String lastSubmittedJson;
	private EditText lyricEditText;
	private EditText songNameEditText;
	private EditText artistEditText;
	/**
	 * Non-null exactly while a progress dialog is showing; showProgress and dismissProgress keep
	 * this true.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	public void onClick(View view) {
		// All three fields are read once per click and shared by both branches below.
		String lyric = lyricEditText.getText().toString();
		String songName = songNameEditText.getText().toString();
		String artist = artistEditText.getText().toString();

		switch (view.getId()) {
			case R.id.back:
			case R.id.negativeButton:
				// Example: an empty lyric, song name and artist close the screen directly; text in
				// any single field brings up the discard confirmation.
				if (StringUtils.isEmpty(lyric) && StringUtils.isEmpty(songName) && StringUtils.isEmpty(artist)) {
					finish();
				} else {
					new MessageDialog.AlertDialogBuilder(this)
							.setTitle(R.string.hint)
							.setMessage("确定放弃提交歌词吗？")
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
									dialog.dismiss();
								}
							})
							.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
				}
				break;

			case R.id.positiveButton:
				// Any one empty field blocks the submission with a toast, and nothing is sent.
				if (StringUtils.isEmpty(lyric) || StringUtils.isEmpty(songName) || StringUtils.isEmpty(artist)) {
					ToastUtils.show("歌词、歌名、歌手都要输入哦！");
				} else {
					submitComment(lyric, songName, artist);
				}
				break;
		}
	}


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_upload_lyric);

		lyricEditText = findViewById(R.id.et_lyric);
		songNameEditText = findViewById(R.id.et_song_name);
		artistEditText = findViewById(R.id.et_artist);

		comment = (CommentData) RingDDApp.getInstance().getAttribute("upload_lyric_commentdata");

		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.positiveButton).setOnClickListener(this);
		findViewById(R.id.negativeButton).setOnClickListener(this);
	}

	private void submitComment(String lyric, String songName, String artist) {
		final UserInfo userInfo = UserManager.getInstance().getUserInfo();

		// A logged-out user is sent to login; the typed fields remain, so submit can be pressed
		// again after returning.
		if (!userInfo.isLogin()) {
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
			return;
		}

		JSONObject jsonUserComment = new JSONObject();
		try {
			jsonUserComment.put("rid", comment.rid);
			// The reply-related keys are sent as empty strings alongside the lyric fields.
			jsonUserComment.put("ruid", "");
			jsonUserComment.put("uid", userInfo.getUid());
			jsonUserComment.put("tuid", "");
			jsonUserComment.put("ddid", userInfo.getDDid());
			jsonUserComment.put("tcid", "");
			jsonUserComment.put("comment", lyric);
			jsonUserComment.put("tcomment", "");

			jsonUserComment.put("ring_name", songName);
			jsonUserComment.put("artist", artist);
		} catch (JSONException e) {
			// A JSONException is only printed, and whatever keys were already put are still hashed
			// and sent.
			e.printStackTrace();
		}

		Logger.debug(TAG, "post comment json:" + jsonUserComment.toString());
		// 拒绝连续提交内容相同的歌词
		if (StringUtils.isEmpty(lastSubmittedJson)) {
			lastSubmittedJson = Md5Util.md5(jsonUserComment.toString());
		} else {
			String json = Md5Util.md5(jsonUserComment.toString());
			if (json != null && json.equalsIgnoreCase(lastSubmittedJson)) {
				ToastUtils.show("不能连续提交同样的歌词！");
				return;
			} else {
				lastSubmittedJson = json;
			}
		}

		// The progress dialog is dismissed in both callbacks, so it never outlives the request.
		showWaitProgress();
		HttpRequestHelper.postRequestAsync("ringlyric", "&rid=" + comment.rid, jsonUserComment,
				new HttpRequestHelper.RawResultCallback() {
					@Override
					public void onFailure(String msg, String raw) {
						dismissProgress();
						Logger.debug(TAG, "commitcomment error");
						ToastUtils.show("歌词提交失败");
					}

					@Override
					public void onSuccess(String json) {
						dismissProgress();
						Logger.debug(TAG, "commitcomment success, res:" + json);

						// parseResponse never returns null, so isSuccess can be called directly.
						CommitResult result = parseResponse(json);
						if (result.isSuccess()) {
							ToastUtils.show("歌词提交成功");

							// Every registered CommentView receives onCommentsReset.
							EventBus.getInstance().notifyObservers(EventType.OBSERVER_COMMENT, new EventBus.ObserverCallback<CommentView>() {
								@Override
								public void onNotify() {
									observer.onCommentsReset();
								}
							});

							finish();
						} else {
							// The server's "msg" is shown as is; a missing key shows an empty
							// toast.
							ToastUtils.show("" + result.message);
						}
					}
				});
	}

	/**
	 * Reads "result" and "msg" from a top-level JSON object; missing keys become empty strings, so
	 * the result counts as not successful. A JSONException returns a fixed "failed" result
	 * instead.
	 */
	private CommitResult parseResponse(String json) {
		JSONTokener jsonTokener = new JSONTokener(json);
		try {
			Object value = jsonTokener.nextValue();
			JSONObject info = value instanceof JSONObject ? (JSONObject) value : null;
			if (info != null) {
				CommitResult result = new CommitResult();
				result.message = info.optString("msg");
				result.status = info.optString("result");
				return result;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new CommitResult("failed", "发表失败!");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	void showWaitProgress() {
		showProgress("请稍候...");
	}

	void showProgress(String msg) {
		// A second call while a dialog is up does nothing, so the first message stays. The dialog
		// can be cancelled with back but not by touching outside it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(msg);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (progressDialog == dialog) {
						progressDialog = null;
					}
				}
			});
			progressDialog.show();
		}
	}


	/**
	 * Counts as success only when status is exactly "success"; the no-argument constructor starts
	 * both fields as empty strings.
	 */
	private class CommitResult {
		public CommitResult() {
			status = "";
			message = "";
		}

		public CommitResult(String status, String message) {
			this.message = message;
			this.status = status;
		}

		String status;
		String message;

		public boolean isSuccess() {
			return "success".equals(status);
		}
	}
}
