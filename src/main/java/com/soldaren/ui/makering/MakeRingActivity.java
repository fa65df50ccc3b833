/*
 * Runs the ringtone-making flow as a state machine over MakeRingStep, swapping step fragments into
 * one container. The current step is kept in a field that the header back button, the back key and
 * the child fragment callbacks all read. The user picks a type, then records, picks a song to cut,
 * or picks a video. A picked or externally supplied audio file is parsed by WavDataProcess, whose
 * messages drive a progress dialog and the switch to the edit step. Leaving an edit step or an
 * unsaved save step asks for confirmation, then resets the shared parser and stops the player.
 */
package com.soldaren.ui.makering;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jaeger.library.StatusBarUtil;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerManager;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.makevideo.SelectVideoActivity;
import com.soldaren.ui.utils.BaseFragmentActivity;
import com.soldaren.util.FileUtils;
import com.soldaren.util.WavDataProcess;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.ReloadView;
import app.permission.PermissionNotifier;

/**
 * 类描述：制作铃声的界面
 */
public class MakeRingActivity extends BaseFragmentActivity implements
		MakeRingTypeFragment.TypeSelectListener, PathListener,
		MakeRingSaveFragment.SaveFragmentListener,
		MakeRingRecordFragment.OnRingRecordListener {
	private String TAG = "MakeRingActivity";

	public static final int DEFAULT_REQUEST_CODE = 100;
	/**
	 * Request code that onActivityResult matches to recognise the video picker's result.
	 */
	private static final int REQUEST_SELECT_VIDEO = 1011;

	/**
	 * handleBack branches on this field, so every screen change must keep it current. showStep
	 * sets it first, the permission callbacks reset it to choose_type on denial, and the song_edit
	 * quit path sets choose_song before popping the back stack.
	 */
	private MakeRingStep step;
	/**
	 * Cleared by onPath; the song_edit quit confirmation uses it to choose between finishing the
	 * activity and returning to the song list.
	 */
	private boolean openedForEdit; // 如果MakeRingActivity是从外部App调用进入的，则该字段为true

	// view components
	private ImageButton backButton;
	private TextView headerText;

	// Progress dialog to show the progress of loading data
	private ProgressDialog progressDialog = null;

	// 制作铃声的几个阶段的Fragment
	private MakeRingTypeFragment typeFragment;
	/**
	 * Each step fragment is created on first use and reused by later replace calls, so its state
	 * carries across step changes.
	 */
	private MakeRingRecordFragment recordFragment;
	private MakeRingChooseMusicFragment musicFragment;
	private MakeRingSaveFragment saveFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去除ActionBar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must run before setContentView, or the platform throws.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_make_ring);

		StatusBarUtil.setColor(this, getResources()
				.getColor(R.color.bkg_green), 0);

		step = MakeRingStep.choose_type;
		backButton = (ImageButton) findViewById(R.id.backButton);
		headerText = (TextView) findViewById(R.id.header_text);
		headerText.setText(R.string.ringtone_diy);

		// 返回事件
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleBack();
			}
		});

		// The type screen is shown first even when the intent asks for editing; decoding runs
		// asynchronously, and the handler switches to song_edit once parsing completes.
		showStep(step);

		// 开始解析选择的音乐
		Intent intent = getIntent();
		if (intent != null) {
			String intentstep = intent.getStringExtra("step");
			String musicPath = intent.getStringExtra("musicpath");

			// Editing starts only when the step extra equals song_edit exactly and the path names
			// an existing file; any other intent leaves the activity at type choice.
			if (MakeRingStep.song_edit.toString().equals(intentstep)
					&& FileUtils.isFileExists(musicPath)) {
				// 从外部App调用进来的铃声剪辑功能
				openedForEdit = true;
				decodeMusic(musicPath);
			}
		}
	}

	/**
	 * 请求录音的权限
	 */
	private void requestRecordPermission(){
		// The result arrives through onRequestPermissionsResult. On grant the record fragment is
		// shown. Otherwise step falls back to choose_type, because showStep already set it to
		// record_edit without changing the screen.
		PermissionNotifier.INS.requestAudio(
				this,
				new PermissionNotifier.PermissionCallback() {
					@Override
					public void onGranted() {
						showRecordStep();
					}

					@Override
					public void onDenied() {
						super.onDenied();
						step = MakeRingStep.choose_type;
					}

					@Override
					public void onSettingsOpened() {
						super.onSettingsOpened();
						step = MakeRingStep.choose_type;
					}
				});
	}

	/**
	 * 结束铃声制作，铃声制作成功
	 */
	private void finishWithResult() {
		// finish only schedules teardown, so the make-ring observers are still notified after it.
		finish();
		EventBus.getInstance().notifyObservers(EventType.OBSERVER_MAKE_RING,
				new EventBus.ObserverCallback<ReloadView>() {
					@Override
					public void call() {
						observer.onRingMade();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// handleBack always returns true, so every back key is consumed here and never reaches the
		// default back-stack handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return handleBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.debug(TAG, "on new intent");

		// Like onCreate, an edit request sets openedForEdit, so a later quit from song_edit
		// finishes the activity.
		if (intent != null) {
			String intentstep = intent.getStringExtra("step");
			String musicPath = intent.getStringExtra("musicpath");

			if (MakeRingStep.song_edit.toString().equals(intentstep)
					&& FileUtils.isFileExists(musicPath)) {
				// 从外部App调用进来的铃声剪辑功能
				openedForEdit = true;
				decodeMusic(musicPath);
			}
		}
	}

	
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding lets PermissionNotifier deliver the result to the callback registered in
		// requestRecordPermission.
		PermissionNotifier.INS.onRequestPermissionsResult(this, requestCode, permissions, grantResults);		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 用户在MakeRingRecordFragment中时，除了在底部单击返回之外，如果按系统中的后退键，就会回到该函数，在该函数中，
	 * 要调用MakeRingRecordFragment的handleBackPress，如果它不能处理，那MakeRingActivity才进行相应处理。
	 * 
	 * 这相当于是手动进行不同Fragment直接的返回。
	 */
	private boolean handleBack() {
		// 根据当前的状态，调入下一步的Fragment
		switch (step) {
		case choose_type:
			finish();
			break;

		case record_edit:
		case song_edit:
			// record_quit_confirm is the default; it becomes edit_quit_confirm only in song_edit,
			// and only when the fragment is not recording.
			int message = R.string.record_quit_confirm;
			if (recordFragment != null) {
				// The record fragment gets the first chance to consume back. If recordFragment is
				// null, these steps do nothing, but the press is still reported as handled.
				if (recordFragment.handleBackPress())
					return true;

				if (recordFragment.isNotRecordState()) {
					message = R.string.edit_quit_confirm;

					if (step == MakeRingStep.record_edit)
						message = R.string.record_quit_confirm;

					// 提醒是否希望放弃当前音频数据
					new AlertDialog.Builder(this)
							.setMessage(message)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.hint)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0,
												int arg1) {
											// Clears the shared parsed audio and stops playback
											// before leaving, so the next step starts with no
											// audio data.
											WavDataProcess.getInstance().reset();
											PlayerManager.getInstance().stop();
											recordFragment.resetSelection();

											if (step.equals(MakeRingStep.song_edit)) {
												if (openedForEdit) {
													// 从外部App调用进来的铃声剪辑功能，直接结束Activity
													finish();
												} else {
													// choose_song的Fragment是叠在song_edit
													// Fragment之上的。此处不用addBackStack，因为不能影响上层Fragment的返回操作。
													step = MakeRingStep.choose_song;
													// Popping returns to the song list stacked under the
													// edit fragment; step is set by hand because popping
													// bypasses showStep.
													getSupportFragmentManager()
															.popBackStack();
												}
											} else {
												showStep(MakeRingStep.choose_type);
											}
										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface arg0,
												int arg1) {
										}

									}).show();
				} else {
					showStep(MakeRingStep.choose_type);
				}
			}
			break;

		case save_ring:
			// A saved ring leaves without asking; otherwise the user must confirm before the
			// parsed audio is dropped.
			if (saveFragment.isSaved()) {
				finish();
				break;
			}
			
			message = R.string.record_quit_confirm;
			// 提醒是否希望放弃当前音频数据
			new AlertDialog.Builder(this)
					.setMessage(message)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.hint)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
									WavDataProcess.getInstance().reset();
									PlayerManager.getInstance().stop();

									showStep(MakeRingStep.choose_type);
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							}).show();
			break;

		case choose_song:
			showStep(MakeRingStep.choose_type);
			break;
		}
		return true;
	}

	/**
	 * 解析选择的音频数据
	 * 
	 * @param path
	 *            选择文件的路径
	 */
	private void decodeMusic(String path) {
		// Does nothing for a missing file; progress and result arrive later as messages to
		// handler.
		if (FileUtils.isFileExists(path)) {
			// 开始解析数据
			WavDataProcess.getInstance().startParsing(path, handler);
		}
	}

	/**
	 * handle message from audio parse
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Codes come from WavDataProcess; any other what value is ignored.
			switch (msg.what) {
			case 13: // 开始解析
				Logger.debug(TAG, "decode start");
				// show progressdialog to hint user
				if (progressDialog == null) {
					// Built once and reused for later parses; it is cancelable with no cancel
					// listener, so backing out only closes the dialog.
					progressDialog = new ProgressDialog(MakeRingActivity.this);
					progressDialog.setMessage(getResources().getString(
							R.string.decode_music_hint));
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(true);
				}

				progressDialog.show();
				break;

			case 12: // 解析完成
				Logger.debug(TAG, "decode complete");
				// 直接进入铃声音频编辑的步骤
				showStep(MakeRingStep.song_edit);

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;

			case 11:
				// 解析失败
				Logger.debug(TAG, "decode failed");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				Toast.makeText(MakeRingActivity.this,
						R.string.decode_error_hint, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 切换到下一步制作铃声的步骤
	 */
	private void showStep(MakeRingStep step) {
		// Step is set before branching, including for record_edit, which returns early and leaves
		// the screen change to the permission callback.
		this.step = step;

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		switch (step) {
		case choose_type:
			headerText.setText("上传");

			if (typeFragment == null)
				typeFragment = new MakeRingTypeFragment();

			// showRecordStep never sets the record state, so this reset is what returns a reused
			// record fragment to recording mode.
			if (recordFragment != null) {
				recordFragment.setRecordState(MakeRingRecordFragment.RecordState.record);
			}
			transaction.replace(R.id.details, typeFragment);

			break;

		case record_edit:
			// 请求录音权限
			requestRecordPermission();
			return;

		case song_edit:
			headerText.setText(R.string.edit);

			if (recordFragment == null)
				recordFragment = new MakeRingRecordFragment();
			// The one record fragment serves both recording and editing, so song_edit always
			// switches it to the edit state.
			recordFragment.setRecordState(MakeRingRecordFragment.RecordState.song_edit);
			transaction.replace(R.id.details, recordFragment);
			break;

		case save_ring:
			headerText.setText(R.string.ring_save);

			if (saveFragment == null)
				saveFragment = new MakeRingSaveFragment();
			transaction.replace(R.id.details, saveFragment);
			break;
			
		case choose_song:
			headerText.setText(R.string.choose_song);

			if (musicFragment == null)
				musicFragment = new MakeRingChooseMusicFragment();
			transaction.replace(R.id.details, musicFragment);
			
			break;

		// upload_ring only changes the header; the transaction still goes on the back stack and is
		// committed with no fragment change.
		case upload_ring:
			headerText.setText(R.string.ring_upload);
		}

		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// addToBackStack方法保存交易到返回堆栈。这使得用户能够在一个事务修改后撤消片段，更像是一个返回。
		transaction.addToBackStack(headerText.getText().toString());

		// commitAllowingStateLoss lets this run from the parser's handler or a permission callback
		// even after state is saved, at the cost of losing the transaction if the activity is
		// restored.
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 切换到直接录制铃声的步骤
	 */
	private void showRecordStep() {
		
		// Sets neither step nor the record state; step already holds record_edit from showStep.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		headerText.setText(R.string.record);

		if (recordFragment == null)
			recordFragment = new MakeRingRecordFragment();

		transaction.replace(R.id.details, recordFragment);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// addToBackStack方法保存交易到返回堆栈。这使得用户能够在一个事务修改后撤消片段，更像是一个返回。
		transaction.addToBackStack(headerText.getText().toString());

		transaction.commitAllowingStateLoss();
		
	}

	/*************************** implements ******************************/
	@Override
	public void onNextStep() {
		showStep(MakeRingStep.save_ring);
	}

	@Override
	public void onBackToChooseType() {
		showStep(MakeRingStep.choose_type);
	}

	@Override
	public void setStatusText(String text) {
		headerText.setText(text);
	}

	/**
	 * 在MakeRingTypeFragment的上传铃声的几种方式中选中一种，在此为其分发执行
	 */
	@Override
	public void onTypeSelected(String type) {
		// The strings must match those MakeRingTypeFragment sends; an unknown type does nothing.
		if (type.equals("record")) {
			// 录音
			showStep(MakeRingStep.record_edit);
		} else if (type.equals("edit")) {
			// 铃声剪辑
			showStep(MakeRingStep.choose_song);
		} else if (type.equals("video")) {
			// 视频上传
			startActivityForResult(new Intent(RingDDApp.getAppContext(),
					SelectVideoActivity.class), REQUEST_SELECT_VIDEO);
		}
	}

	@Override
	public void onPath(String path) {
		// A song picked inside the app is never an external edit, so quitting its edit returns to
		// the song list.
		openedForEdit = false;
		decodeMusic(path);
	}

	@Override
	public void onRecordFinished() {
		finishWithResult();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		Logger.debug(TAG, "onActivityResult, requestCode:" + requestCode);
		
		switch (requestCode) {
		case REQUEST_SELECT_VIDEO:
			if (resultCode == RESULT_OK) {
				// Reads the title, path, duration and size of the picked video from the first
				// cursor row; getColumnIndexOrThrow throws if a column is absent.
				Uri uri = intent.getData();
				Cursor cursor = getContentResolver().query(uri, null, null,
						null, null);
				if (cursor != null) {
					cursor.moveToFirst();

					String title = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));

					String filePath = cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

					int duration = cursor.getInt(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

					long size = cursor.getLong(cursor
							.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));

					Logger.debug(TAG, "title:" + title + " ,path:" + filePath + " ,duration:" + duration + " ,size:" + size);
					
					cursor.close();
				}
			}
			break;
		}
	}

	/**
	 * Step names are compared with the intent's step extra through toString, so renaming song_edit
	 * changes what external callers must send.
	 */
	public enum MakeRingStep{
		choose_type,
		choose_song,
		record_edit,
		song_edit,
		save_ring,
		upload_ring
	}
}
