/*
 * Shows a list of comments, each row with an avatar, name, time, text and upvote count.
 * setComments swaps in a new CommentList and redraws every row. Each holder reads its own item by
 * adapter position and fills the row only if that item is a CommentData. Whether a comment counts
 * as upvoted is read from a stored preference string each time a row is bound, and that choice
 * sets the icon and the count colour.
 */
package com.soldaren.ui.video.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.base.bean.CommentData;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.utils.ImageOptions;
import com.soldaren.util.PrefsHelper;
import com.soldaren.util.widget.ToastUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import app.list.CommentList;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {
	/**
	 * Null until setComments is called; getItemCount reports 0 in that case, so no row is bound
	 * before a list exists.
	 */
	private CommentList comments;
	private Context context;

	public CommentAdapter(Context context) {
		this.context = context;
	}

	@Override
	public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_video_comment, parent, false);
		return new CommentViewHolder(view);
	}

	@Override
	public void onBindViewHolder(CommentViewHolder holder, int position) {
		// The position argument is not passed on; bind reads getAdapterPosition itself and checks
		// it against the list.
		holder.bind();
	}

	public void setComments(@NonNull CommentList comments) {
		this.comments = comments;
		// No per-item diff is available, so every visible row is rebound.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return comments != null ? comments.size() : 0;
	}

	public class CommentViewHolder extends RecyclerView.ViewHolder {
		private ImageView icon;
		private ImageView favButton;
		private TextView userName;
		private TextView commentText;
		private TextView time;
		private TextView favText;

		public CommentViewHolder(View itemView) {
			super(itemView);
			icon = itemView.findViewById(R.id.item_video_comm_icon);
			favButton = itemView.findViewById(R.id.item_video_comm_fav_btn);
			userName = itemView.findViewById(R.id.item_video_comm_user_name);
			commentText = itemView.findViewById(R.id.item_video_comm_comment_text);
			time = itemView.findViewById(R.id.item_video_comm_time);
			favText = itemView.findViewById(R.id.item_video_comm_fav_text);
		}

		private boolean isUpvoted(CommentData data) {
			// The check is a plain substring search over the whole stored string rather than a
			// parsed list of ids, so it matches any stored text that contains this cid.
			String upvoteStr = PrefsHelper.getStringOrDefault(RingDDApp.getContext(), "upvote_comment_list", "");
			return upvoteStr.contains(data.cid);
		}

		public void bind() {
			final int position = getAdapterPosition();
			// getAdapterPosition is -1 while a layout update is pending, and the list may have
			// shrunk since, so out-of-range rows are left as they are.
			if (position < 0 || position >= comments.size()) return;
			Object itemObj = comments.get(position);
			if (itemObj != null && itemObj instanceof CommentData) {
				CommentData commentData = (CommentData) itemObj;
				ImageLoader.getInstance().displayImage(commentData.head_url, icon, ImageOptions.getInstance().getUserHeadOptions());
				time.setText(commentData.createtime);
				userName.setText(commentData.name);
				commentText.setText(commentData.comment);
				// Zero or negative counts both show as "0".
				if (commentData.upvote > 0) favText.setText("" + commentData.upvote);
				else favText.setText("0");
				if (isUpvoted(commentData)) {
					favButton.setImageResource(R.drawable.icon_upvote_pressed);
					favText.setTextColor(RingDDApp.getContext().getResources().getColor(R.color.text_green));
				} else {
					favButton.setImageResource(R.drawable.icon_upvote_normal);
					favText.setTextColor(RingDDApp.getContext().getResources().getColor(R.color.text_gray));
				}

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Shows the position captured when the row was bound, not the row's
						// position at click time.
						ToastUtils.showToast("" + position);
					}
				});
			}
		}
	}
}
