/*
 * A default-call-app observer (OBSERVER_REPLACE_CALL_APP) under another name; see CallAppInfo.
 */
package app.ui.view;

public interface ReplaceCallAppListener extends CallAppInfo {
}
