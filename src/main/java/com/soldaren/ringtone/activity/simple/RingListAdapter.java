/*
 * Shows a numbered list of rings and marks the row that RingPlayer reports as current. The player
 * pushes each state change into onStateChanged. That method finds the ring's row, stores it with
 * the state, and asks RecyclerView to rebind that row and the previously marked one.
 * onBindViewHolder then draws either the serial number or a play indicator for each row. Row
 * clicks are forwarded, as the bound ring, to the listener set by setItemClickListener.
 */
package com.soldaren.ringtone.activity.simple;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.soldaren.base.bean.SimpleRing;
import com.soldaren.ringtone.R;
import com.soldaren.util.NumberUtils;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.widget.PlayStateView;

import app.recycler.PlaceholderAdapter;
import app.recycler.SimpleViewHolder2;

import java.util.ArrayList;
import java.util.List;

class RingListAdapter extends PlaceholderAdapter implements RingPlayer.PlayStateListener {
	private final List<SimpleRing> rings = new ArrayList<>();
	/**
	 * Index in rings of the row showing play state; -1 means no row, and it is also -1 when the
	 * reported ring is not in the list.
	 */
	private int playingPosition = -1;
	/**
	 * Last state reported by the player; it is only read when binding the row at playingPosition.
	 */
	private RingPlayer.PlayState playState;
	private ItemClickListener listener;

	private void onItemClick(SimpleRing ring, View view) {
		if (listener != null) {
			listener.onItemClick(ring);
		}
	}

	@Override
	public void onStateChanged(SimpleRing ring, RingPlayer.PlayState state) {
		if (ring == null) {
			return;
		}
		// Linear search by equals where the first match wins, so a ring listed twice marks only
		// its earliest row.
		int newPosition = -1;
		for (int i = 0; i < rings.size(); i++) {
			if (ring.equals(rings.get(i))) {
				newPosition = i;
				break;
			}
		}
		playState = state;
		int oldPosition = playingPosition;
		playingPosition = newPosition;
		// For example, when playing moves from row 2 to row 5, row 5 is rebound with the new state
		// and row 2 is rebound back to showing its serial number.
		notifyItemChanged(newPosition);
		//新旧位置不同，才需要去刷新旧的view
		if (oldPosition != playingPosition) {
			notifyItemChanged(oldPosition);
		}
	}

	@Override
	public void onBindViewHolder(SimpleViewHolder2 holder, int position) {
		super.onBindViewHolder(holder, position);
		SimpleRing ring = rings.get(position);
		// Rows are recycled, so both branches set the visibility of serNum, stateView and
		// progress; otherwise a reused view could keep an old indicator.
		boolean playingRing = playingPosition == position;
		// The serial number is 1-based, and the duration is divided by 1000 before formatting, so
		// the ring's duration is taken as milliseconds.
		holder.setText(R.id.serNum, String.valueOf(position + 1))
				.setText(R.id.ringName, ring.getName())
				.setText(R.id.author, ring.getAuthor())
				.setText(R.id.duration, PhoneUtils.formatDuration(ring.getDuration() / 1000))
				.setText(R.id.playCount, NumberUtils.formatWan(ring.getPlayCount()))
				.setItemClickListener(view -> onItemClick(ring, view));
		if (playingRing) {
			holder.setVisibility2(R.id.serNum, View.INVISIBLE);
			PlayStateView stateView = (PlayStateView) holder.findView(R.id.stateView);
			ProgressBar progressBar = (ProgressBar) holder.findView(R.id.progress);
			progressBar.setVisibility(View.INVISIBLE);
			stateView.setVisibility(View.VISIBLE);
			// PREPARING swaps the state view for the progress bar; ERROR maps to state 2, PLAY to
			// 0, and every other state (PAUSE, STOP) to 1.
			switch (playState) {
				case ERROR:
					stateView.setState(2);
					break;

				case PREPARING:
					stateView.setVisibility(View.INVISIBLE);
					progressBar.setVisibility(View.VISIBLE);
					break;

				case PLAY:
					stateView.setState(0);
					break;

				default:
					stateView.setState(1);
					break;
			}
		} else {
			holder.setVisibility2(R.id.stateView, View.INVISIBLE)
					.setVisibility2(R.id.progress, View.INVISIBLE)
					.setVisibility2(R.id.serNum, View.VISIBLE);
		}
	}

	@NonNull
	@Override
	public SimpleViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
		return new SimpleViewHolder2(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_basic_ring_list, parent, false));
	}

	void setItemClickListener(ItemClickListener listener) {
		this.listener = listener;
	}

	void addRings(List<SimpleRing> ringList) {
		// New rings are appended after any already held.
		rings.addAll(ringList);
		notifyItemRangeInserted(0, rings.size());
	}

	@Override
	public int getItemCount() {
		return rings.size();
	}

	interface ItemClickListener {
		void onItemClick(SimpleRing ring);
	}
}
