/*
 * Collects a short description for a video and uploads the video, an optional audio track and a
 * cover image to BCS storage, then reports their URLs to the server. onCreate reads the source,
 * paths, duration, album and bgm rid from the launching intent into fields and shows a cover
 * preview. onClickShare checks login, a locally saved list of uploaded names and the description
 * length, then runs the upload on a worker thread. The worker reports back through handler
 * messages, which close the progress dialog and show a toast or a success dialog on the main
 * thread. The worker reads the fields that onCreate sets, so onCreate must run first.
 */
package com.soldaren.ui.makevideo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.makevideo.audio.AudioExtractor;
import com.soldaren.ui.user.UserLoginActivity;
import com.soldaren.ui.utils.BaseFragmentActivity;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.util.BcsUtils;
import com.soldaren.util.FileUtils;
import com.soldaren.util.HttpRequestHelper;
import com.soldaren.util.PathUtil;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.StringUtils;
import com.soldaren.util.ThreadUtils;
import com.soldaren.util.widget.LoadingDialog;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import com.bumptech.glide.Glide;
import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import lib.core.module.manager.UserManager;
import app.ui.view.ToggleView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 上传视频到BCS，并通知服务器
 */

public class UploadVideoActivity extends BaseFragmentActivity {
	private ImageView coverImage;
	private EditText shareEditText;
	private TextView textCounter;

	private String videoPath;
	/**
	 * Base name of videoPath, without the directory. It is the key in the saved upload list that
	 * blocks a second upload of the same video.
	 */
	private String videoName;
	private String audioPath;
	private String coverPath;
	private String bgmRid;		// 伴奏 bgm 的 rid
	/**
	 * Taken from the intent, or 0 when the extra is missing, and sent to the server unchanged.
	 */
	private long duration;
	private String albumName;
	/**
	 * "local" selects the local-import branch in onCreate and the timestamp-based upload name in
	 * the worker. Any other value, including null, takes the non-local branch in both.
	 */
	private String videoSource;
	private static final String TAG = "UploadVideoActivity";

	/**
	 * Message codes for handler. For failures, msg.obj carries the text the toast shows.
	 */
	private final int MSG_UPLOAD_SUCCESS = 1;
	private final int MSG_UPLOAD_FAILURE = 2;
	/**
	 * Upper limit on the description length. The counter shows it, and onClickShare enforces it.
	 */
	private static final int MAX_SHARE_LENGTH = 30;

	/**
	 * The handler is built during activity construction with no looper argument, so it binds to
	 * the main looper. Messages sent from the upload worker are therefore handled where dialogs
	 * and toasts may be shown.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case MSG_UPLOAD_SUCCESS:
					if (isFinishing()) {
						// the user closed the screen while the upload ran: no dialog can show on it
						break;
					}
					dismissProgressDialog();
					hideSoftInput();
					// Closing this dialog finishes the activity. It then registers a callback
					// under OBSERVER_VIDEO_UPLOAD whose body casts the observer to ToggleView and
					// sets it toggled.
					new MessageDialog.AlertDialogBuilder(UploadVideoActivity.this)
							.setMessage("上传成功，可以到个人主页查看。")
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();

									EventBus.getInstance().register(EventType.OBSERVER_VIDEO_UPLOAD, new EventBus.ObserverCallback<ToggleView>() {
										@Override
										public void onCallback() {
											observer.setToggled(true);
										}
									});
								}
							}).create().show();
					break;
				case MSG_UPLOAD_FAILURE:
					dismissProgressDialog();
					hideSoftInput();
					// Shows the failure text the worker placed in msg.obj.
					ToastUtils.show((String) msg.obj);
					break;
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_upload_video);
		StatusBarUtil.setColor(this, ColorUtils.getColor2(R.color.bkg_green), 0);
		coverImage = (ImageView)findViewById(R.id.video_cover);
		shareEditText = (EditText)findViewById(R.id.share_text);
		textCounter = (TextView)findViewById(R.id.text_num_counter);

		// The counter starts at 0 and is rewritten on every change with the current length, e.g.
		// 12 characters shows "12/30". It does not stop typing past the limit; onClickShare
		// rejects that case.
		textCounter.setText("0/" + MAX_SHARE_LENGTH);
		shareEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int len = s.length();
				textCounter.setText(len + "/" + MAX_SHARE_LENGTH);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


		Intent intent = getIntent();
		// With no intent, every path field stays null.
		if(intent != null){
			// 判断视频是否来自于本地
			videoSource = intent.getStringExtra("video_source");
			if("local".equals(videoSource)){
				videoPath = intent.getStringExtra("video_path");
				duration = intent.getLongExtra("duration", 0);
				albumName = intent.getStringExtra("video_album");

				// The preview comes from the video file's URI. coverPath stays null, so the worker
				// later generates a thumbnail for the cover.
				Glide.with(this).load(Uri.fromFile(new File(videoPath))).into(coverImage);
			} else {
				// 非本地视频，封面、音轨和伴奏rid由intent传入
				videoPath = intent.getStringExtra("video_path");
				// Here duration is read as an int extra, while the local branch reads a long. The
				// sender must use the matching type, or the default 0 is used.
				duration = intent.getIntExtra("duration", 0);
				albumName = intent.getStringExtra("video_album");
				coverPath = intent.getStringExtra("video_cover");
				audioPath = intent.getStringExtra("audio_path");
				bgmRid = intent.getStringExtra("bgm_rid");

				if(StringUtils.isEmpty(coverPath)) {
					Glide.with(this).load(Uri.fromFile(new File(videoPath))).into(coverImage);
				} else {
					// inSampleSize 2 decodes at half the width and height, a quarter of the
					// pixels. For example, a 720x1280 cover becomes 360x640.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inSampleSize = 2;
					Bitmap cover = BitmapFactory.decodeFile(coverPath, opts);
					coverImage.setImageBitmap(cover);
				}
			}

			Logger.d(TAG, "cover:" + coverPath);
			Logger.d(TAG, "videopath:" + videoPath);
			videoName = FileUtils.getBaseName(videoPath);
			Logger.d(TAG, "video name: " + videoName);
			Logger.d(TAG, "audiopath:" + audioPath);
			Logger.d(TAG, "bgmRid:" + bgmRid);
			Logger.d(TAG, "duration:" + duration);
			Logger.d(TAG, "album:" + albumName);
		}
	}

	private void hideSoftInput(){
		// The window token comes from shareEditText, so this works only after onCreate has found
		// that view.
		InputMethodManager imm = (InputMethodManager)RingDDApp.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(shareEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private LoadingDialog progressDialog = null;

	/**
	 * Does nothing when no dialog is open. Clearing the field lets showProgressDialog create a
	 * fresh dialog next time.
	 */
	void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	void showProcessingDialog() {
		showProgressDialog("正在处理...");
	}

