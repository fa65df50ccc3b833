/*
 * Shows a paged list of full-screen video rows built from a DDList of RingData and, when ads are
 * on, inserts draw-ad rows at spacings read from ConfigManager. getItemCount, getItemViewType,
 * getVideoPosition and getAdjustedPosition all use the same adStartPosition and adGap layout, so a
 * change to one formula must be matched in the others. Clicks and scroll events go to one
 * VideoPlayListener set through setListener, and the adapter itself only updates views. Partial
 * refreshes use integer payloads that the three-argument onBindViewHolder handles. Preview mode is
 * one flag shared by every row, and super-user status is looked up once and cached; that status
 * turns ads off and shows tag editing and the info text.
 */
package com.soldaren.ui.video.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.like.LikeButton;
import com.like.OnLikeListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.ImageOptions;
import com.soldaren.ui.video.callshow.CallShowManager;
import com.soldaren.util.AppUtils;
import com.soldaren.util.ConfigManager;
import com.soldaren.util.NumberUtils;
import com.soldaren.util.OppoRomUtils;
import com.soldaren.util.StringUtils;
import com.melnodex.duonewslib.widget.FixedImageView;
import com.soldaren.util.widget.PraiseFrameLayout;
import com.umeng.analytics.MobclickAgent;

import app.feedad.AdInteractionListener;
import app.feedad.AdItem;
import app.feedad.RewardAdCallback;
import ad.draw.NativeDrawAd;
import app.log.Logger;
import lib.core.module.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Payload codes read by the three-argument onBindViewHolder; only the first payload in the
	 * list is checked, and it must be an Integer.
	 */
	public static final int PAYLOAD_SCORE = 1;
	public static final int PAYLOAD_TAGS = 2;
	public static final int PAYLOAD_FOLLOW = 3;
	public static final int PAYLOAD_PREVIEW = 4;
	/**
	 * Of these modes, only MODE_RINGTONE changes anything in this code: it selects the ringtone
	 * icon for setRingButton in bind.
	 */
	public static final int MODE_DEFAULT = 0;
	public static final int MODE_CALL_SHOW = 1;
	public static final int MODE_RINGTONE = 2;

	private String logTag = "VideoPlayAdapter";

	/**
	 * Null until isSuperUser first runs, which happens in the constructor; after that the value is
	 * kept for the adapter's lifetime.
	 */
	private Boolean superUserCache;
	/**
	 * Holds OppoRomUtils.getNavigationBarHeight, which is added to the bottom margin of each row's
	 * bottom view.
	 */
	private int statusBarHeight = 0;

	/**
	 * Shared by every VideoViewHolder, so setPreviewMode refreshes all rows rather than one.
	 */
	private boolean previewMode = false;
	/**
	 * Only onPageSelected receives raw adapter positions, which count ad rows. The other position
	 * callbacks receive video indexes into ringList from getVideoPosition.
	 */
	public interface VideoPlayListener {
		void onPageSelected(int position);

		void onLoadMore();
		void onBackClick();
		void onLikeClick(int position);
		void onUnlikeClick(int position);
		void onCommentClick(int position);
		void onShareClick(int position);
		void onDownloadClick(int position);
		void onMoreClick(int position);
		void onDoubleTap(int position);

		void onItemVisible(int position);

		void onUserIconClick(int position);
		void onWallpaperClick();
		void onCategoryChanged(int position, String cate);

		void onListScrolled(RecyclerView recyclerView, int dx, int dy);

		void onNewOrHotChanged(int position, String newOrHot);

		void onPreviewModeChanged(boolean isPreviewMode);

		void onSetButtonClick(View v);
	}

	private DDList ringList;
	private Context context;
	private int mode = MODE_DEFAULT;
	private boolean shareVisible;
	private boolean adEnabled = true;
	/**
	 * One-based adapter row number of the first ad. With the default of 5 plus a constructor
	 * offset of 0, adapter position 4 is the first ad.
	 */
	private int adStartPosition = 5;
	/**
	 * Distance in adapter rows between consecutive ads, so adGap - 1 videos sit between two ads.
	 * It is used as a divisor and modulus, and adGap - 1 is also a divisor, so it needs to be
	 * above 1.
	 */
	private final int adGap;
	private final int adViewType = 1;
	private final int videoViewType = 2;
	private VideoPlayListener listener;

	/**
	 * The adStartPosition argument is an offset added to the configured start row, not the start
	 * row itself.
	 */
	public VideoPlayAdapter(Context context, DDList ringList, boolean adEnabled, int mode, int adStartPosition) {
		this.mode = mode;
		// isSuperUser fills superUserCache here, so later checks see the login state as it was at
		// construction.
		this.adEnabled = adEnabled && !isSuperUser();

		if (this.adEnabled) {
			// Requests a draw ad early so one may already be loaded when AdViewHolder.bindAd
			// registers its callback.
			UserManager.getAdModule().preloadDrawAd();
		}
		adGap = ConfigManager.getInstance().getInt("draw_ad_video_gap", 6);
		this.adStartPosition = ConfigManager.getInstance().getInt("draw_ad_video_start_pos", 5) + adStartPosition;
		this.context = context;
		this.ringList = ringList;

		statusBarHeight = OppoRomUtils.getNavigationBarHeight(context);
	}

	@Override
	public int getItemCount() {

		if (ringList == null || ringList.size() == 0) {
			return 0;
		} else if (adEnabled) {
			// Example with adStartPosition 5 and adGap 6: 10 videos give 10 + 5 / 5 + 1 = 12 rows,
			// with ads at positions 4 and 10 and the last video at 11. Lists shorter than
			// adStartPosition get no ad.
			if (ringList.size() >= adStartPosition) {
				// 视频数加上插入的广告数
				return  (ringList.size() +
						(ringList.size() - adStartPosition) / (adGap - 1) + 1);
			} else {
				return ringList.size();
			}
		} else {
			return ringList.size();
		}
	}

	@Override
	public int getItemViewType(int position) {
		// An ad sits where (position + 1 - adStartPosition) is a multiple of adGap; with 5 and 6
		// that is positions 4, 10, 16, and so on.
		if (adEnabled && position + 1 >= adStartPosition && (position + 1 - adStartPosition) % (adGap) == 0) {
			return adViewType;
		} else {
			Logger.d(logTag, "getItemViewType : normal");
			return videoViewType;
		}
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);
		if (recyclerView == null) {
			return;
		}
		// A new scroll listener is added each time the adapter is attached to a RecyclerView.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			// Running total of vertical scroll. When it returns to exactly 0 the list is back at
			// the top, and page 0 is reported.
			int scrollOffset = 0;

			private boolean isNearEnd(int pos) {
				if (ringList == null || ringList.size() == 0) {
					return false;
				}
				// Compares an adapter position, which counts ad rows, against the number of
				// videos, so with ads on the load-more trigger comes a few rows earlier than three
				// videos from the end.
				return (pos >= ringList.size() - 3);
			}

			@Override
			public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				Logger.d(logTag, "onScrollStateChanged: " + newState);
				// Reports a page only once scrolling settles. The position can be
				// RecyclerView.NO_POSITION when no row is fully visible, and it is passed on
				// unchanged.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					if (layoutManager == null) {
						return;
					}

					int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
					if (listener != null) {
						listener.onPageSelected(pos);
						// Load-more runs only when a listener is set, because it sits inside the
						// listener check.
						if (isNearEnd(pos)) {
							notifyLoadMore();
						}
					}
				}
			}

			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				Logger.d(logTag, "onScrolled: " + dx);
				scrollOffset += dy;
				if (scrollOffset == 0) {
					if (listener != null) {
						listener.onPageSelected(0);
					}
				}
				if (listener != null) {
					listener.onListScrolled(recyclerView, dx, dy);
				}
			}
		});
	}

	private void notifyLoadMore() {
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * Full bind; each holder works out its own data index from its adapter position, so the
	 * position argument is not used.
	 */
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof VideoViewHolder) {
			((VideoViewHolder) holder).bind();
		} else if (holder instanceof AdViewHolder) {
			((AdViewHolder) holder).bindAd();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == adViewType) {
			View adView = LayoutInflater.from(context).inflate(R.layout.item_video_play_ad, parent, false);
			return new AdViewHolder(adView);
		} else {
			View view = LayoutInflater.from(context).inflate(R.layout.item_video_play, parent, false);
			return new VideoViewHolder(view);
		}
	}


	public void setShareVisible(boolean visible) {
		this.shareVisible = visible;
	}

	/**
	 * Maps a video index in ringList to its adapter position by adding the ads before it. With
	 * start 5 and gap 6, index 4 maps to 5, and index 9 maps to 9 + 5 / 5 + 1 = 11. Indexes below
	 * adStartPosition - 1 are unchanged.
	 */
	public int getAdjustedPosition(int position) {
		if (adEnabled) {
			if (position == adStartPosition - 1) {
				position = position + 1;
			} else if (position > adStartPosition - 1) {
				position = position + (position - (adStartPosition - 1)) / (adGap - 1) + 1;
			}
		}

		return position;
	}

	public boolean isPreviewMode() {
		return previewMode;
	}

	public void setListener(VideoPlayListener listener) {
		this.listener = listener;
	}

	/**
	 * A full-range change with PAYLOAD_PREVIEW makes video rows toggle only their preview views.
	 * Ad rows fall through to a full bindAd, because the base onBindViewHolder with payloads calls
	 * the two-argument form.
	 */
	public void setPreviewMode(boolean isPreviewMode){
		previewMode = isPreviewMode;

		notifyItemRangeChanged(0, this.getItemCount(), PAYLOAD_PREVIEW);
		if (listener != null) {
			listener.onPreviewModeChanged(isPreviewMode);
		}
	}

	/**
	 * Changes the existing layout params in place without calling setLayoutParams, so it relies on
	 * the layout pass that follows binding to apply the new top margin.
	 */
	private void applyStatusBarMargin(View v) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
		params.topMargin = com.soldaren.util.ScreenUtils.getStatusBarHeight(context);
	}

	private boolean isSuperUser(){
		if (superUserCache == null) {
			UserInfo userInfo = UserManager.getUserModule().getUserInfo();
			// A missing user or a user who is not logged in counts as not super.
			superUserCache = (userInfo != null && userInfo.isLogin() && userInfo.isSuperUser());
		}
		return superUserCache;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
		// Ad holders, empty payload lists and unknown codes fall through to super, which performs
		// a full bind.
		if (holder instanceof VideoViewHolder && !payloads.isEmpty()) {
			// updateScore ignores the position passed in and looks up its own video index.
			if ((Integer) payloads.get(0) == PAYLOAD_SCORE) {
				((VideoViewHolder) holder).updateScore(position);
				return;
			}
			else if ((Integer) payloads.get(0) == PAYLOAD_TAGS) {
				((VideoViewHolder) holder).bindTags();
				return;
			}
			else if ((Integer) payloads.get(0) == PAYLOAD_FOLLOW) {
				((VideoViewHolder) holder).hideFollowIcon();
				return;
			}
			else if ((Integer) payloads.get(0) == PAYLOAD_PREVIEW) {
				((VideoViewHolder) holder).updatePreviewVisibility();
				return;
			}
		}

		super.onBindViewHolder(holder, position, payloads);
	}

	public class VideoViewHolder extends RecyclerView.ViewHolder {

		private ImageView playButton;
		private TextView playCountText;
		private TextView favText;
		private TextView commentText;
		private ImageView setRingButton;
		private TextView shareText;
		private ImageView shareButton;
		private ImageView commentButton;
		private ImageView userIcon;
		private TextView userNameText;
		private TextView descText;
		private LikeButton likeButton;
		private RadioGroup tagGroup;
		private ImageView followIcon;
		private LinearLayout bottomView;
		private ImageView moreButton;
		private View downloadButton;
		public FixedImageView coverImage;
		public PraiseFrameLayout praiseContainer;
		private View previewLayout;
		private View buttonContainer;
		private View closePreviewButton;
		private View previewButton;
		private RadioGroup sortGroup;
		private ImageView backButton;
		private ImageView wallpaperButton;
		private TextView msgText;

		public VideoViewHolder(View itemView) {
			super(itemView);
			praiseContainer = itemView.findViewById(R.id.video_texture_container);
			bottomView = (LinearLayout) itemView.findViewById(R.id.temp_bottom_view);
			coverImage = (FixedImageView) itemView.findViewById(R.id.video_cover_img);
			playButton = (ImageView) itemView.findViewById(R.id.item_video_play_btn);
			userIcon = (ImageView) itemView.findViewById(R.id.item_video_user_icon);
			commentButton = (ImageView) itemView.findViewById(R.id.item_video_comm_btn);
			shareButton = (ImageView) itemView.findViewById(R.id.item_video_share_btn);
			moreButton = (ImageView)itemView.findViewById(R.id.item_video_more);
			downloadButton = itemView.findViewById(R.id.item_video_download_btn);
			playCountText = (TextView) itemView.findViewById(R.id.item_video_play_num);
			favText = (TextView) itemView.findViewById(R.id.item_video_fav_text);
			commentText = (TextView) itemView.findViewById(R.id.item_video_comm_text);
			shareText = (TextView) itemView.findViewById(R.id.item_video_share_text);
			setRingButton = (ImageView) itemView.findViewById(R.id.item_video_show_btn);
			userNameText = (TextView) itemView.findViewById(R.id.item_video_user_name);
			descText = (TextView) itemView.findViewById(R.id.item_video_desc);
			likeButton = (LikeButton) itemView.findViewById(R.id.item_video_fav_btn);
			tagGroup = (RadioGroup)itemView.findViewById(R.id.item_video_tag);
			followIcon = (ImageView)itemView.findViewById(R.id.item_video_follow_icon);
			buttonContainer = itemView.findViewById(R.id.button_contain);
			previewLayout = itemView.findViewById(R.id.item_layout_preview);
			closePreviewButton = itemView.findViewById(R.id.close_preview_btn);
			previewButton = itemView.findViewById(R.id.item_video_preview);
			backButton = itemView.findViewById(R.id.item_video_back);
			sortGroup = itemView.findViewById(R.id.hot_or_new);
			msgText = itemView.findViewById(R.id.video_msg);
			wallpaperButton = itemView.findViewById(R.id.item_video_wallpaper_btn);

		}

		/**
		 * Unlike isSuperUser, this does not check getUserInfo() for null, so it expects a user
		 * info object to exist.
		 */
		private boolean isFavorited(String ringId) {
			return UserManager.getUserModule().getUserInfo().isVideoFavorited(ringId);
		}


		private void updatePreviewVisibility() {
			buttonContainer.setVisibility(previewMode ? View.GONE : View.VISIBLE);
			previewLayout.setVisibility(previewMode ? View.VISIBLE : View.GONE);
		}

		private void hideFollowIcon() {
			followIcon.setVisibility(View.GONE);
		}

		/**
		 * Recycled rows may still show groups from an earlier bind, so both groups are hidden
		 * first and shown again only for super users.
		 */
		private void bindTags() {
			if (tagGroup.getVisibility() == View.VISIBLE)
			{
				tagGroup.setVisibility(View.GONE);
			}
			if (sortGroup.getVisibility() == View.VISIBLE)
			{
				sortGroup.setVisibility(View.GONE);
			}

			if (!isSuperUser()) {
				return;
			}

			tagGroup.setVisibility(View.VISIBLE);
			// clearCheck and the pre-check below can fire the listener left from an earlier bind.
			// That listener ignores a null button, and it ignores a label equal to the stored
			// value, so neither call reports a change.
			tagGroup.clearCheck();
			sortGroup.setVisibility(View.VISIBLE);
			sortGroup.clearCheck();
			int pos = getVideoPosition();
			// Stores the video index on the tag group before any check changes, so the old and new
			// listeners compare against this row's current index. The sort listener also reads
			// this tag.
			tagGroup.setTag(pos);
			if (pos >= 0 && pos < ringList.size()) {
				RingData ringData = (RingData) ringList.get(pos);
				if (!StringUtils.isEmpty(ringData.cate)) {
					RadioButton radioButton = (RadioButton)tagGroup.findViewWithTag(ringData.cate);
					if (radioButton != null) {
						radioButton.setChecked(true);
					}
				}

				tagGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton button = (RadioButton)tagGroup.findViewById(checkedId);
						if (button != null && listener != null) {
							String label = (String)button.getTag();
							// Reports a change only if the holder still points at the index stored
							// when the tags were bound, and only if the chosen label differs from
							// the current cate.
							int pos = (int)tagGroup.getTag();
							int curPos = getVideoPosition();
							if (pos == curPos) {
								RingData ringData = (RingData) ringList.get( getVideoPosition());
								if (!label.equals(ringData.cate)) {
									listener.onCategoryChanged(getVideoPosition(), label);
								}
							}
						}
					}
				});

				if (!StringUtils.isEmpty(ringData.newOrHot)) {
					RadioButton radioButton = (RadioButton)sortGroup.findViewWithTag(ringData.newOrHot);
					if (radioButton != null) {
						radioButton.setChecked(true);
					}
				}

				sortGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton button = (RadioButton)sortGroup.findViewById(checkedId);
						if (button != null && listener != null) {
							String label = (String)button.getTag();
							int pos = (int)tagGroup.getTag();
							// The row is read before the index comparison; the callback fires only
							// when the index matches and newOrHot actually changes.
							RingData ringData = (RingData) ringList.get( getVideoPosition());
							int curPos = getVideoPosition();
							if (pos == curPos) {
								if (!label.equals(ringData.newOrHot)) {
									listener.onNewOrHotChanged(getVideoPosition(), label);
								}
							}
						}
					}
				});
			}
		}

		public void updateScore(int pos) {
			if (favText == null)
				return;
			int videoPos = getVideoPosition();
			if (videoPos >= 0 && videoPos < ringList.size()) {
				RingData ringData = (RingData) ringList.get(videoPos);
				if (ringData != null) {
					favText.setText(NumberUtils.formatCountW(ringData.score));
				}
			}
		}

		/**
		 * Turns the adapter position into a ringList index by subtracting the ads before it. With
		 * start 5 and gap 6, position 11 gives 11 - ((12 - 5) / 6 + 1) = 9. NO_POSITION (-1) stays
		 * -1, which callers reject.
		 */
		public int getVideoPosition() {
			int ringPos = getAdapterPosition();
			// 减去当前位置之前插入的广告数
			if (adEnabled && ringPos + 1 >= adStartPosition) {
				ringPos -= (ringPos + 1 - adStartPosition) / adGap + 1;
			}
			return ringPos;
		}

		public void resetLikeState() {
			if (likeButton.isLiked()) {
				likeButton.setLiked(false);
			}
		}

		public void bind() {
			int position = getVideoPosition();
			// Stops early for an out-of-range index or a null entry, leaving the recycled views as
			// they were.
			if (position < 0 || position >= ringList.size()) {
				return;
			}
			RingData ringData = (RingData) ringList.get(position);
			if (ringData == null) {
				return;
			}
			coverImage.setVisibility(View.VISIBLE);
			coverImage.setAspect(ringData.getAspect());
			ImageLoader.getInstance().displayImage(ringData.getVideoCoverUrl(), coverImage, ImageOptions.getInstance().getBlackOptions());
			ImageLoader.getInstance().displayImage(ringData.userHead, userIcon, ImageOptions.getInstance().getUserHeadOptions());
			playCountText.setText(NumberUtils.formatCountW(ringData.playcnt));
			favText.setText(NumberUtils.formatCountW(ringData.score));
			commentText.setText(NumberUtils.formatCountW(ringData.commentNum));
			userNameText.setText("@" + ringData.artist);
			descText.setText(ringData.name);

			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
			// Lifts the bottom text above the navigation bar with a 20dp gap on top of it.
			params.bottomMargin = statusBarHeight + AppUtils.dip2px(20.0F);

			if (mode == MODE_RINGTONE) {
				setRingButton.setImageResource(R.drawable.video_play_set_ringtone);
			} else {
				setRingButton.setImageResource(R.drawable.set_call_show);
			}

			// Hidden when call show is not supported; nothing in bind makes it visible again.
			if (!CallShowManager.getInstance().isSupported()) {
				setRingButton.setVisibility(View.GONE);
			}

			// 分享按钮
			if (!shareVisible) {
				shareButton.setVisibility(View.GONE);
				shareText.setVisibility(View.GONE);
			}
			// These three views are hidden on every bind whatever the data holds.
			playButton.setVisibility(View.GONE);
			playCountText.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);

			userIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onUserIconClick(getVideoPosition());
					}
				}
			});

			// The liked state is set from the user's favorites before the new listener is
			// attached.
			likeButton.setLiked(isFavorited(ringData.rid));
			likeButton.setOnLikeListener(new OnLikeListener() {
				@Override
				public void liked(LikeButton likeButton) {
					if (listener != null) {
						listener.onLikeClick(getVideoPosition());
					}
				}

				@Override
				public void unLiked(LikeButton likeButton) {
					if (listener != null) {
						listener.onUnlikeClick(getVideoPosition());
					}
				}
			});

			commentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onCommentClick(getVideoPosition());
					}
				}
			});

			shareButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onShareClick(getVideoPosition());
					}
				}
			});

			moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onMoreClick(getVideoPosition());
					}
				}
			});

			downloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onDownloadClick(getVideoPosition());
					}
				}
			});

			setRingButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onSetButtonClick(setRingButton);
					}
				}
			});
			// A double click reuses the like button's click path, so it reports onLikeClick only
			// if the video is not yet liked. A single click is sent to the listener as
			// onDoubleTap.
			praiseContainer.setQuicklyClickListener(new PraiseFrameLayout.QuickClickListener() {
				@Override
				public void onDoubleClick() {
					if (!likeButton.isLiked()) {
						likeButton.performClick();
					}
				}

				@Override
				public void onClick() {
					if (listener != null) {
						listener.onDoubleTap(getVideoPosition());
					}
				}
			});
			// Both preview buttons go through setPreviewMode, which refreshes every row and tells
			// the listener.
			closePreviewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPreviewMode(false);
				}
			});

			previewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPreviewMode(true);
				}
			});

			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onBackClick();
					}
				}
			});

			wallpaperButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onWallpaperClick();
					}
				}
			});

			applyStatusBarMargin(backButton);
			applyStatusBarMargin(downloadButton);

			// The preview entry button is hidden on every bind; preview mode can still be left
			// through closePreviewButton.
			previewButton.setVisibility(View.GONE);

			// Resets per-row state from the previous bind: the follow icon, the tag groups and the
			// preview visibility.
			hideFollowIcon();
			bindTags();
			updatePreviewVisibility();

			if (isSuperUser())
			{
				msgText.setVisibility(View.VISIBLE);
				// Super users see the row's info text, with each "|" shown as a line break.
				msgText.setText(ringData.info.replace("|", "\n"));
			} else {
				msgText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Holds one draw-ad row. The ad SDK receives clickViews, the views that count as ad clicks,
	 * and textViews, the views that show ad text.
	 */
	public class AdViewHolder extends RecyclerView.ViewHolder {
		private FrameLayout adContainer;
		private ImageView userIcon;
		private List<View> clickViews = new ArrayList<>();
		private List<View> textViews = new ArrayList<>();
		private TextView detailText;
		private TextView userNameText;
		private ImageView backButton;
		private LinearLayout bottomView;

		private TextView descText;

		AdViewHolder(@NonNull View itemView) {
			super(itemView);
			backButton = (ImageView) itemView.findViewById(R.id.item_video_ad_back);
			adContainer = (FrameLayout) itemView.findViewById(R.id.item_video_ad_contain);
			bottomView = (LinearLayout) itemView.findViewById(R.id.temp_bottom_view);
			userIcon = (ImageView) itemView.findViewById(R.id.item_video_user_icon);
			ImageView commentButton = (ImageView) itemView.findViewById(R.id.item_video_comm_btn);
			ImageView shareButton = (ImageView) itemView.findViewById(R.id.item_video_share_btn);
			ImageView favButton = (ImageView) itemView.findViewById(R.id.item_video_fav_btn);
			userNameText = (TextView) itemView.findViewById(R.id.item_video_user_name);
			descText = (TextView) itemView.findViewById(R.id.item_video_desc);
			detailText = (TextView) itemView.findViewById(R.id.item_video_detail);

			clickViews.add(userIcon);
			clickViews.add(commentButton);
			clickViews.add(shareButton);
			clickViews.add(favButton);

			textViews.add(detailText);
			textViews.add(userNameText);
			textViews.add(descText);
		}

		/**
		 * Each call registers a new RewardAdCallback with the ad module. Views are filled only
		 * when onAdReady delivers an ad, so the row keeps its previous content until then.
		 */
		public void bindAd() {
			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onBackClick();
					}
				}
			});
			applyStatusBarMargin(backButton);

			UserManager.getAdModule().registerListener(new RewardAdCallback<NativeDrawAd>() {
				@Override
				public void onWaiting() {
					Logger.d(logTag, "fetch remote ad");
				}

				@Override
				public void onAdReady(NativeDrawAd fad) {
					if (fad == null) {
						return;
					}

					// Ad title and description reuse the video row's user-name and description
					// slots.
					userNameText.setText(fad.getTitle());
					descText.setText(fad.getDescription());

					// 下载类广告
					if (fad.getInteractionType() == 4) {
						detailText.setText("点击下载");
					} else {
						detailText.setText("点击查看详情 >>");
					}

					ImageLoader.getInstance().displayImage(fad.getIconUrl(), userIcon, ImageOptions.getInstance().getUserHeadOptions());

					fad.setCanInterruptVideoPlay(true);
					// Each callback writes a log line and sends one analytics event: exposure
					// sends video_draw_ad_click, close sends video_draw_ad_show, and click sends
					// video_draw_ad_creative_click.
					fad.bindInteraction(adContainer, clickViews, textViews, new AdInteractionListener() {
						@Override
						public void onAdExposed(View v, AdItem fad) {
							Logger.d(logTag, "TT onAdClicked");
							MobclickAgent.onEvent(context, "video_draw_ad_click");
						}

						@Override
						public void onAdClosed(AdItem fad) {
							Logger.d(logTag, "TT onAdShow");
							MobclickAgent.onEvent(context, "video_draw_ad_show");
						}

						@Override
						public void onAdClicked(View v, AdItem fad) {
							Logger.d(logTag, "TT onAdCreativeClick");
							MobclickAgent.onEvent(context, "video_draw_ad_creative_click");
						}
					});
					View contentView = fad.getAdView();
					if (contentView != null) {
						Logger.d(logTag, "adView is not null");
						// Clears the container before adding the ad view, so a rebind replaces the
						// old ad instead of stacking views.
						adContainer.removeAllViews();
						adContainer.addView(contentView);
					} else {
						Logger.d(logTag, "adView is null");
					}
				}

				@Override
				public void onError() {
					Logger.d(logTag, "fetch ad error");
				}
			});

			// Uses the same bottom offset as video rows so ad text lines up with video text.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
			params.bottomMargin = statusBarHeight + AppUtils.dip2px(20.0F);
		}
	}
}
