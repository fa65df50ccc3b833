/*
 * Lists the videos of a RingList (a user's uploads or favourite videos) for DDListFragment: one
 * row per video with its cover and name. Until the list is in, a single loading row shows; after
 * a failure a single failed row, whose tap asks the list again.
 */
package com.soldaren.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.duonewslib.image.ImageLoader;
import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;

public class VideoListAdapter extends BaseListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private DDList videoList;

	public VideoListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void setDataList(DDList list) {
		if (videoList != list) {
			videoList = list;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		if (videoList == null) {
			return 0;
		}
		return state == ListState.LIST_CONTENT ? videoList.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		if (videoList == null || position < 0 || position >= videoList.size()) {
			return null;
		}
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (state != ListState.LIST_CONTENT) {
			return getStateView(parent, videoList);
		}
		if (view == null) {
			view = inflater.inflate(R.layout.widget_video_list_item, parent, false);
		}
		RingData data = (RingData) videoList.get(position);
		TextView name = ViewUtils.get(view, R.id.widget_video_name);
		ImageView cover = ViewUtils.get(view, R.id.widget_video_cover);
		name.setText(data.name);
		ImageLoader.loadImage(context, data.getVideoCoverUrl(), cover);
		return view;
	}
}
