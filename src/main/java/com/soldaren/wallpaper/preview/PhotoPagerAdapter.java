/*
 * Binds each WallpaperData to a full-page view with set, save, collect and unlock buttons, and
 * forwards taps as adapter positions to the OnPhotoActionListener set by the activity. The list
 * reference comes from the activity and is kept as given, so changes show only after a notify
 * call. Binding picks the image source: locked originals show the unlock button with the normal
 * link, unlocked originals fetch their original URL from OriginManager, and everything else uses
 * the link. Each image request remembers the position it was made for and drops results that
 * arrive after the holder was rebound.
 */
package com.soldaren.wallpaper.preview;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.base.bean.WallpaperData;
import com.soldaren.duoshow.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.wallpaper.origin.OriginListener;
import app.wallpaper.origin.OriginManager;
import lib.core.module.manager.UserManager;

import java.util.List;

public class PhotoPagerAdapter extends RecyclerView.Adapter<PhotoPagerAdapter.PhotoViewHolder> {
	private List<WallpaperData> wallpapers;
    /**
     * Built on the first loadImage call and reused for every later request by all holders.
     */
    RequestOptions imageOptions;

	public PhotoPagerAdapter(List<WallpaperData> wallpapers) {
		super();
		this.wallpapers = wallpapers;
	}

	@Override
	public void onBindViewHolder(@NonNull PhotoViewHolder holder, int pos) {
		holder.bindItem(pos);
	}

	@NonNull
	@Override
	public PhotoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_photo_view, viewGroup, false);
        return new PhotoViewHolder(view);
	}

    public interface OnPhotoActionListener {
        void onSetWallpaper(int position);
        void onSaveClick(int position);
        void onCollectClick(int position);

        void onUnlockClick(int position);
    }

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return wallpapers == null ? 0 : wallpapers.size();
	}

    private OnPhotoActionListener clickListener;

    public void setClickListener(OnPhotoActionListener listener) {
	    this.clickListener = listener;
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
		private ImageView thumbnail;
		private TextView setWallpaperButton;
		private ImageView downloadButton;
		private ImageView collectButton;
		private View unlockButton;
		private View loadingView;
		private View setContainer;

		PhotoViewHolder(@NonNull final View itemView) {
			super(itemView);
			thumbnail = (ImageView) itemView.findViewById(R.id.photo);
			setWallpaperButton = (TextView) itemView.findViewById(R.id.set_wallpaper);
			downloadButton= (ImageView)itemView.findViewById(R.id.download_btn);
			collectButton = (ImageView)itemView.findViewById(R.id.collect_btn);
			unlockButton = itemView.findViewById(R.id.unlockButton);
			loadingView = itemView.findViewById(R.id.list_loading_view);
			setContainer = itemView.findViewById(R.id.setContainer);

			setWallpaperButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) {
						// getAdapterPosition can return -1 for a holder being removed. The
						// activity's range checks ignore that value.
						clickListener.onSetWallpaper(getAdapterPosition());
					}
				}
			});

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onSaveClick(getAdapterPosition());
                    }
                }
            });

            collectButton.setOnClickListener(new View.OnClickListener() {
            	@Override
				public void onClick(View view) {
            		if (clickListener != null) {
            			clickListener.onCollectClick(getAdapterPosition());
						// Refreshes the icon right after the listener toggles the collection,
						// because the activity does not notify the adapter after toggling.
						updateCollectIcon(getAdapterPosition());
					}
				}
			});

            unlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onUnlockClick(getAdapterPosition());
                    }
                }
            });
		}

        /**
         * Reads the collected state from the collect manager each time rather than from the
         * wallpaper object.
         */
        void updateCollectIcon(int position) {
            if (position >= 0 && position < wallpapers.size()) {
                WallpaperData wallpaper = wallpapers.get(position);
                if (wallpaper == null) return;

                collectButton.setImageResource(UserManager.getCollectManager().isCollected(wallpaper.getId()) ? R.drawable.ic_pic_collected : R.drawable.ic_pic_collect);
            }
        }

		void bindItem(int position) {
			if (position < 0 || position >= wallpapers.size()) {
				return;
			}
			final WallpaperData wallpaper = wallpapers.get(position);
			final int boundPosition = position;
			if (wallpaper == null) {
			    return;
            }

			updateCollectIcon(position);

			// Resets the recycled image to the primary color and shows the loading view until
			// loadImage delivers the new picture.
			thumbnail.setImageResource(R.color.duoshow_colorPrimary);
			loadingView.setVisibility(View.VISIBLE);

			// Example: an original wallpaper that OriginManager has not unlocked hides the
			// set/save container and shows the unlock button over the normal link image.
			boolean isForbid = wallpaper.isOriginal() && !OriginManager.getInstance().isCached(Integer.valueOf(wallpaper.getId()));
			if (isForbid) {
                unlockButton.setVisibility(View.VISIBLE);
                setContainer.setVisibility(View.GONE);
                loadImage(wallpaper.getLink());
            }
			else {
                unlockButton.setVisibility(View.GONE);
                setContainer.setVisibility(View.VISIBLE);
                if (wallpaper.isOriginal() && OriginManager.getInstance().isCached(wallpaper.getId())) {
                    OriginManager.getInstance().requestOriginalUrl(wallpaper.getId(),
                            new OriginListener() {
                        @Override
                        public void onSuccess(int wpid, String url) {
                            if (boundPosition != getAdapterPosition()) {
                                return;
                            }
                            // Compares the callback's id with this wallpaper so that a URL for
                            // another id is never shown here.
                            if (wpid == wallpaper.getId()) {
                                loadImage(url);
                            }
                            else {
                                // ID不匹配时加载小图
                                loadImage(wallpaper.getLink());
                            }
                        }

                        @Override
                        public void onError(String msg) {
                            if (boundPosition != getAdapterPosition()) {
                                return;
                            }
                            loadImage(wallpaper.getLink());
                        }
                    });
                }
                else {
                    loadImage(wallpaper.getLink());
                }
            }
		}

		private void loadImage(String url) {
            if (imageOptions == null) {
                imageOptions = new RequestOptions()
                        .priority(Priority.HIGH)
                        .dontAnimate()
                        .placeholder(R.color.duoshow_colorPrimary);
            }
            // Captured when the request is made and compared when the image arrives. If the holder
            // has moved to another position, the result is dropped and the loading view stays.
            final int position = getAdapterPosition();
            Glide
                    .with(itemView.getContext())
                    .applyDefaultRequestOptions(imageOptions)
                    .load(url)
                    .into(new SimpleTarget<Drawable>() {

                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            if (position == getAdapterPosition()) {
                                loadingView.setVisibility(View.GONE);
                                thumbnail.setImageDrawable(resource);
                            }
                        }
                    });
        }
	}
}
