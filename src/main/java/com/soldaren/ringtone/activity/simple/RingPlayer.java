/*
 * Wraps one looping MediaPlayer and tracks a PlayState for the current ring. Apart from setup and
 * release, togglePlay is the entry point: it starts a new ring, pauses, or resumes, depending on
 * whether the tapped ring is current and on the state. Each real state change is reported to the
 * listener together with currentRing. Preparation is asynchronous, so PREPARING becomes PLAY only
 * when the prepared callback arrives. release must be the last call.
 */
package com.soldaren.ringtone.activity.simple;

import android.media.MediaPlayer;

import com.soldaren.base.bean.SimpleRing;

import java.io.IOException;

class RingPlayer {
	private final MediaPlayer mediaPlayer;
	private PlayState state = PlayState.STOP;
	private SimpleRing currentRing;
	private PlayStateListener listener;

	/**
	 * Repeated states are dropped, so the listener hears each state once until it changes.
	 */
	private void setState(PlayState state) {
		if (this.state != state) {
			this.state = state;
			if (listener != null) {
				listener.onStateChanged(currentRing, state);
			}
		}
	}

	RingPlayer() {
		mediaPlayer = new MediaPlayer();
		setupPlayer();
	}

	private void setupPlayer() {
		mediaPlayer.setLooping(true);
		mediaPlayer.setOnPreparedListener(this::onPrepared);
		mediaPlayer.setOnErrorListener(this::onError);
	}

	private void onPrepared(MediaPlayer mediaPlayer) {
		// If the user paused during preparation, the state is PAUSE and the prepared player is not
		// started.
		if (state == PlayState.PREPARING || state == PlayState.PLAY) {
			mediaPlayer.start();
			setState(PlayState.PLAY);
		}
	}

	private boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		setState(PlayState.ERROR);
		return false;
	}

	private void pause() {
		if (mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
		setState(PlayState.PAUSE);
	}

	private void play(SimpleRing ring) {
		currentRing = ring;
		// reset returns the player to idle, which is needed before setDataSource can accept a new
		// URL.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(ring.getUrl());
			mediaPlayer.prepareAsync();
			mediaPlayer.setLooping(true);
			setState(PlayState.PREPARING);
		} catch (IOException e) {
			e.printStackTrace();
			setState(PlayState.ERROR);
		}
	}

	private void resume() {
		// There is nothing to resume without a ring, and a pending prepare starts playback itself.
		if (currentRing == null || state == PlayState.PREPARING) {
			return;
		}

		if (state == PlayState.ERROR || state == PlayState.STOP) {
			play(currentRing);
			return;
		}

		// From PAUSE, the already prepared source is restarted without preparing again.
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			if (this.state != PlayState.PREPARING) {
				setState(PlayState.PLAY);
			}
		}
	}

	void togglePlay(SimpleRing ring) {
		// equals against a null currentRing is false, so the first tap always goes to play.
		boolean playingRing = ring.equals(currentRing);
		if (playingRing) {
			if (state == PlayState.ERROR || state == PlayState.STOP) {
				play(ring);
			} else if (state == PlayState.PLAY || state == PlayState.PREPARING) {
				pause();
			} else {
				resume();
			}
		} else {
			play(ring);
		}
	}

	enum PlayState {
		STOP, PREPARING, PLAY, PAUSE, ERROR
	}

	void release() {
		mediaPlayer.reset();
		mediaPlayer.release();
		listener = null;
	}

	interface PlayStateListener {
		void onStateChanged(SimpleRing ring, RingPlayer.PlayState state);
	}

	void setListener(PlayStateListener listener) {
		this.listener = listener;
	}
}
