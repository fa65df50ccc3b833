/*
 * Observes comment events for a CommentActivity and, when a comment's menu is requested, inflates
 * the choice layout and wires one listener per action. Actions the current user may not use are
 * hidden. Each listener receives this object and reaches the activity through it, sharing its
 * popupWindow, rid and flags. The popup is stored on the activity so the action listeners can
 * dismiss it before acting. Only showCommentMenu does work; the other observer callbacks are
 * empty.
 */
package com.soldaren.ui.user;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.soldaren.base.bean.CommentData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.util.widget.MessageDialog;

import lib.core.module.manager.UserManager;
import app.ui.view.CommentObserver;

class CommentMenuListener implements CommentObserver {
	final CommentActivity activity;

	CommentMenuListener(CommentActivity host) {
		this.activity = host;
	}

	@Override
	public void showCommentMenu(CommentData comment) {
		// Skips the menu when the activity is not resumed, so no dialog is shown over a paused
		// screen.
		if (!activity.isResumed) {
			return;
		}
		// Clears any pending reply message and records this comment as the reply target before the
		// menu opens.
		activity.replyMessage = null;

		// 弹出评论的操作菜单，需要考虑用户的身份
		activity.replyComment = comment;
		// The user info is fetched once and handed to the listeners that need login or admin
		// checks.
		final UserInfo userInfo = UserManager.getInstance().getUserInfo();

		View menu;
		menu = LayoutInflater.from(activity).inflate(R.layout.comment_click_choice, null, false);

		// The reply entry is handled by DismissPopupListener; the comment to reply to is already
		// stored in replyComment.
		menu.findViewById(R.id.answer_comment).setOnClickListener(new DismissPopupListener(this));

		// 歌词不显示回复按钮
		if (comment.islyric == 1) {
			menu.findViewById(R.id.answer_comment).setVisibility(View.GONE);
		}

		menu.findViewById(R.id.share_comment).setOnClickListener(new ShareCommentListener(this, comment));

		View cp = menu.findViewById(R.id.copy_comment);
		// The copy entry is forced visible whatever the layout's default is.
		cp.setVisibility(View.VISIBLE);
		cp.setOnClickListener(new CopyCommentListener(this, comment));

		menu.findViewById(R.id.complain).setOnClickListener(new ComplainClickListener(this, userInfo, comment));

		View delComment = menu.findViewById(R.id.del_comment);

		// 歌词时显示为删除歌词
		if (comment.islyric == 1) {
			((TextView) delComment).setText("删除歌词");
		}

		// Delete shows when the viewer wrote the comment, the activity's isSelf flag is set, or
		// the viewer is a super user. For example, a normal user viewing someone else's comment
		// with isSelf false sees it hidden.
		if (userInfo.getUid().equals(comment.uid) || activity.isSelf || userInfo.isSuperUser()) {
			//用户自己的评论或者是管理员可以删除评论
			delComment.setVisibility(View.VISIBLE);
			delComment.setOnClickListener(new DelCommentClickListener(this, userInfo, comment));
		} else {
			delComment.setVisibility(View.GONE);
		}


		// Block and delete-all need both a super user and non-null userData on the activity; if
		// either is missing, both entries are hidden.
		if (activity.userData != null && userInfo.isSuperUser()) {
			//对于管理员，可以显示拉入黑名单和删除用户所有评论
			menu.findViewById(R.id.blacklist).setOnClickListener(new BlacklistClickListener(this, userInfo, comment));

			// 歌词时显示为删除所有歌词
			if (comment.islyric == 1) {
				TextView tv = (TextView)menu.findViewById(R.id.del_all_comment);
				tv.setText("删除该用户所有歌词");
			}

			menu.findViewById(R.id.del_all_comment).
					setOnClickListener(new DelAllClickListener(this, userInfo, comment));
		} else {
			menu.findViewById(R.id.blacklist).setVisibility(View.GONE);
			menu.findViewById(R.id.del_all_comment).setVisibility(View.GONE);
		}

		// Replaces activity.popupWindow with the new dialog, which is the one the action listeners
		// dismiss.
		activity.popupWindow = new MessageDialog.Builder(activity).setContentView(menu).create();
		activity.popupWindow.show();
	}

	@Override
	public void onCommentLongPress(CommentData comment) {

	}

	@Override
	public void onCommentReply(CommentData comment) {

	}

	@Override
	public void onMenuDismiss() {

	}
}
