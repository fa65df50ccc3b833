/*
 * Observer of comments (OBSERVER_COMMENT). Two calls are notified: a comment was tapped
 * (onCommentUpdated, also showCommentMenu, onCommentClicked or onCommentReply) and the comments
 * were changed (onCommentsReset, also onCommentAdded, onCommentCommit, onRefresh or
 * onMenuDismiss); within each the names hand on, in that order, to the next, so a call reaches the
 * first one, from itself on, that an implementor overrides. The other per-comment calls have no
 * notifier.
 */
package app.ui.view;

import com.soldaren.base.bean.CommentData;

public interface CommentView {
	// a comment was tapped
	default void onCommentUpdated(CommentData comment) {
		showCommentMenu(comment);
	}

	default void showCommentMenu(CommentData comment) {
		onCommentClicked(comment);
	}

	default void onCommentClicked(CommentData comment) {
		onCommentReply(comment);
	}

	default void onCommentReply(CommentData comment) {
	}

	// the comments were changed
	default void onCommentsReset() {
		onCommentAdded();
	}

	default void onCommentAdded() {
		onCommentCommit();
	}

	default void onCommentCommit() {
		onRefresh();
	}

	default void onRefresh() {
		onMenuDismiss();
	}

	default void onMenuDismiss() {
	}

	default void onCommentAdded(CommentData comment) {
	}

	default void onCommentRemoved(CommentData comment) {
	}

	default void onCommentDeleted(CommentData comment) {
	}

	default void onCommentDel(CommentData comment) {
	}

	default void onCommentUpVote(CommentData comment) {
	}

	default void onCommentLongPress(CommentData comment) {
	}
}
