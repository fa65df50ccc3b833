/*
 * Fills a staggered grid with video items and, when enabled, mixes ad rows into it at fixed steps.
 * Adapter positions and data positions differ once ads are on, and adCountBefore converts between
 * them. Every bind, click and count refresh maps through dataPosition. A scroll listener runs each
 * time scrolling stops: it reports reaching the bottom and starts ad videos in view. A cached
 * super-user check turns off ads and shows the delete button and info text.
 */
package com.soldaren.ui.video.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.duonewslib.image.ImageLoader;
import com.melnodex.duonewslib.widget.FixedImageView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.RingData;
import com.soldaren.base.bean.UserInfo;
import com.soldaren.duoshow.R;
import com.soldaren.util.NumberUtils;

import app.log.Logger;
import lib.core.module.manager.UserManager;
import ad.feed.FeedAdView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

public class VideoHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * A payload equal to this makes onBindViewHolder update only the score text of a video row,
	 * not rebind the whole row.
	 */
	public static final int PAYLOAD_REFRESH = 1;
	private final String tag = "VideoHomeAdapter";
	private Context context;
	private DDList ringList;
	/**
	 * Values returned by getItemViewType, and read back by onCreateViewHolder to choose a layout.
	 */
	private final int normalType = 1, adType = 0;
	private final int adInterval, adStartPosition;
	private final boolean showAds;
	private VideoHomeListener listener;
	private List<FeedAdView> ads;
	/**
	 * Filled on the first isSuperUser call and never cleared, so a login change later is not
	 * reflected in this adapter.
	 */
	private Boolean superUserCache;

	public VideoHomeAdapter(@NonNull Context context, @NonNull DDList dataAdapter, boolean showAd) {
		this.context = context;
		this.ringList = dataAdapter;
		// Super users never get ad rows, whatever showAd says.
		this.showAds = showAd && !isSuperUser(); //控制显示广告的总开关
		this.adStartPosition = 6;//从第几个开始出现广告
		this.adInterval = 5; //广告的间隔
	}

	/**
	 * Subtracts the ad rows that come before this position. With ads on, adapter position 7 gives
	 * 7 - adCountBefore(7) = 7 - 1 = data index 6.
	 */
	private int dataPosition(int adapterPosition) {
		return showAds ? adapterPosition - adCountBefore(adapterPosition) : adapterPosition;
	}

	private boolean isSuperUser() {
		if (superUserCache == null) {
			UserInfo info = UserManager.getInstance().getUserInfo();
			superUserCache = info != null && info.isLogin() && info.isSuperUser();
		}
		return superUserCache;
	}

	private void notifyBottomReached() {
		if (listener != null) listener.onBottomReached();
	}

	@Override
	public int getItemCount() {
		// Ads are only added once the list is longer than adStartPosition. For 20 items,
		// adCountBefore(20) = 1 + 14/5 = 3, giving 23 rows.
		if (ringList == null || ringList.size() == 0) return 0;
		if (showAds && ringList.size() > adStartPosition) {
			//计算广告数量
			int adCount = adCountBefore(ringList.size());
			return ringList.size() + adCount;
		}
		return ringList.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Ad rows sit at 6, then every 5th position after it: 6, 11, 16 and so on. For position
		// 11, (11 - 6) % 5 == 0, so it is an ad row.
		if (showAds && position >= adStartPosition && (position - adStartPosition) % adInterval == 0) {
			return adType;
		}
		return normalType;
	}

	/**
	 * Counts ad rows at or before this position. 5 gives 0, 6 to 10 give 1, and 11 gives 2.
	 */
	public int adCountBefore(int adapterPosition) {
		if (showAds && adapterPosition >= adStartPosition) {
			//计算广告数量
			return 1 + (adapterPosition - adStartPosition) / adInterval;
		}
		return 0;
	}

	/**
	 * Each non-null ad in the list is destroyed; nothing happens while the list is null.
	 */
	public void destroyAds() {
		if (ads != null) {
			for (FeedAdView ad : ads) {
				if (ad != null) ad.destroy();
			}
		}
	}

	public void resumeAds() {
		if (ads != null) {
			for (FeedAdView ad : ads) {
				if (ad != null) ad.resume();
			}
		}
	}

	public static interface VideoHomeListener {
		void onItemExposed(int position);

		void onItemClick(int position);

		void onDeleteClick(int position);

		void onBottomReached();
	}

	public void setListener(VideoHomeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
		super.onAttachedToRecyclerView(recyclerView);

		// The cast assumes a staggered grid. If no layout manager is set before the adapter is
		// attached, the scroll listener is never added.
		final StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
		if (layoutManager == null) return;
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					//判断滑动到底部
					if (isLastItemShow(layoutManager)) notifyBottomReached();
					// Runs only when the scroll becomes idle, so ad videos are not started during
					// a fling.
					if (showAds) refreshVisibleAds(layoutManager);
				}
			}

			private void refreshVisibleAds(@NonNull StaggeredGridLayoutManager layoutManager) {
				int[] lastItems = layoutManager.findLastVisibleItemPositions(null);
				// The last position comes from span 1 and the first from span 0, so the grid needs
				// at least two spans.
				int lastPosition = lastItems[1];
				int firstPosition = layoutManager.findFirstVisibleItemPositions(null)[0];
				for (int i = firstPosition; i <= lastPosition; i++) {
					RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
					if (holder instanceof AdViewHolder) {
						((AdViewHolder) holder).playAdVideo();
					}
				}
			}

			private boolean isLastItemShow(@NonNull StaggeredGridLayoutManager layoutManager) {
				int[] positions = layoutManager.findLastVisibleItemPositions(null);
				Logger.debug(tag, "isLastItemShow: " + layoutManager.getItemCount() + ", last pos:" + positions[0] + ", " + positions[1]);
				// True when either span's last visible position is the final adapter index.
				return positions[positions.length - 1] == layoutManager.getItemCount() - 1
						|| positions[0] == layoutManager.getItemCount() - 1;
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

			}
		});
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof VideoViewHolder) {
			((VideoViewHolder) holder).bind();
		} else if (holder instanceof AdViewHolder) {
			((AdViewHolder) holder).bindAd();
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if (viewType == adType) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_video_home_ad, parent, false);
			return new AdViewHolder(view);
		}
		View view = LayoutInflater.from(context).inflate(R.layout.item_video_home, parent, false);
		return new VideoViewHolder(view);
	}

	public void setRingList(@NonNull DDList ringList) {
		this.ringList = ringList;
		notifyDataSetChanged();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
		// The first payload is unboxed as an int, so any payload passed to this adapter must be an
		// Integer. Ad rows and empty payloads go through a full bind.
		if (!payloads.isEmpty() && (int) payloads.get(0) == PAYLOAD_REFRESH) {
			if (holder instanceof VideoViewHolder) {
				((VideoViewHolder) holder).refreshCounts();
			}
		} else super.onBindViewHolder(holder, position, payloads);
	}

	public class VideoViewHolder extends RecyclerView.ViewHolder {
		private FixedImageView coverImage;
		private TextView title;
		private ImageView deleteButton;
		private TextView info;
		private TextView favCount;
		private TextView commentCount;

		public VideoViewHolder(View itemView) {
			super(itemView);
			favCount = itemView.findViewById(R.id.item_video_home_fav_count);
			commentCount = itemView.findViewById(R.id.item_video_home_comment_num);
			coverImage = itemView.findViewById(R.id.item_video_home_cover_image);
			title = itemView.findViewById(R.id.item_video_home_title);
			deleteButton = itemView.findViewById(R.id.item_video_home_del);
			info = itemView.findViewById(R.id.item_video_home_info);
		}

		/**
		 * Updates only the score, for payload refreshes that should not reload the cover image.
		 */
		public void refreshCounts() {
			if (favCount == null) return;
			final int position = dataPosition(getAdapterPosition());
			if (position < 0 || position >= ringList.size()) return;
			RingData data = (RingData) ringList.get(position);
			if (data == null) return;
			favCount.setText(NumberUtils.formatCountW(data.score));
		}

		public void bind() {
			// Maps to the data index and skips the row if the list has changed so that the index
			// no longer fits.
			final int position = dataPosition(getAdapterPosition());
			if (position < 0 || position >= ringList.size()) return;
			final RingData data = (RingData) ringList.get(position);
			if (data == null) return;

			favCount.setText(NumberUtils.formatCountW(data.score));
			commentCount.setText(NumberUtils.formatCountW(data.commentNum));
			title.setText(data.name);
			coverImage.setAspect(data.getAspect());
			ImageLoader.load(context, data.getVideoCoverUrl(), coverImage, R.color.duoshow_colorPrimaryLight);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is worked out again at click time, so the index sent to the
					// listener matches the current list even if rows moved after binding.
					if (listener != null) listener.onItemClick(getOuter().dataPosition(getAdapterPosition()));
				}
			});

			//管理用户的逻辑
			if (isSuperUser()) {
				deleteButton.setVisibility(View.VISIBLE);
				deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) listener.onDeleteClick(getOuter().dataPosition(getAdapterPosition()));
					}
				});

				info.setVisibility(View.VISIBLE);
				// For super users info must not be null. Each "|" becomes a line break.
				info.setText(data.info.replace("|", "\n"));
			} else {
				deleteButton.setVisibility(View.GONE);
				info.setVisibility(View.GONE);
			}
		}

		final VideoHomeAdapter getOuter() {
			return VideoHomeAdapter.this;
		}
	}

	private class AdViewHolder extends RecyclerView.ViewHolder {
		private FrameLayout adContainer;
		private ImageView adImage;
		private TextView adTitle, adDesc;

		AdViewHolder(View itemView) {
			super(itemView);
			adContainer = itemView.findViewById(R.id.video_home_ad_contain);
		}

		/**
		 * Turns an ad row's position into its ad number: position 6 gives 0, 11 gives 1.
		 */
		int adIndex() {
			int adIndex = adCountBefore(getAdapterPosition()) - 1;
			Logger.debug(tag, "ad index :" + adIndex);
			return adIndex;
		}

		private FeedAdView getAd(int index) {
			return null;
		}

		/**
		 * adImage is set only when bindAd inflates the ad layout, so nothing is shown here until
		 * bindAd has run on this holder.
		 */
		private void playAdVideo() {
			FeedAdView ad = getAd(adIndex());
			Logger.debug(tag, "ad object : " + ad);
			if (!(ad instanceof NativeUnifiedADData)) return;
			MediaView mediaView = adContainer.findViewById(R.id.video_home_ad_media);
			if (adImage != null && mediaView != null) {
				NativeUnifiedADData nativeAd = (NativeUnifiedADData) ad;
				// Pattern type 2 swaps the image for the media view and starts muted autoplay; any
				// other type keeps the static image.
				if (nativeAd.getAdPatternType() == 2) {
					adImage.setVisibility(View.INVISIBLE);
					mediaView.setVisibility(View.VISIBLE);
					nativeAd.bindMediaView(mediaView, new VideoOption.Builder()
							.setAutoPlayMuted(true)
							.setAutoPlayPolicy(0)
							.build(), null);
				} else {
					adImage.setVisibility(View.VISIBLE);
					mediaView.setVisibility(View.INVISIBLE);
				}
			}
		}

		/**
		 * Without a native ad object the whole row is hidden, not left as an empty slot.
		 */
		void bindAd() {
			final FeedAdView ad = getAd(adIndex());
			Logger.debug(tag, "ad object : " + ad);
			if (!(ad instanceof NativeUnifiedADData)) {
				itemView.setVisibility(View.GONE);
				return;
			}

			itemView.setVisibility(View.VISIBLE);
			// The ad layout is inflated once per holder; a recycled holder whose first child is
			// already a NativeAdContainer reuses its views.
			if (!(adContainer.getChildAt(0) instanceof NativeAdContainer)) {
				adContainer.removeAllViews();
				LayoutInflater.from(context).inflate(R.layout.item_video_home_ad_gdt, adContainer, true);
				adImage = adContainer.findViewById(R.id.video_home_ad_img);
				adTitle = adContainer.findViewById(R.id.video_home_ad_title);
				adDesc = adContainer.findViewById(R.id.video_home_ad_des);
			}
			adDesc.setText(ad.getDesc());
			adTitle.setText(ad.getTitle());
			adImage.setVisibility(View.VISIBLE);
			ImageLoader.load(context, ad.getImgUrl(), adImage, R.color.duoshow_colorPrimaryLight);
			// The image, title and description are registered as the ad's clickable views inside
			// this container.
			final NativeAdContainer contain = adContainer.findViewById(R.id.gdt_ad_contain);
			ArrayList<View> clickableViews = new ArrayList<>();
			clickableViews.add(adImage);
			clickableViews.add(adTitle);
			clickableViews.add(adDesc);
			((NativeUnifiedADData) ad).bindAdToView(context, contain, null, clickableViews);
		}
	}
}
