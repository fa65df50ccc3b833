/*
 * Adapts a list of wallpapers to a two-column grid of thumbnails, loading each thumbnail from its
 * link. Taps are reported by adapter position to an optional listener. The adapter keeps the
 * caller's list reference rather than a copy, so the owner mutates that list and then calls
 * notifyDataSetChanged.
 */
package com.soldaren.wallpaper.list;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnodex.duonewslib.image.ImageLoader;
import com.soldaren.base.bean.WallpaperData;
import com.soldaren.duoshow.R;
import com.soldaren.util.PhoneUtils;

import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {
    private List<WallpaperData> wallpapers;
    private OnItemClickListener itemClickListener;
    private Context context;

    class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;

        WallpaperViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.wallpaper_list_img);
            // The listener is read at click time, so a listener set after this holder was created
            // still receives taps. getAdapterPosition returns -1 (NO_POSITION) if the item is
            // being removed.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public WallpaperAdapter(Context context, List<WallpaperData> data) {
        this.wallpapers = data;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull WallpaperViewHolder holder, int position) {
        ImageLoader.load(context, wallpapers.get(position).getThumbLink(), holder.thumbnail);
        // The cast assumes the thumbnail's parent layout gives it margin layout params.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.thumbnail.getLayoutParams();
        // items in the left column get a gap on their end side, items in the right column on their start side
        if (position % 2 == 0) {
            // Both margins are set on every bind because holders are recycled between columns. For
            // example, position 4 gets a 1dp end margin and position 5 a 1dp start margin, leaving
            // a 2dp gutter between them.
            params.setMarginEnd(PhoneUtils.dp2px(1));
            params.setMarginStart(PhoneUtils.dp2px(0));
        } else {
            params.setMarginStart(PhoneUtils.dp2px(1));
            params.setMarginEnd(PhoneUtils.dp2px(0));
        }
    }

    @NonNull
    @Override
    public WallpaperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper_list, parent, false);
        return new WallpaperViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemClickListener = l;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called and never reads it.
        return wallpapers == null ? 0 : wallpapers.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
