/*
 * A comment observer (OBSERVER_COMMENT) under another name; see CommentView. Notifiers type the
 * observer as either, so every comment observer is a CommentObserver.
 */
package app.ui.view;

public interface CommentObserver extends CommentView {
}
