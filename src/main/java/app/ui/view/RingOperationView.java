/*
 * A ring-back tone observer (OBSERVER_CAILING) under another name; see CailingListener.
 */
package app.ui.view;

public interface RingOperationView extends CailingListener {
}
