/*
 * Shows the user's collected photos in a two-column grid and opens a full-screen viewer when one
 * is tapped. The adapter takes its photo list from UserManager's PhotoCollectList when it is
 * constructed. The activity listens on EventBus for list-data events and refreshes the grid
 * whenever the changed list is a PhotoCollectList. The observer is added in onCreate and removed
 * in onDestroy, so no callbacks arrive after the activity is destroyed.
 */
package com.soldaren.wallpaper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnodex.duonewslib.image.ImageLoader;
import com.melnodex.duonewslib.widget.swipeback.app.SwipeBackActivity;
import com.jaeger.library.StatusBarUtil;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.WallpaperData;
import com.soldaren.duoshow.R;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.utils.ColorUtils;
import com.soldaren.util.PhoneUtils;
import com.soldaren.wallpaper.preview.PhotoViewActivity;

import app.message.EventBus;
import app.message.EventType;
import app.ui.view.ListObserver;
import lib.core.module.manager.UserManager;
import app.collect.PhotoCollectList;

import java.util.ArrayList;
import java.util.List;

public class PhotoFavoriteActivity extends SwipeBackActivity {
    private RecyclerView recyclerView;
    private FavoriteAdapter adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarUtil.setColor(this, ColorUtils.getColor(R.color.duoshow_colorPrimary), 0);
        // setNavigationBarColor only exists from Lollipop on, so older devices keep their default
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.main_navi_bkg));

        setContentView(R.layout.activity_photo_favorite);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (RecyclerView)findViewById(R.id.fav_photo_list);
        // Two columns; the margin logic in onBindViewHolder relies on this span count.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new FavoriteAdapter();
        recyclerView.setAdapter(adapter);
        EventBus.getInstance().addObserver(EventType.OBSERVER_LIST_DATA, dataObserver);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().removeObserver(EventType.OBSERVER_LIST_DATA, dataObserver);
        super.onDestroy();
    }

    /**
     * Initialized with the activity object, so it is already non-null when onCreate registers it.
     * notifyDataSetChanged makes the adapter re-read the favorites list it captured.
     */
    private ListObserver dataObserver = new ListObserver() {
        @Override
        public void onListDataChanged(DDList ddList, int listType) {
            if(ddList instanceof PhotoCollectList && adapter != null){
                adapter.notifyDataSetChanged();
            }
        }
    };

    private class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.PhotoHolder>{
        /**
         * Read once, when the adapter is constructed; the cast requires getPhotoCollectList to
         * return a PhotoCollectList.
         */
        private List<WallpaperData> favorites = ((PhotoCollectList)UserManager.getUserList().getPhotoList()).getPhotos();

        @Override
        public void onBindViewHolder(@NonNull PhotoHolder holder, int position) {
            ImageLoader.loadImage(PhotoFavoriteActivity.this, favorites.get(position).getThumbLink(), holder.thumbView);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)holder.thumbView.getLayoutParams();
            // With two columns, even positions sit on the left and odd positions on the right.
            // Left items get a 1dp end margin and right items a 1dp start margin, giving a 2dp gap
            // between columns and no margin at the outer edges. Example: position 4 is in the left
            // column, so it gets end 1dp and start 0.
            if(position % 2 == 0){
                params.setMarginEnd(PhoneUtils.dip2px(1));
                params.setMarginStart(PhoneUtils.dip2px(0));
            }else {
                params.setMarginStart(PhoneUtils.dip2px(1));
                params.setMarginEnd(PhoneUtils.dip2px(0));
            }
        }

        @NonNull
        @Override
        public PhotoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper_list, parent,
                    false);
            return new PhotoHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid instead of failing.
            return favorites == null ? 0 : favorites.size();
        }

        class PhotoHolder extends RecyclerView.ViewHolder{
            private ImageView thumbView;
            PhotoHolder(@NonNull View itemView) {
                super(itemView);
                thumbView = (ImageView) itemView.findViewById(R.id.wallpaper_list_img);
                // The listener is attached once per holder. It reads getAdapterPosition at click
                // time, so the index matches the item's current position rather than its position
                // at bind time.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PhotoFavoriteActivity.this, PhotoViewActivity.class);
                        // The cast requires the favorites list to be an ArrayList at runtime. The
                        // same list is also stored on RingDDApp under the same key, so the viewer
                        // can reach it either way.
                        intent.putParcelableArrayListExtra("wallpaper_list",(ArrayList) favorites);
                        intent.putExtra("current_index", getAdapterPosition());
                        intent.putExtra("list_id", "user_collect_photo");
                        RingDDApp.getInstance().setAttribute("wallpaper_list", favorites);
                        PhotoFavoriteActivity.this.startActivity(intent);
                    }
                });
            }
        }
    }
}