	void showProgressDialog(String message) {
		// Only one dialog exists at a time: if one is already open, the new message is ignored.
		// The dialog can be cancelled with back, but the worker keeps running and its messages
		// still arrive.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this);
			progressDialog.setDialogMessage(message);
			progressDialog.setIndeterminate(false);
			progressDialog.setDialogCancelable(true);
			progressDialog.setDialogCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	public void onClickClose(View v){
		hideSoftInput();
		finish();
	}

	public void onClickShare(View v){
		// 1. 先判断是否已经登陆了
		if(!UserManager.getInstance().isLogin()){
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
			return;
		}

		// 2. 再判断是否已经上传过了该视频,防止重复上传
		String videolist = PrefsHelper.getStringOrDefault(RingDDApp.getAppContext(), "user_upload_video_list", "");
		// This is a substring test on the '|'-joined names saved after each successful upload.
		if (!StringUtils.isEmpty(videolist) && videolist.contains(videoName)) {
			Logger.d(TAG, "该视频已经上传过啦！");
			ToastUtils.show("该视频已经上传过啦！审核通过后会出现在个人主页。");
			return;
		}

		// 3. 检查视频描述的字数
		final String des = shareEditText.getText().toString();
		if (StringUtils.isEmpty(des)) {
			ToastUtils.show("请给视频配上你想说的话吧！可以增加关注度哦！");
			return;
		}
		if(des.length() > MAX_SHARE_LENGTH){
			ToastUtils.show("字数太多了，不能超过" + MAX_SHARE_LENGTH + "个字");
			return;
		}
		// Accepted lengths are 6 to 30 characters inclusive: 5 is rejected and 6 passes.
		if(des.length() < 6){
			ToastUtils.show("字数太少了，不能少于6个字");
			return;
		}

		Logger.d(TAG, "start to upload");
		showProgressDialog("正在上传,请稍候...");
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				Date now = new Date(System.currentTimeMillis());
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmSS");
				// A timestamp string used as the base for generated names: the local video's
				// upload name, the extracted audio and the thumbnail.
				final String muid = formatter.format(now);

				/* 每天限制上传20个视频 */
				String curDate = PhoneUtils.formatDate("yyyyMMdd");
				int uploadedNum = PrefsHelper.getInt(RingDDApp.getAppContext(), curDate, 0);

				// This reads the count before the current upload. The count is only raised at the
				// end of a run that reaches the final step.
				if (uploadedNum > 20) {
					Message msg = handler.obtainMessage();
					msg.what = MSG_UPLOAD_FAILURE;
					msg.obj = "上传失败，每天最多上传20个哦，您已经超过限制！";
					handler.sendMessage(msg);
					return;
				}

				HashMap<String, String> eventValue = new HashMap<>();

				// 1. 首先调用http请求，获取生成的视频rid
				String vrid = HttpRequestHelper.genRid(true);
				// An empty rid or "0" counts as failure and stops the run before any file is sent.
				if(!TextUtils.isEmpty(vrid) && !vrid.equals("0")){
					Logger.d(TAG, "gen video rid,success. rid:" + vrid);
				} else {
					Logger.e(TAG, "gen video rid error");

					Message msg = handler.obtainMessage();
					msg.what = MSG_UPLOAD_FAILURE;
					msg.obj = "上传失败，gen video rid error";
					handler.sendMessage(msg);

					eventValue.put("ret", "genrid error");
					MobclickAgent.onEvent(RingDDApp.getAppContext(), "USER_VIDEO_UPLOAD", eventValue);
					return;
				}

				// 2. 上传视频
				// 获取视频大小信息
				Logger.d(TAG, "开始BCS 上传");
				// The size feeds both the upload file name and the aspect value sent to the
				// server.
				FileUtils.VideoSize size = FileUtils.getVideoSize(videoPath);

				String videoBcsName;
				if ("local".equals(videoSource)) { // 本地导入的视频
					videoBcsName = muid + "_" + size.width + "_" + size.height + ".mp4";
				} else {
					videoBcsName =  FileUtils.getBaseName(videoPath) + "_" + size.width + "_" + size.height + ".mp4";
				}
				// Example: rid 123 and a 720x1280 local video give "123_<muid>_720_1280.mp4". A
				// non-local video uses its own base name in place of muid.
				String bcsVideoName = vrid + "_" + videoBcsName;	// 上传的文件名前要加上rid和下划线
				String bcsVideoUrl = BcsUtils.getObjectUrl(bcsVideoName, BcsUtils.BcsFileType.video);
				Logger.d(TAG, "video url:"+ bcsVideoUrl);
				boolean videoUploadSuccess = BcsUtils.upload(videoPath, vrid + "_" + videoBcsName, BcsUtils.BcsFileType.video);
				if (!videoUploadSuccess) {
					Logger.e(TAG, "bcs video 上传失败");
					eventValue.put("ret", "bcs upload video error");
					MobclickAgent.onEvent(RingDDApp.getAppContext(), "USER_VIDEO_UPLOAD", eventValue);

					Message msg = handler.obtainMessage();
					msg.what = MSG_UPLOAD_FAILURE;
					msg.obj = "上传失败，bcs video 上传失败";
					handler.sendMessage(msg);
					return;
				}
				Logger.d(TAG, "bcs video 上传成功");

				// 3. 上传音轨
				String bcsAudioUrl = "";
				// A bgm rid means the soundtrack is an existing ringtone. No audio is uploaded,
				// and bcsAudioUrl stays empty.
				if (StringUtils.isEmpty(bgmRid)) {
					if(StringUtils.isEmpty(audioPath)){
						// 不存在的时候需要从本地导入的视频中提取一份音轨
						audioPath = PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + muid + ".aac";
						try {
							boolean success = AudioExtractor.extract(videoPath, audioPath);
							if(success){
								Logger.d(TAG, "本地视频，提取音轨成功!， path:" + audioPath);
							} else {
								audioPath = "";
								Logger.d(TAG, "本地视频，提取音轨失败!");
							}
						} catch (IOException e) {
							audioPath = "";
							e.printStackTrace();
						}
					}

					if (!StringUtils.isEmpty(audioPath)) {
						String name = FileUtils.getFileName(audioPath);
						String bcsAudioName = vrid + "_" + name;       // 上传的文件名前要加上rid和下划线
						bcsAudioUrl = BcsUtils.getObjectUrl(bcsAudioName, BcsUtils.BcsFileType.audio);
						Logger.d(TAG, "audio url:" + bcsAudioUrl);
						boolean audioUploadSuccess = BcsUtils.upload(audioPath, vrid + "_" + name, BcsUtils.BcsFileType.audio);
						// An audio failure is only logged and reported. The run continues, and the
						// URL computed above is still sent.
						if (!audioUploadSuccess) {
							Logger.e(TAG, "bcs audio 上传失败");
							eventValue.put("ret", "bcs upload audio error");
							MobclickAgent.onEvent(RingDDApp.getAppContext(), "USER_VIDEO_UPLOAD", eventValue);
						} else{
							Logger.d(TAG, "bcs audio 上传成功");
						}
					} else {
						Logger.d(TAG, "获取音轨失败，这次就不上传音轨文件了那就！");
					}
				} else {
					Logger.d(TAG, "伴奏为收藏的铃声，不需要上传audio");
				}

				// 4. 上传封面到bcs,一定要有cover
				if(StringUtils.isEmpty(coverPath)) {
					coverPath = PathUtil.getDir2(PathUtil.CACHE_DIR_ID) + muid + ".jpg";
					boolean gener = FileUtils.createVideoThumbnail(videoPath, coverPath);
					if(gener){
						Logger.d(TAG, "本地视频，获取缩略图成功");
					} else {
						Logger.d(TAG, "本地视频，获取缩略图失败");
					}
				}

				String bcsCoverName = FileUtils.getFileName(coverPath);
				String bcsCoverUrl = BcsUtils.getObjectUrl(vrid + "_" + bcsCoverName, BcsUtils.BcsFileType.cover);
				Logger.d(TAG, "cover url:" + bcsCoverUrl);
				boolean coverUploadSuccess = BcsUtils.upload(coverPath, vrid + "_" + bcsCoverName, BcsUtils.BcsFileType.cover);
				// A cover failure is logged and reported but does not stop the server notice.
				if (!coverUploadSuccess) {
					Logger.e(TAG, "bcs cover 上传失败");
					eventValue.put("ret", "bcs upload cover error");
					MobclickAgent.onEvent(RingDDApp.getAppContext(), "USER_VIDEO_UPLOAD", eventValue);
				} else {
					Logger.d(TAG, "bcs cover 上传成功");
				}

				// 5. 信息上传到服务器，vrid作为视频的rid
				String ringRid = (StringUtils.isEmpty(bgmRid) ? vrid : bgmRid); // 有伴奏rid时用伴奏rid，否则用视频rid

				String aspect = "";
				// Aspect is height/width to three decimals, e.g. 1280/720 gives "1.778". It stays
				// empty when width is 0, which avoids dividing by zero.
				if (size.width > 0) {
					DecimalFormat df = new DecimalFormat("0.000");
					float ratio = (float)size.height / (float)size.width;
					aspect = df.format(ratio);				}

				// Only the three URLs and the description pass through urlEncodeSafe. The album,
				// source and user name are appended as they are.
				String params = "&action=video&" +
						"rid=" + ringRid + "&" +
						"vrid=" + vrid + "&" +
						"video_url=" + StringUtils.urlEncodeSafe(bcsVideoUrl) + "&" +
						"audio_url=" + StringUtils.urlEncodeSafe(bcsAudioUrl) + "&" +
						"cover_url=" + StringUtils.urlEncodeSafe(bcsCoverUrl) + "&" +
						"des=" + StringUtils.urlEncodeSafe(des) + "&" +
						"duration=" + duration + "&" +
						"album=" + albumName + "&" +
						"videosrc=" + videoSource + "&" +
						"username=" + UserManager.getInstance().getUserInfo().getUserName() + "&" +
						"artist=" + UserManager.getInstance().getUserInfo().getUserName() + "&" +
						"aspect=" + aspect + "&" +
						"date=" + "";

				String response = HttpRequestHelper.requestUserAction("uploadsucc", params);

				// "0" is the only response treated as success. Only then is videoName appended to
				// the saved list, with a '|' before it.
				if("0".equals(response)){
					Logger.d(TAG, "上传后的铃声数据通知服务器。 成功");

					// 统计上传成功
					eventValue.put("ret", "success");
					MobclickAgent.onEvent(RingDDApp.getAppContext(), "USER_VIDEO_UPLOAD", eventValue);

					// 记录已上传的视频名，防止重复上传
					String videolist = PrefsHelper.getStringOrDefault(RingDDApp.getAppContext(), "user_upload_video_list", "");
					PrefsHelper.putString(RingDDApp.getAppContext(), "user_upload_video_list", videolist + "|" + videoName);
				} else {
					Logger.d(TAG, "上传后的铃声数据通知服务器。 失败, msg:" + response);
					eventValue.put("ret", "upload inform error");
					MobclickAgent.onEvent(RingDDApp.getAppContext(), "USER_VIDEO_UPLOAD", eventValue);
					Message msg = handler.obtainMessage();
					msg.what = MSG_UPLOAD_FAILURE;
					msg.obj = "上传失败, " + response;
					handler.sendMessage(msg);
					return;
				}

				Message msg = handler.obtainMessage();
				msg.what = MSG_UPLOAD_SUCCESS;
				msg.obj = "上传成功!";
				handler.sendMessage(msg);

				// 今天的上传次数加一
				int todayCount = PrefsHelper.getInt(RingDDApp.getAppContext(), curDate, 0);
				PrefsHelper.putInt(RingDDApp.getAppContext(), curDate, todayCount + 1);

				Logger.d(TAG, "upload end");
			}
		});
	}
}
