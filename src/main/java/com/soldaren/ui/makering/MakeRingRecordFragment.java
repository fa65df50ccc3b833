/*
 * Records audio through the shared PlayerManager, draws it in a WaveformView, plays back a chosen
 * span with a MediaPlayer and lets the user trim a start/end selection. Player callbacks are not
 * handled in place; they are turned into MessageHandler messages. A Timer also posts a progress
 * message every 500 ms to refresh the Chronometer. The selection is held three ways at once:
 * ratios normMin/normMax, pixel positions startPos/endPos and the RangeSeekBar thumbs. Every
 * adjust, set and drag path keeps these and WavDataProcess's start/end ratios in step.
 * applyRecordState switches the visible controls among the record, recording, rec_pause, edit and
 * song_edit modes, and the host activity must implement OnRingRecordListener.
 */
package com.soldaren.ui.makering;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import app.log.Logger;

import com.soldaren.duoshow.R;
import com.soldaren.player.AbstractPlayer;
import com.soldaren.player.ObservablePlayer;
import com.soldaren.player.PlayerManager;
import com.soldaren.player.PlayerSettings;
import com.soldaren.util.WavDataProcess;
import com.soldaren.util.widget.Chronometer;
import com.soldaren.util.widget.MessageDialog;
import com.soldaren.util.widget.RangeSeekBar;
import com.soldaren.util.widget.WaveformView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens in two places. onCreate registers it for the recorder's state and progress. onCreateView
 * registers it for the waveform's touch and redraw events. State, ready, error and progress
 * callbacks only post messages, so view changes happen in MessageHandler.
 */
