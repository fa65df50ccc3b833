/*
 * A config observer (OBSERVER_CONFIG) under another name; see ConfigEvent.
 */
package app.ui.view;

public interface OptionView extends ConfigEvent {
}
