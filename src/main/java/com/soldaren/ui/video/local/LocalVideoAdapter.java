/*
 * Shows local videos in a RecyclerView, each cell a cover thumbnail and a duration label, and
 * hands a tapped video to an optional listener. The list only grows through addVideos, and holders
 * look items up by their current adapter position.
 */
package com.soldaren.ui.video.local;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldaren.util.PhoneUtils;
import app.log.Logger;
import com.melnodex.duonewslib.image.ImageLoader;
import com.melnodex.duonewslib.widget.FixedImageView;
import com.soldaren.duoshow.R;

import java.util.ArrayList;
import java.util.List;

public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.LocalVideoViewHolder> {
    private static final String TAG = "LocalVideoAdapter";
    /**
     * Only appended to and never cleared, so adding the same videos twice shows duplicates.
     */
    private List<LocalVideoBean> videos = new ArrayList<>();
    private Context context;
    private OnItemClickListener itemClickListener;

    public LocalVideoAdapter(Context context) {
        this.context = context;
    }

    public void addVideos(List<LocalVideoBean> videos) {
        if (videos == null) {
            return;
        }
        this.videos.addAll(videos);
        // Redraws the whole list rather than notifying an inserted range.
        notifyDataSetChanged();
    }

    public interface OnItemClickListener{
        void onItemClick(LocalVideoBean video);
    }

    class LocalVideoViewHolder extends RecyclerView.ViewHolder {
        private FixedImageView coverView;
        private TextView durationView;

        LocalVideoViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.local_video_cover);
            durationView = itemView.findViewById(R.id.local_video_duration);
        }

        void bindItem(int position) {
            if (position < 0 || position >= videos.size()) {
                return;
            }

            final LocalVideoBean video = videos.get(position);
            Logger.d(TAG, video.toString());

            ImageLoader.loadWithPlaceholder(context, video.getThumbPath(),
                    coverView, R.color.duoshow_colorPrimaryLight);

            // The duration is divided by 1000 before formatting, so 65000 becomes 65.
            durationView.setText(PhoneUtils.formatDuration(video.getDuration()/1000));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null) {
                        return;
                    }

                    // The position is read at click time instead of being captured at bind time,
                    // so a moved cell reports its current item; NO_POSITION (-1) fails the bounds
                    // check.
                    int position = getAdapterPosition();
                    if (position < 0 || position >= videos.size()) {
                        return;
                    }

                    LocalVideoBean video = videos.get(position);
                    itemClickListener.onItemClick(video);
                }
            });
        }
    }

    @NonNull
    @Override
    public LocalVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because the RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.item_local_video, parent, false);

        return new LocalVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LocalVideoViewHolder holder, int position) {
        holder.bindItem(position);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
