/*
 * The rows of the current play list in PlayListDialog: name and artist of each ring, the ring
 * being played in the highlight colour. Between init and release it follows the player
 * (OBSERVER_PLAY_STATUS) and redraws when another ring starts or stops.
 */
package com.soldaren.ui.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.player.PlayerService;
import com.soldaren.util.PlayerManager;

import app.message.EventBus;
import app.message.EventType;
import app.ui.view.PlayerView;

public class PlayListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private DDList list;

	private PlayerView playerObserver = new PlayerView() {
		@Override
		public void onSetPlay(String listId, int index) {
			notifyDataSetChanged();
		}

		@Override
		public void onCanclePlay(String listId, int index) {
			notifyDataSetChanged();
		}
	};

	public PlayListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void init() {
		EventBus.getInstance().attach(EventType.OBSERVER_PLAY_STATUS, playerObserver);
	}

	public void release() {
		EventBus.getInstance().detach(EventType.OBSERVER_PLAY_STATUS, playerObserver);
	}

	public void setData(DDList list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = inflater.inflate(R.layout.widget_playlist_item, parent, false);
		}
		RingData ring = (RingData) list.get(position);
		TextView name = ViewUtils.get(view, R.id.widget_playlist_name);
		TextView artist = ViewUtils.get(view, R.id.widget_playlist_artist);
		name.setText(ring.name);
		artist.setText(ring.artist);
		PlayerService player = PlayerManager.getInstance().getPlayerService();
		boolean current = player != null && player.getCurrentList() == list && player.getCurrentIndex() == position;
		int color = parent.getResources().getColor(current ? R.color.widget_progress_foreground : R.color.widget_text_dark);
		name.setTextColor(color);
		artist.setTextColor(color);
		return view;
	}
}
