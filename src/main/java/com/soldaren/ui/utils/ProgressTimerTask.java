/*
 * TimerTask that syncs a CircleProgressBar with the player's playback position. Each run on the
 * timer's thread posts an EventBus.ObserverTask. That task does nothing unless a bar is set and
 * enabled is true, and otherwise sets a 0–100 value based on the player status.
 */
package com.soldaren.ui.utils;

import com.soldaren.player.PlayerService;
import com.soldaren.util.PlayerManager;
import com.soldaren.util.widget.CircleProgressBar;

import app.message.EventBus;

import java.util.TimerTask;

public class ProgressTimerTask extends TimerTask {
	private CircleProgressBar progressBar;
	/**
	 * Checked inside the posted task, not in run itself, so setting it to false also stops tasks
	 * that are already queued.
	 */
	private boolean enabled;

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setProgressBar(CircleProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void run() {
		EventBus.getInstance().post(new EventBus.ObserverTask() {
			@Override
			public void run() {
				if (progressBar == null || !enabled) {
					return;
				}
				int max = 100;
				int progress = 0;
				progressBar.setMax(max);
				PlayerService player = PlayerManager.getInstance().getPlayerService();
				if (player != null) {
					switch (player.getStatus()) {
						case PlayerService.STATUS_PLAYING:
							int total = player.getDuration();
							int cur = player.getCurrentPosition();
							if (total > 0) {
								// The percentage is computed in double before being cut to int.
								// For example, 30000 of 120000 ms gives 25. The total > 0 check
								// avoids dividing by zero before the duration is known.
								progressBar.setProgress((int) (cur * 100.0 / total));
							}
							break;
						case PlayerService.STATUS_COMPLETED:
							progressBar.setProgress(max);
							break;
						case PlayerService.STATUS_STOPPED:
							// Stopped playback resets the bar to 0.
							progressBar.setProgress(progress);
							break;
						default:
							break;
					}
				}
			}
		});
	}
}