public class MakeRingRecordFragment extends Fragment
		implements ObservablePlayer.StateListener, ObservablePlayer.ProgressListener, AbstractPlayer.CompletionListener,
		AbstractPlayer.ReadyListener, AbstractPlayer.ErrorListener, WaveformView.WaveformListener {
	private final static String LOG_TAG = "MakeRingRecordFragment";
	/**
	 * Message ids for MessageHandler; each what value selects one case in handleMessage, so they
	 * must stay distinct.
	 */
	private static final int MSG_PLAY_ERROR = 55;
	private static final int MSG_FILE_READY = 56;
	private static final int MSG_UPDATE_PROGRESS = 57;
	private static final int MSG_RECORD_STATE = 58;
	private static final int MSG_TIME_LIMIT = 59;

	private View bottomControl;
	private View recControls;    // 显示录音相关控制的control
	private View editControls;    // 显示编辑相关的按钮

	private ImageButton recordButton;
	private ImageButton pauseButton;
	private Button leftButton;
	private Button rightButton;

	private ImageButton playButton;  // rec 模式
	private ImageButton editButton;
	private ImageButton playEditButton; // edit 模式

	private Button adjustBackStartButton;
	private Button adjustForwardStartButton;
	private Button adjustBackEndButton;
	private Button adjustForwardEndButton;
	private Button setEndButton;
	private Button setStartButton;

	private WaveformView waveformView;
	private Chronometer chronometer;

	/**
	 * The range bar works in pixels from 0 to the container width. rangeMinPx and rangeMaxPx
	 * remember the last thumb values seen by RangeChangeListener, so it can tell which thumb
	 * moved. rangeWidthPx converts pixels to ratios.
	 */
	RangeSeekBar<Integer> rangeSeekBar;
	private int rangeMinPx;
	private int rangeMaxPx;
	private int rangeWidthPx;
	private ViewGroup rangeSeekBarContainer;

	private MediaPlayer mediaPlayer;
	/**
	 * playStartPos and playEndPos are milliseconds in the whole recording. playOffset is the
	 * position that the MediaPlayer's own zero maps to: playStartPos when only a byte subset was
	 * loaded, otherwise 0. The absolute position is therefore getCurrentPosition() + playOffset.
	 */
	private int playStartPos;
	private int playEndPos;
	private int playOffset;

	/**
	 * Selection as fractions of the total duration; the adjust and set handlers keep 0 <= normMin
	 * <= normMax <= 1.
	 */
	private float normMin = 0f;
	private float normMax = 1f;

	private float touchX;
	private long lastTouchTime;

	/**
	 * Selection in waveform pixels; startPos is also where both play buttons start playback.
	 */
	private int startPos;
	private int endPos;

	private boolean isPlaying;
	boolean hasPendingChange;
	/**
	 * Written by the background thread started in onCreate; only when true does startPlayback try
	 * to load just the needed byte range.
	 */
	private boolean seekSupported;
	/**
	 * Set by every stopPlayback, which lets set-start read the paused MediaPlayer's position after
	 * playback has stopped.
	 */
	private boolean isPausedPlayback;

	private MessageHandler messageHandler;
	private Timer timer;
	private PlayerManager recordManager;
	private TextView instructionText;
	private TextView bubbleTipsText;
	private TextView playInstruction;
	private TextView playEditInstruction;
	private TextView editInstruction;

	private OnRingRecordListener statusListener;

	/**
	 * Screen modes. onCreate turns nothing into record unless setRecordState chose another mode
	 * first.
	 */
	public static enum RecordState {
		record, recording, rec_pause, edit, song_edit, nothing
	}

	/**
	 * bufferSeconds sets how many steps the transition animations take; sampleRate is the sample
	 * count the animations compare against the recording's total sample count.
	 */
	final private int bufferSeconds = 5;
	final private int sampleRate = 11025;
	private RecordState recordState = RecordState.nothing;
	private boolean isRecording;
	/**
	 * -1 means no limit; otherwise it comes from the "timelimit" argument and is compared with
	 * recorder progress in ms.
	 */
	private int timeLimit = -1;

	public MakeRingRecordFragment() {
		// Required empty public constructor
	}

	/**
	 * Returns the adjust-button step in ms, larger for longer recordings. The adjust handlers
	 * divide it by the duration to get a ratio step. For example, a 45 000 ms recording takes the
	 * >30000 branch and gets 200 ms, a ratio step of about 0.0044.
	 */
	private int getAdjustStep() {
		int totalTime = WavDataProcess.getInstance().getDurationMs();
		if (totalTime > 180000) {
			// > 3分
			return 500;
		} else if (totalTime > 120000) {
			// > 2分
			return 400;
		} else if (totalTime > 60000) {
			// > 1分
			return 300;
		} else if (totalTime > 30000) {
			// > 30秒
			return 200;
		} else if (totalTime > 10000) {
			// >10秒
			return 100;
		} else if (totalTime > 5000) {
			// >5秒
			return 50;
		} else {
			return 25;
		}
	}

	/**
	 * Pauses rather than releases the MediaPlayer, so set-start and set-end can still read its
	 * position. Clears the playhead (-1) and restores the play label and icon. It is also
	 * installed as the MediaPlayer completion callback.
	 */
	private synchronized void stopPlayback() {
		if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}

		waveformView.setPlayback(-1);
		isPlaying = false;
		isPausedPlayback = true;

		playInstruction.setText(R.string.pre_listen);
		playEditInstruction.setText(R.string.pre_listen);
		updatePlayButtonImages();
	}

	/**
	 * Acts as a toggle: a call while playing only stops. The pixel startXPos is converted to ms
	 * and the end is chosen by where it lies. Before the selection it plays up to the selection
	 * start; inside it, up to the selection end; past it, to the end of the file. Example: width
	 * 1000 px, 20 000 ms, startPos 200, endPos 800, start at 500 gives 10 000 to 16 000 ms.
	 */
	private synchronized void startPlayback(int startXPos) {
		if (isPlaying) {
			stopPlayback();
			return;
		}

		isPausedPlayback = false;
		// mediaPlayer is created on the thread started in onCreate, so a request before that
		// thread finishes just returns.
		if (mediaPlayer == null) {
			// we are not ready for playback yet (media player is being
			// created);
			return;
		}
		try {
			int wavData = WavDataProcess.getInstance().getDurationMs();

			playStartPos = (int) (((float) startXPos / waveformView.getWidth()) * wavData);
			if (startXPos < startPos) {
				playEndPos = (int) (((float) startPos / waveformView.getWidth()) * wavData);
			} else {
				if (startXPos > endPos) {
					playEndPos = wavData;
				} else {
					playEndPos = (int) (((float) endPos / waveformView.getWidth()) * wavData);
				}
			}

			playOffset = 0;

			int startByte = WavDataProcess.getInstance().msToSamplePos(playStartPos);
			int endByte = WavDataProcess.getInstance().msToSamplePos(playEndPos);
			File f = new File(WavDataProcess.getInstance().getFilePath());

			// With seek support, the MediaPlayer gets only the file bytes between the two sample
			// positions, so its zero is playStartPos and playOffset records that. If that setup
			// throws, the whole file is loaded and playOffset goes back to 0.
			if (seekSupported && (startByte >= 0) && (endByte >= 0)) {
				try {
					mediaPlayer.reset();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					FileInputStream subsetInputStream = new FileInputStream(f.getAbsolutePath());
					try {
						mediaPlayer.setDataSource(subsetInputStream.getFD(), startByte, endByte - startByte);
					} finally {
						subsetInputStream.close();
					}
					mediaPlayer.prepare();
					playOffset = playStartPos;
				} catch (Exception e) {
					System.out.println("Exception trying to play file subset");
					mediaPlayer.reset();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mediaPlayer.setDataSource(f.getAbsolutePath());
					mediaPlayer.prepare();
					playOffset = 0;
				}
			} else {
				// Whole-file load: playOffset stays 0 and the seekTo below moves to playStartPos.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(WavDataProcess.getInstance().getFilePath());
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.prepare();
			}
			// Fires when the loaded data ends, which is the span end for a subset load or the file
			// end otherwise.
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public synchronized void onCompletion(MediaPlayer mp) {
					stopPlayback();
				}
			});
			isPlaying = true;

			playInstruction.setText(R.string.pause);
			playEditInstruction.setText(R.string.pause);
			// Only a whole-file load needs seeking; a subset already begins at playStartPos.
			if (playOffset == 0) {
				mediaPlayer.seekTo(playStartPos);
			}

			mediaPlayer.start();
			// Draws the first playhead at once; later positions come from onRedraw and the button
			// handlers.
			updatePlaybackPosition();
			updatePlayButtonImages();
		} catch (Exception e) {
			// Any failure while preparing or starting shows an error dialog whose buttons only
			// dismiss it.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setMessage(R.string.play_error)
					.setTitle(R.string.hint).setIcon(android.R.drawable.ic_dialog_alert)
					.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
			builder.show();
		}
	}

	/**
	 * Pushes normMin to the range bar and to WavDataProcess's start ratio. It then takes the bar's
	 * pixel value as startPos and moves the waveform marker. forcePreviewUpdate only decides
	 * whether running playback is stopped first; set-start passes false so playback keeps running.
	 */
	private void applyMinSelection(boolean forcePreviewUpdate) {
		if (isPlaying && forcePreviewUpdate) {
			stopPlayback();
		}
		rangeSeekBar.setNormalizedMinValue(normMin);
		WavDataProcess.getInstance().setStartRatio(normMin);
		startPos = rangeSeekBar.getSelectedMinValue();
		waveformView.setStartPos(startPos);
		updateAdjustButtons();
	}

	/**
	 * Same steps for the end edge: normMax goes to the bar, the end ratio, endPos and the waveform
	 * end marker.
	 */
	private void applyMaxSelection(boolean forcePreviewUpdate) {
		if (isPlaying && forcePreviewUpdate) {
			stopPlayback();
		}

		rangeSeekBar.setNormalizedMaxValue(normMax);
		WavDataProcess.getInstance().setEndRatio(normMax);
		endPos = rangeSeekBar.getSelectedMaxValue();
		waveformView.setEndPos(endPos);
		updateAdjustButtons();
	}

	/**
	 * Enables only the pair of adjust buttons for the thumb that has focus.
	 */
	private void updateAdjustButtons() {

		if (rangeSeekBar.getFocusThumb().equals(RangeSeekBar.Thumb.MIN)) {
			adjustBackStartButton.setEnabled(true);
			adjustForwardStartButton.setEnabled(true);
			adjustBackEndButton.setEnabled(false);
			adjustForwardEndButton.setEnabled(false);
		} else {
			adjustBackStartButton.setEnabled(false);
			adjustForwardStartButton.setEnabled(false);
			adjustBackEndButton.setEnabled(true);
			adjustForwardEndButton.setEnabled(true);
		}
	}

	/**
	 * 暂停录音后的显示状态
	 */
	private void showRecordPausedState() {
		// Unlike applyRecordState(rec_pause), leaves the play and edit buttons' visibility as it
		// was and refreshes the waveform. It is used when leaving edit mode.
		recControls.setVisibility(View.VISIBLE);
		editControls.setVisibility(View.INVISIBLE);
		instructionText.setVisibility(View.INVISIBLE);
		bottomControl.setVisibility(View.VISIBLE);
		rangeSeekBarContainer.setVisibility(View.INVISIBLE);
		bubbleTipsText.setVisibility(View.INVISIBLE);
		waveformView.setVisibility(View.VISIBLE);
		waveformView.setDrawState(WaveformView.DrawState.rec_pause);
		updatePlaybackPosition();

		leftButton.setText(R.string.delete);
		rightButton.setText("下一步");

		recordState = RecordState.rec_pause;
		statusListener.setStatusText(this.getResources().getString(R.string.pause));
	}

	/**
	 * Stores the mode and sets visibility for it; views a case leaves out keep what the previous
	 * mode gave them. nothing changes no view. Every other case reports a status string, so
	 * statusListener must already be set by onAttach.
	 */
	private void applyRecordState(RecordState state) {
		recordState = state;
		switch (state) {
		case nothing:
			break;
		case record: //录音前的界面状态
			recControls.setVisibility(View.VISIBLE);
			editControls.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.INVISIBLE);
			playInstruction.setVisibility(View.INVISIBLE);
			playEditInstruction.setVisibility(View.INVISIBLE);
			editInstruction.setVisibility(View.INVISIBLE);
			editButton.setVisibility(View.INVISIBLE);
			rangeSeekBarContainer.setVisibility(View.INVISIBLE);
			instructionText.setVisibility(View.VISIBLE);
			bottomControl.setVisibility(View.INVISIBLE);
			bubbleTipsText.setVisibility(View.VISIBLE);
			waveformView.setVisibility(View.INVISIBLE);
			statusListener.setStatusText(this.getResources().getString(R.string.record));
			break;
		case recording: //录音时的界面状态
			recControls.setVisibility(View.VISIBLE);
			editControls.setVisibility(View.INVISIBLE);
			playButton.setVisibility(View.INVISIBLE);
			playInstruction.setVisibility(View.INVISIBLE);
			playEditInstruction.setVisibility(View.INVISIBLE);
			editInstruction.setVisibility(View.INVISIBLE);
			editButton.setVisibility(View.INVISIBLE);
			rangeSeekBarContainer.setVisibility(View.INVISIBLE);
			instructionText.setVisibility(View.INVISIBLE);
			bottomControl.setVisibility(View.INVISIBLE);
			bubbleTipsText.setVisibility(View.INVISIBLE);
			waveformView.setVisibility(View.VISIBLE);
			waveformView.setDrawState(WaveformView.DrawState.recording);
			statusListener.setStatusText(this.getResources().getString(R.string.recording));
			break;
		case rec_pause:  //录音暂停后的界面状态
			recControls.setVisibility(View.VISIBLE);
			editControls.setVisibility(View.INVISIBLE);
			instructionText.setVisibility(View.INVISIBLE);
			bottomControl.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.VISIBLE);
			playInstruction.setVisibility(View.VISIBLE);
			playEditInstruction.setVisibility(View.VISIBLE);
			editButton.setVisibility(View.VISIBLE);
			editInstruction.setVisibility(View.VISIBLE);
			rangeSeekBarContainer.setVisibility(View.INVISIBLE);
			bubbleTipsText.setVisibility(View.INVISIBLE);
			waveformView.setVisibility(View.VISIBLE);
			waveformView.setDrawState(WaveformView.DrawState.rec_pause);
			leftButton.setText(R.string.delete);
			rightButton.setText("下一步");
			statusListener.setStatusText(this.getResources().getString(R.string.pause));
			break;
		case edit:
			editControls.setVisibility(View.VISIBLE);
			recControls.setVisibility(View.INVISIBLE);
			bottomControl.setVisibility(View.VISIBLE);
			rangeSeekBarContainer.setVisibility(View.VISIBLE);
			instructionText.setVisibility(View.INVISIBLE);
			bubbleTipsText.setVisibility(View.INVISIBLE);
			waveformView.setVisibility(View.VISIBLE);
			waveformView.setDrawState(WaveformView.DrawState.edit_pause);
			leftButton.setText(R.string.restore);
			rightButton.setText("下一步");
			statusListener.setStatusText(this.getResources().getString(R.string.edit));
			break;

		case song_edit:
			editControls.setVisibility(View.VISIBLE);
			recControls.setVisibility(View.INVISIBLE);
			bottomControl.setVisibility(View.VISIBLE);
			rangeSeekBarContainer.setVisibility(View.VISIBLE);
			instructionText.setVisibility(View.INVISIBLE);
			bubbleTipsText.setVisibility(View.INVISIBLE);
			// Only song_edit shows the chronometer here; in the recording flow it appears when the
			// recorder reports Start.
			chronometer.setVisibility(View.VISIBLE);
			waveformView.setVisibility(View.VISIBLE);
			waveformView.setDrawState(WaveformView.DrawState.edit_pause);
			leftButton.setText(R.string.back);
			rightButton.setText("下一步");
			statusListener.setStatusText(this.getResources().getString(R.string.edit));
			break;
		}
	}

	/**
	 * 暂停界面动画的绘制
	 */
	public void drawPauseAnimation() {
		Logger.v(LOG_TAG, "pauseAnimationDraw in");
		// The waveform is in animation mode only for the loop below and returns to rec_pause after
		// it.
		waveformView.setDrawState(WaveformView.DrawState.animation);
		long counter = WavDataProcess.getInstance().getTotalSampleCount();
		// With more than sampleRate samples, the pen steps down from the last block index in
		// strides of about a fifth, and the final frame is always at 0. Example with 103 blocks:
		// the stride is 20.6, and integer truncation gives pens 103, 82, 61, 40 and 19. At 19 the
		// pen is below one stride, so a frame is drawn at 0 and the loop stops.
		if (counter > sampleRate) {
			counter -= sampleRate;
			int pause_Number = (int) counter / WavDataProcess.getInstance().getBlockSize();
			int pause_pen = pause_Number;
			while (pause_pen >= 0) {
				waveformView.drawAt(waveformView.getWidth(), pause_pen);
				// A pen between 0 and one stride would be skipped past 0, so a last frame is drawn
				// at 0 here.
				if (pause_pen < (float) pause_Number / bufferSeconds && pause_pen > 0) {
					waveformView.drawAt(waveformView.getWidth(), 0);
					updatePlaybackPosition();
					break;
				}
				// 步长至少为1，避免死循环
				pause_pen -= Math.max(1f, (float) pause_Number / bufferSeconds);
				updatePlaybackPosition();
			}
		} else {
			// With at most sampleRate samples, the recording fills length = counter / sampleRate ×
			// width, and bufferSeconds + 1 frames step from length to the full width. Example:
			// width 1000 and counter 5 512 give length ≈ 500, add 100 and frames at 500, 600 …
			// 1000.
			float length = (counter / ((float) sampleRate))
					* waveformView.getWidth();
			float add = (waveformView.getWidth() - length) / bufferSeconds;
			for (int i = 0; i < bufferSeconds + 1; i++) {
				waveformView.drawAt(length + i * add, 0);
				updatePlaybackPosition();
			}
		}
		waveformView.setDrawState(WaveformView.DrawState.rec_pause);
		Logger.v(LOG_TAG, "pauseAnimationDraw out");
	}

	/**
	 * 录音界面动画的绘制
	 */
	public void drawRecordAnimation() {
		Logger.v(LOG_TAG, "recordAnimationDraw in");
		waveformView.setDrawState(WaveformView.DrawState.animation);
		long counter = WavDataProcess.getInstance().getTotalSampleCount();
		// Reverse of the pause animation. Under sampleRate samples, bufferSeconds frames step from
		// the full width down toward length, stopping one step before it. Otherwise the pen rises
		// from 0 toward the last block index.
		if (counter < sampleRate) {
			float length = (counter / ((float) sampleRate))
					* waveformView.getWidth();
			float add = (waveformView.getWidth() - length) / bufferSeconds;
			for (int i = 0; i < bufferSeconds; i++) {
				waveformView.drawAt(waveformView.getWidth() - i * add, 0);
				updatePlaybackPosition();
			}
		} else {
			counter -= sampleRate;
			int animation_Number = (int) (counter / WavDataProcess.getInstance().getBlockSize());
			int animation_pen = 0;
			// animation_pen is an int, so each += truncates. With 103 blocks the stride is 20.6
			// and the pens are 0, 20, 40, 60, 80 and 100, after which 120 ends the loop.
			while (animation_pen <= animation_Number) {
				waveformView.drawAt(waveformView.getWidth(), animation_pen);
				// 步长至少为1，避免死循环
				animation_pen += Math.max(1f, (float) animation_Number / bufferSeconds);
				updatePlaybackPosition();
			}
		}
		waveformView.setDrawState(WaveformView.DrawState.recording);
		Logger.v(LOG_TAG, "recordAnimationDraw out");
	}

	/**
	 * While playing, converts the MediaPlayer position plus playOffset into a pixel playhead. For
	 * example, 12 000 of 20 000 ms on a 1000 px view gives px 600. Stopping once pos reaches
	 * playEndPos is what ends a whole-file load at the span end. It always invalidates, so the
	 * recording and animation paths also use it to redraw.
	 */
	private void updatePlaybackPosition() {
		if (isPlaying) {
			int pos = mediaPlayer.getCurrentPosition() + playOffset;
			int px = (int) (((float) pos / WavDataProcess.getInstance().getDurationMs()) * waveformView.getWidth());
			waveformView.setPlayback(px);
			if (pos >= playEndPos) {
				stopPlayback();
			}
		}

		waveformView.invalidate();
	}

	/**
	 * The play and play-edit buttons always show the same icon: pause while playing, play
	 * otherwise.
	 */
	private void updatePlayButtonImages() {
		if (isPlaying) {
			playButton.setImageResource(R.drawable.btn_rec_play_pause_states);
			playEditButton.setImageResource(R.drawable.btn_rec_play_pause_states);
		} else {
			playButton.setImageResource(R.drawable.btn_rec_play_states);
			playEditButton.setImageResource(R.drawable.btn_rec_play_states);
		}
	}

	@Override
	public void onTouchDown(float x) {
		// Start point and time of the touch, read later by onTap.
		touchX = x;
		lastTouchTime = System.currentTimeMillis();
	}

	@Override
	public void onScroll(float dx) {
	}

	@Override
	public void onTap() {
		// 按下后300毫秒内抬起视为点击
		if (System.currentTimeMillis() - lastTouchTime < 300) {

			// While playing, a tap inside the current play span seeks there; playOffset is
			// subtracted to get the MediaPlayer's own time. A tap outside the span stops playback.
			// When not playing, the tap x becomes the playback start, and startPlayback's rules
			// choose the end.
			if (isPlaying) {
				int seekMsec = (int) ((touchX / waveformView.getWidth()) * WavDataProcess.getInstance().getDurationMs());
				if ((seekMsec >= playStartPos) && (seekMsec < playEndPos)) {
					mediaPlayer.seekTo(seekMsec - playOffset);
				} else {
					stopPlayback();
				}
			} else {
				startPlayback( (int) touchX);
			}
		}
	}

	@Override
	public void onRedraw() {
		// Refresh is only needed while something is moving: recording or playback.
		if (isRecording || isPlaying) {
			updatePlaybackPosition();
		}
	}

	@Override
	public void onStateChanged(ObservablePlayer player, ObservablePlayer.PlayerState state) {
		Logger.d(LOG_TAG, "record state changed:" + state);
		// Only the player is forwarded. handleMessage reads its state when the message is handled,
		// which may differ from the state passed here.
		Message msg = new Message();
		msg.what = MSG_RECORD_STATE;
		msg.obj = player;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onProgress(ObservablePlayer player, long millis) {

		Logger.d(LOG_TAG, "timelimit:" + timeLimit + "record duration:" + millis);

		// Without a limit every progress report is ignored.
		if(timeLimit == -1){
			return;
		}

		// Integer millis above timeLimit - 1 means millis >= timeLimit. For example, a 30 000
		// limit triggers at 30 000, and every later report posts again.
		if (millis > timeLimit - 1) {

			messageHandler.sendMessage(messageHandler.obtainMessage(MSG_TIME_LIMIT));
		}

	}

	@Override
	public void onReady(AbstractPlayer player) {
		Message msg = new Message();
		msg.what = MSG_FILE_READY;
		msg.obj = player;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onCompletion(AbstractPlayer player) {
	}

	@Override
	public boolean onError(AbstractPlayer player, int what, int extra) {
		// The handler answers MSG_PLAY_ERROR with a toast and shows the play buttons and labels
		// again.
		messageHandler.sendEmptyMessage(MSG_PLAY_ERROR);
		return false;
	}

	/**
	 * Only stores the mode and touches no view. Called before onCreate, it survives because
	 * onCreate only replaces nothing, and onCreateView then applies it.
	 */
	public void setRecordState(RecordState state) {
		this.recordState = state;
	}

	/**
	 * Host callbacks: onNextStep is called by the right button, and setStatusText shows the mode
	 * label set by applyRecordState.
	 */
	public interface OnRingRecordListener {

		void onNextStep();

		void setStatusText(String text);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Every mode change calls statusListener, so an activity without the interface fails
			// here with a clearer message.
			statusListener = (OnRingRecordListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
			throw new ClassCastException(activity.toString() + " must implents OnRingRecordListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.d(LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle!=null) {
			// A missing key leaves -1, meaning no limit.
			timeLimit = bundle.getInt("timelimit", -1);
		}

		// The manager is a shared instance; these listeners are removed again in onDestroy.
		recordManager = PlayerManager.getInstance();
		recordManager.addStateListener(this);
		recordManager.addProgressListener(this);

		if(recordState.equals(RecordState.nothing)){
			recordState = RecordState.record;
		}

		messageHandler = new MessageHandler();

		timer = new Timer();

		isPlaying = false;  //在播放
		isRecording = false; //录音中
		startPos = 0;  //选择的起始位置
		normMax = 1f;  //归一化的范围
		normMin = 0f;

		// Until the thread below finishes, seekSupported is false and mediaPlayer is null;
		// startPlayback and set-start/set-end check for the null.
		seekSupported = false;
		new Thread() {
			@Override
			public void run() {
				seekSupported = PlayerSettings.isSeekSupported(getActivity().getPreferences(Activity.MODE_PRIVATE));
				System.out.println("Seek test done, creating media player.");
				mediaPlayer = new MediaPlayer();
			}
		}.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/*
		 *  加载布局文件
		 */

		Logger.d(LOG_TAG, "onCreateView");
		View v = inflater.inflate(R.layout.fragment_makering_record, container, false);
		instructionText = (TextView) v.findViewById(R.id.txt_instructions);
		recControls = v.findViewById(R.id.rec_controls);
		editControls = v.findViewById(R.id.edit_controls);

		/*
		 * 获取按钮抽象实例并赋予相应功能
		 */
		ButtonClickListener buttonListener = new ButtonClickListener();

		recordButton = (ImageButton) recControls.findViewById(R.id.btn_rec_record);
		recordButton.setOnClickListener(buttonListener);

		pauseButton = (ImageButton) recControls.findViewById(R.id.btn_rec_pause);
		pauseButton.setOnClickListener(buttonListener);

		playButton = (ImageButton) recControls.findViewById(R.id.btn_play);
		playInstruction = (TextView) recControls.findViewById(R.id.tv_play_inst);

		playButton.setOnClickListener(buttonListener);

		editButton = (ImageButton) recControls.findViewById(R.id.btn_edit);
		editInstruction = (TextView) recControls.findViewById(R.id.tv_edit_inst);
		editButton.setOnClickListener(buttonListener);

		playEditButton = (ImageButton) editControls.findViewById(R.id.btn_play_edit);
		playEditInstruction = (TextView) editControls.findViewById(R.id.tv_play_edit_inst);
		playEditButton.setOnClickListener(buttonListener);

		adjustBackStartButton = ((Button) editControls.findViewById(R.id.ibtn_adjust_back_start));
		adjustBackStartButton.setOnClickListener(buttonListener);

		adjustForwardStartButton = ((Button) editControls.findViewById(R.id.ibtn_adjust_forward_start));
		adjustForwardStartButton.setOnClickListener(buttonListener);

		adjustBackEndButton = ((Button) editControls.findViewById(R.id.ibtn_adjust_back_end));
		adjustBackEndButton.setOnClickListener(buttonListener);

		adjustForwardEndButton = ((Button) editControls.findViewById(R.id.ibtn_adjust_forward_end));
		adjustForwardEndButton.setOnClickListener(buttonListener);

		setEndButton = ((Button) editControls.findViewById(R.id.ibtn_set_end));
		setEndButton.setOnClickListener(buttonListener);

		setStartButton = ((Button) editControls.findViewById(R.id.ibtn_set_start));
		setStartButton.setOnClickListener(buttonListener);

		bottomControl = v.findViewById(R.id.bottom_control);
		leftButton = (Button) bottomControl.findViewById(R.id.btn_left);
		leftButton.setOnClickListener(buttonListener);

		rightButton = (Button) bottomControl.findViewById(R.id.btn_right);
		rightButton.setOnClickListener(buttonListener);

		chronometer = (Chronometer) v.findViewById(R.id.chronometer);
		chronometer.setVisibility(View.INVISIBLE);

		waveformView = (WaveformView) v.findViewById(R.id.gauge_holder);
		waveformView.setVisibility(View.INVISIBLE);

		bubbleTipsText = (TextView) v.findViewById(R.id.tv_rec_bubble_tips);

		// The bar's pixel range is the container's width at this moment. endPos is set to that
		// width only while it is 0, as on first creation or after onDestroy.
		rangeSeekBar = new RangeSeekBar<Integer>(0, container.getWidth(), getActivity());

		rangeWidthPx = container.getWidth();
		if (endPos == 0) {
			endPos = rangeWidthPx;
		}

		rangeMinPx = 0;
		rangeMaxPx = container.getWidth();

		rangeSeekBar.setOnRangeSeekBarChangeListener(new RangeChangeListener());
		rangeSeekBar.setNotifyWhileDragging(true);

		rangeSeekBarContainer = (ViewGroup) v.findViewById(R.id.range_seek_bar);
		rangeSeekBarContainer.addView(rangeSeekBar);

		// Runs on the timer's thread every 500 ms and only posts a message, so the chronometer
		// work runs in the handler.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				messageHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
			}
		}, 0L, (long) 500);
		waveformView.setListener(this);
		waveformView.setWavDataProcess(WavDataProcess.getInstance());

		// Views start in the mode chosen in onCreate or by setRecordState.
		applyRecordState(recordState);
		return v;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.d(LOG_TAG, "onDestroy");
		// Unregisters from the shared recorder before the fragment goes away.
		if (recordManager != null) {
			recordManager.removeProgressListener(this);
			recordManager.removeStateListener(this);
			recordManager.start();
		}
		normMax = 1f;
		normMin = 0f;
		startPos = 0;
		endPos = 0;
		// Stops the progress ticks; removing pending messages below keeps queued ticks or recorder
		// messages from reaching this fragment's views afterwards.
		timer.cancel();
		if (mediaPlayer != null) {
			isPlaying = false;
			mediaPlayer.release();
			mediaPlayer = null;
		}
		WavDataProcess.getInstance().release();
		if (messageHandler != null) {
			messageHandler.removeCallbacksAndMessages(null);
		}

	}

	@Override
	public void onDestroyView() {
		Logger.d(LOG_TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		Logger.d(LOG_TAG, "onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		Logger.d(LOG_TAG, "onStop");
		super.onStop();
	}

	class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_rec_record:
				//重新录音
				if (!PlayerManager.getInstance().getState().equals(ObservablePlayer.PlayerState.Pause)) {
					PlayerManager.getInstance().stopPlayback();
					WavDataProcess.getInstance().reset();
					resetSelection();

					if (recordManager.getErrorCode() <= 0) {
						//提示错误信息
						new MessageDialog.AlertDialogBuilder(getActivity())
								.setTitle(R.string.hint)
								.setMessage("初始化录音模块出错，1.请检查手机录音功能是否被别的软件占用。2.请在手机的权限管理中允许铃声多多的录音权限。")
								.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
								.create().show();
						return;
					}

					//开始录音更改按钮状态
					MobclickAgent.onEvent(getActivity(), "RECORD_RING");
				} else {
					//暂停后继续录音
					//如果暂停时在播放，则停止播放
					if (isPlaying) {
						stopPlayback();
					}

					drawRecordAnimation();
					recordManager.stop();
				}
				// Both branches end in recording mode; isRecording makes onRedraw keep refreshing
				// the waveform.
				applyRecordState(RecordState.recording);
				isRecording = true;
				updatePlaybackPosition();
				break;
			case R.id.btn_rec_pause:
				// The same steps run for MSG_TIME_LIMIT: switch to rec_pause, clear isRecording,
				// then play the pause animation.
				recordManager.getAudioSessionId();
				applyRecordState(RecordState.rec_pause);
				isRecording = false;
				drawPauseAnimation();
				break;
			case R.id.btn_play:

				// Plays from the selection start. Because startPlayback toggles, the draw state is
				// read from isPlaying afterwards.
				startPlayback(startPos);
				waveformView
						.setDrawState(isPlaying ? WaveformView.DrawState.listen_play : WaveformView.DrawState.listen_pause);
				break;
			case R.id.btn_edit:
				applyRecordState(RecordState.edit);
				updatePlaybackPosition();
				break;
			case R.id.btn_play_edit:
				startPlayback(startPos);
				waveformView
						.setDrawState(isPlaying ? WaveformView.DrawState.edit_play : WaveformView.DrawState.edit_pause);
				break;
			// Both back buttons raise the focused edge's ratio by one step: MIN raises normMin up
			// to at most normMax, and MAX raises normMax up to at most 1. A zero duration leaves
			// the selection unchanged.
			case R.id.ibtn_adjust_back_start:
			case R.id.ibtn_adjust_back_end:
				if (isPlaying) {
					stopPlayback();
				}

				int totalDuration = WavDataProcess.getInstance().getDurationMs();
				if (totalDuration == 0) {
					break;
				}

				if (rangeSeekBar.getFocusThumb().equals(RangeSeekBar.Thumb.MIN)) {
					normMin += (float) getAdjustStep() / totalDuration;
					if (normMin >= normMax) {
						normMin = normMax;
					}
					applyMinSelection(true);

					Logger.i(LOG_TAG, "back_adjust, new max value:" + normMax);
				} else {
					normMax += (float) getAdjustStep() / totalDuration;
					if (normMax > 1) {
						normMax = 1f;
					}
					applyMaxSelection(true);

					Logger.i(LOG_TAG, "back_adjust, new max value:" + normMax);
				}

				updatePlaybackPosition();

				break;
			// The forward buttons lower the focused edge's ratio by one step. normMin is floored
			// at 0, and normMax is kept at or above normMin.
			case R.id.ibtn_adjust_forward_end:
			case R.id.ibtn_adjust_forward_start:
				if (isPlaying) {
					stopPlayback();
				}

				int totalDuration2 = WavDataProcess.getInstance().getDurationMs();
				if (totalDuration2 == 0) {
					break;
				}

				if (rangeSeekBar.getFocusThumb().equals(RangeSeekBar.Thumb.MIN)) {
					normMin = normMin - (float) getAdjustStep() / totalDuration2;
					if (normMin < 0) {
						normMin = 0f;
					}
					applyMinSelection(true);

					Logger.d(LOG_TAG, "forward_adjust, new min value:" + normMin);
				} else {
					normMax = normMax - (float) getAdjustStep() / totalDuration2;
					if (normMax <= normMin) {
						normMax = normMin;
					}
					applyMaxSelection(true);
					Logger.d(LOG_TAG, "forward_adjust, new max value:" + normMax);
				}
				updatePlaybackPosition();
				break;
			case R.id.ibtn_set_end:
				// Only while playing: playback is stopped first, then the paused position plus
				// playOffset becomes the new end. Example: offset 4 000 + position 3 000 of 20 000
				// ms gives normMax 0.35.
				if (isPlaying && mediaPlayer != null) {
					stopPlayback();
					int duration2 = WavDataProcess.getInstance().getDurationMs();
					int currentPos = playOffset + mediaPlayer.getCurrentPosition();
					if (duration2 != 0) {
						normMax = (float) currentPos / duration2;

						Logger.d(LOG_TAG, "curpos:" + currentPos + " duration:" + duration2 + " set_end:" + normMax);
						if (normMax > 1) {
							normMax = 1f;
						}
						applyMaxSelection(false);
					}
				}
				updatePlaybackPosition();
				break;
			case R.id.ibtn_set_start:
				// Also accepted after a stop through isPausedPlayback, since the paused
				// MediaPlayer keeps its position. If playback is running, it continues because
				// applyMinSelection gets false.
				if ((isPlaying || isPausedPlayback) && mediaPlayer != null) {
					int duration2 = WavDataProcess.getInstance().getDurationMs();
					int currentPos = playOffset + mediaPlayer.getCurrentPosition();
					if (duration2 != 0) {
						normMin = (float) currentPos / duration2;
						if (normMin >= normMax) {
							normMin = normMax;
						}
						Logger.d(LOG_TAG, "curpos:" + currentPos + " duration:" + duration2 + "  nor_start:" + normMin);
						applyMinSelection(false);
					}
				}
				updatePlaybackPosition();
				break;
			case R.id.btn_right:

				// Preview is stopped before handing off to the host's next step.
				if (isPlaying) {
					stopPlayback();
				}

				statusListener.onNextStep();
				break;
			case R.id.btn_left:

				// The action depends on the mode, and each case asks for confirmation. In
				// rec_pause it deletes the recording by releasing the recorder, resetting the data
				// and popping the fragment. In edit it discards the trim by returning to the
				// paused view. In song_edit it releases the player and leaves.
				if (recordState.equals(RecordState.rec_pause)) {
					
					new AlertDialog.Builder(getActivity()).setMessage(R.string.delete_record_confirm)
							.setTitle(R.string.hint).setIcon(android.R.drawable.ic_dialog_alert)
							.setNegativeButton(R.string.cancel, null)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									PlayerManager.getInstance().release();
									WavDataProcess.getInstance().reset();
									recordState = RecordState.record;
									getFragmentManager().popBackStack();
								}
							}).show();
				} else if (recordState.equals(RecordState.edit)) {
					new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.delete_modify_confirm))
							.setTitle(R.string.hint).setIcon(android.R.drawable.ic_dialog_alert)
							.setNegativeButton(R.string.cancel, null)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									showRecordPausedState();
								}
							}).show();
				} else if (recordState.equals(RecordState.song_edit)) {
					new AlertDialog.Builder(getActivity()).setMessage(R.string.edit_quit_confirm).setTitle(R.string.hint)
							.setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton(R.string.cancel, null)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									PlayerManager.getInstance().release();
									WavDataProcess.getInstance().reset();
									getFragmentManager().popBackStack();
								}
							}).show();
				}
				break;
			default:
				break;

			}
		}
	}

	/**
	 * Called while dragging. Each thumb's new pixel value is compared with the last one seen, and
	 * only the thumb that moved updates its ratio, WavDataProcess ratio, position field and
	 * waveform marker. Example: width 1000 and the max dragged to 750 give normMax 0.75.
	 */
	private class RangeChangeListener implements RangeSeekBar.RangeChangeCallback<Integer> {
		@Override
		public void onRangeChanged(RangeSeekBar<?> bar, Integer newMin, Integer newMax) {
			updateAdjustButtons();
			// Unchanged values mean nothing to apply beyond the button enablement above.
			if ((newMax == rangeMaxPx) && (newMin == rangeMinPx)) {
				return;
			}

			Logger.d(LOG_TAG, "min:" + newMin + " max:" + newMax);
			if (isPlaying) {
				stopPlayback();
			}

			if (newMax != rangeMaxPx) {
				rangeMaxPx = newMax;
				normMax = (float) rangeMaxPx / rangeWidthPx;
				WavDataProcess.getInstance().setEndRatio(normMax);
				endPos = newMax;
				waveformView.setEndPos(rangeMaxPx);
				updatePlaybackPosition();
			}
			if (newMin != rangeMinPx) {
				rangeMinPx = newMin;
				normMin = (float) rangeMinPx / rangeWidthPx;
				WavDataProcess.getInstance().setStartRatio(normMin);
				startPos = newMin;
				waveformView.setStartPos(rangeMinPx);
				updatePlaybackPosition();
			}

			// Shows the selection length in seconds, truncated: 40 000 ms with the range 0.25 to
			// 0.75 gives 20.
			chronometer.setDuration((long) (((float) WavDataProcess.getInstance().getDurationMs() / 1000) * (normMax - normMin)));

		}
	}

	/**
	 * A handler that receives messages to make the fragment functions
	 */
	class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PLAY_ERROR:
				Logger.d(LOG_TAG, "wavplayer play error");
				Toast.makeText(getActivity(), R.string.play_error, Toast.LENGTH_SHORT).show();

				playEditButton.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.VISIBLE);
				playInstruction.setVisibility(View.VISIBLE);
				playEditInstruction.setVisibility(View.VISIBLE);
				break;
			case MSG_UPDATE_PROGRESS:
				// While recording, shows the total recorded seconds. Otherwise it shows the
				// selection length; the integer division happens first, so 45 500 ms at 0.5 gives
				// 45 × 0.5 = 22. During playback it also shows the seconds played into the span.
				if (recordState.equals(RecordState.recording)) {
					chronometer.setDuration(WavDataProcess.getInstance().getDurationMs() / 1000);
				} else {
					int duration = (int) (WavDataProcess.getInstance().getDurationMs() / 1000
							* (normMax - normMin));
					if(isPlaying && mediaPlayer!=null) {  //播放中
						long offset = mediaPlayer.getCurrentPosition();

						// A whole-file load plays from playStartPos in file time, so subtracting
						// it gives the time into the span; a subset load already counts from 0.
						if(playOffset == 0) {
							offset = offset - playStartPos;
						}

						Logger.d(LOG_TAG, "cur play pos:"+ offset);

						chronometer.setProgress((int) (offset / 1000f), duration);
					} else {
						chronometer.setDuration(duration);
					}
				}
				break;

			case MSG_RECORD_STATE:
				Object obj = msg.obj;
				if (obj != null) {
					// Start swaps the record button for the pause button and reveals the
					// chronometer. Pause, Stop and Error swap them back, and Error also shows a
					// toast.
					PlayerManager manager = (PlayerManager) obj;
					ObservablePlayer.PlayerState state = manager.getState();
					switch (state) {
					case Start:
						chronometer.setVisibility(View.VISIBLE);
						pauseButton.setVisibility(View.VISIBLE);
						recordButton.setVisibility(View.INVISIBLE);
						break;
					case Pause:  //录音暂停
						pauseButton.setVisibility(View.INVISIBLE);
						recordButton.setVisibility(View.VISIBLE);
						break;
					case Stop:  //录音结束
						pauseButton.setVisibility(View.INVISIBLE);
						recordButton.setVisibility(View.VISIBLE);
						break;
					case Error:
						pauseButton.setVisibility(View.INVISIBLE);
						recordButton.setVisibility(View.VISIBLE);

						if (recordManager != null) {
							recordManager.getAudioSessionId();
						}

						Toast.makeText(getActivity(), R.string.record_right_error, Toast.LENGTH_LONG).show();

						break;

					}
				}

				break;

			case MSG_TIME_LIMIT:
				// The limit is reached, so the screen pauses exactly as the pause button does.
				recordManager.getAudioSessionId();
				applyRecordState(RecordState.rec_pause);
				isRecording = false;
				drawPauseAnimation();

				break;
			}

		}
	}

	public boolean isNotRecordState(){
		// True in every mode but record, including nothing.
		return recordState != RecordState.record;
	}

	/**
	 * 重置录音各种信息到初始状态
	 */
	public void resetSelection(){
		normMax = 1f;
		normMin = 0f;
		startPos = 0;
		// endPos returns to the bar's full pixel width and the chronometer to zero.
		endPos = rangeSeekBar.getAbsoluteMaxValue();
		rangeSeekBar.setNormalizedMinValue(normMin);
		rangeSeekBar.setNormalizedMaxValue(normMax);
		rangeMinPx = startPos;
		rangeMaxPx = endPos;
		waveformView.setStartPos(startPos);
		waveformView.setEndPos(endPos);

		chronometer.setDuration(0);
	}

	public boolean handleBackPress() {
		Logger.i("makering", "doBackPressed in " + recordState.toString());
		// Returns true only when the press is consumed, which happens only in edit. song_edit
		// stops preview but still lets the caller handle back.
		switch (recordState) {
		case rec_pause:
			return false;
		case record:
			return false;
		case recording:
			return false;
		case edit:
			showRecordPausedState();
			normMax = 1f;
			normMin = 0f;
			startPos = 0;
			// The full-width selection is restored; applyMaxSelection then replaces endPos with
			// the bar's max pixel value.
			endPos = waveformView.getWidth();

			applyMaxSelection(true);
			applyMinSelection(true);

			return true;
		case song_edit:
			stopPlayback();
			return false;

		}

		return false;
	}
}
