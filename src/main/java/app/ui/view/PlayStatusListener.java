/*
 * A player observer (OBSERVER_PLAY_STATUS) under another name; see PlayerView.
 */
package app.ui.view;

public interface PlayStatusListener extends PlayerView {
}
