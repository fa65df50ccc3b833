/*
 * Draws the recorded or loaded sound of the ring editor as a waveform across its width, from the
 * samples WavDataProcess gives (getDrawData resampled to the width). While editing, the parts
 * outside the chosen range (startPos..endPos, in pixels) are dimmed and the playhead is drawn as a
 * line (setPlayback, -1 for none). In the animation state drawAt(x, pen) draws the data from
 * block pen on, squeezed into 0..x. Touches go to WaveformListener: down (x), scroll (dx) and up
 * (tap); after each frame onRedraw lets the editor move the playhead on.
 */
package com.soldaren.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soldaren.duoshow.R;
import com.soldaren.util.WavDataProcess;

public class WaveformView extends View {
	public enum DrawState {
		recording, rec_pause, animation, listen_play, listen_pause, edit_play, edit_pause
	}

	public interface WaveformListener {
		void onTouchDown(float x);

		void onScroll(float dx);

		void onTap();

		void onRedraw();
	}

	private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint maskPaint = new Paint();
	private final Paint linePaint = new Paint();
	private DrawState drawState = DrawState.rec_pause;
	private WavDataProcess wavDataProcess;
	private WaveformListener listener;
	private int startPos;
	private int endPos = -1;
	private int playback = -1;
	private float animationX;
	private int animationPen;
	private float lastX;

	public WaveformView(Context context) {
		this(context, null);
	}

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		wavePaint.setColor(getResources().getColor(R.color.widget_progress_foreground));
		maskPaint.setColor(0x88000000);
		linePaint.setColor(getResources().getColor(R.color.widget_dialog_background));
		linePaint.setStrokeWidth(2);
	}

	public void setListener(WaveformListener listener) {
		this.listener = listener;
	}

	public void setWavDataProcess(WavDataProcess wavDataProcess) {
		this.wavDataProcess = wavDataProcess;
	}

	public void setDrawState(DrawState drawState) {
		this.drawState = drawState;
		invalidate();
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
		invalidate();
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
		invalidate();
	}

	public void setPlayback(int playback) {
		this.playback = playback;
		invalidate();
	}

	/**
	 * 动画：把从第pen块开始的数据画在0到x之间
	 */
	public void drawAt(float x, int pen) {
		animationX = x;
		animationPen = pen;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				listener.onTouchDown(lastX);
				return true;
			case MotionEvent.ACTION_MOVE:
				listener.onScroll(event.getX() - lastX);
				lastX = event.getX();
				return true;
			case MotionEvent.ACTION_UP:
				listener.onTap();
				return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		if (wavDataProcess != null && width > 0) {
			if (drawState == DrawState.animation) {
				drawWave(canvas, wavDataProcess.getDrawData(animationPen, 0, Math.max(1, (int) animationX)), animationX);
			} else {
				drawWave(canvas, wavDataProcess.getDrawData(0, 0, width), width);
			}
		}
		boolean editing = drawState == DrawState.edit_play || drawState == DrawState.edit_pause
				|| drawState == DrawState.listen_play || drawState == DrawState.listen_pause;
		if (editing) {
			int end = endPos < 0 ? width : endPos;
			canvas.drawRect(0, 0, startPos, getHeight(), maskPaint);
			canvas.drawRect(end, 0, width, getHeight(), maskPaint);
			canvas.drawLine(startPos, 0, startPos, getHeight(), linePaint);
			canvas.drawLine(end, 0, end, getHeight(), linePaint);
			if (playback >= 0) {
				canvas.drawLine(playback, 0, playback, getHeight(), wavePaint);
			}
		}
		if (listener != null) {
			listener.onRedraw();
		}
	}

	private void drawWave(Canvas canvas, short[] data, float drawWidth) {
		if (data == null || data.length == 0) {
			return;
		}
		float mid = getHeight() / 2f;
		float step = drawWidth / data.length;
		for (int i = 0; i < data.length; i++) {
			float h = Math.abs(data[i]) / 32768f * mid;
			float x = i * step;
			canvas.drawLine(x, mid - h, x, mid + h, wavePaint);
		}
	}
}
