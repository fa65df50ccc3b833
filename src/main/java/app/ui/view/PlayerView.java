/*
 * Observer of the player (OBSERVER_PLAY_STATUS). PlayerService notifies onPlayStart, onPlayPause,
 * onProgress and onPlayerState; observers written as PlayStatusObserver, PlayStatusListener or
 * PlayerObserver implement the same four calls under other names, to which these hand on.
 */
package app.ui.view;

import com.soldaren.player.PlayerService;

public interface PlayerView {
	default void onPlayStart(String listId, int index) {
		onSetPlay(listId, index);
	}

	default void onSetPlay(String listId, int index) {
	}

	default void onPlayPause(String listId, int index) {
		onCancelPlay(listId, index);
	}

	default void onCancelPlay(String listId, int index) {
		onCanclePlay(listId, index);
	}

	default void onCanclePlay(String listId, int index) {
	}

	default void onProgress(String listId, int index, int status) {
		onStatusChange(listId, index, status);
	}

	default void onStatusChange(String listId, int index, int status) {
		onPlayUpdate(listId, index, status);
	}

	default void onPlayUpdate(String listId, int index, int status) {
		onListRefresh(listId, index, status);
	}

	default void onListRefresh(String listId, int index, int status) {
	}

	default void onPlayerState(PlayerService.PlayMode mode) {
		onPlayModeChange(mode);
	}

	default void onPlayModeChange(PlayerService.PlayMode mode) {
		onPlayModeChanged(mode);
	}

	default void onPlayModeChanged(PlayerService.PlayMode mode) {
	}
}
