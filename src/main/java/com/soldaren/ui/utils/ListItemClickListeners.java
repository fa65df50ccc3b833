/*
 * Groups three item-click listeners for ring lists. Each reads the list held by
 * RingListClickListener and does nothing when that list is null or the clicked id is negative. The
 * collect and artist listeners park the clicked item in a RingDDApp attribute and start an
 * activity. They pass the attribute key under parakey so that activity can fetch the item. The
 * player listener instead hands the whole list to the player service.
 */
package com.soldaren.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.soldaren.player.PlayerService;
import com.soldaren.ringtone.RingDDApp;
import com.soldaren.ui.home.ArtistRingActivity;
import com.soldaren.ui.home.CollectRingActivity;
import com.soldaren.util.PlayerManager;

/**
 * 列表项的点击监听器
 */

public class ListItemClickListeners {
	public static class CollectItemClickListener extends RingListClickListener {
		private Context context;
		public CollectItemClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (list == null) {
				return;
			}
			if(id >= 0){
				// Indexes the list by position, while the player listener uses the item id.
				RingDDApp.getInstance().setAttribute("collectdata", list.get(position));
				Intent intent = new Intent(context, CollectRingActivity.class);
				intent.putExtra("parakey", "collectdata");
				context.startActivity(intent);
			}
		}
	}

	public static class ArtistItemClickListener extends RingListClickListener {
		private Context context;

		public ArtistItemClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (list == null) {
				return;
			}
			if(id >= 0){
				// Same hand-off as the collect listener, using the artistdata key for both the
				// attribute and the parakey extra.
				RingDDApp.getInstance().setAttribute("artistdata", list.get(position));
				Intent intent = new Intent(context, ArtistRingActivity.class);
				intent.putExtra("parakey", "artistdata");
				context.startActivity(intent);
			}
		}
	}

	public static class PlayerItemClickListener extends RingListClickListener {
		private Context context;

		public PlayerItemClickListener(Context context) {
			this.context = context;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (list == null) {
				return;
			}
			if (id >= 0) {
				PlayerService service = PlayerManager.getInstance().getPlayerService();
				if (service != null) {
					// The item id, cast to int, is passed as the index to start from. When
					// getPlayerService returns null the click is simply dropped.
					service.playList(list, (int)id);
				}
			}
		}
	}
}
