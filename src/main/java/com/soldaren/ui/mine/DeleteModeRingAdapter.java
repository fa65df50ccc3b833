/*
 * Backs a delete-mode list that pairs each ring with a checkbox whose state lives in a Boolean
 * list indexed like the ring list. The constructor and setRingList fill that list with one false
 * per ring. getView restores each row's checkbox from it, then fills the text by the tag, reading
 * ring data from UserManager's list for that tag rather than from the list passed in. Callers read
 * the selection back through getCheckedStates or getCheckedPositions.
 */
package com.soldaren.ui.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldaren.base.bean.DDList;
import com.soldaren.base.bean.MakeRingData;
import com.soldaren.base.bean.RingData;
import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.ViewUtils;
import com.soldaren.util.PrefsHelper;
import lib.core.module.manager.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter share by make ring list and favorite ring list for the delete mode.
 */
public class DeleteModeRingAdapter extends BaseAdapter {
	private Context context;
	private DDList ringList;
	private String listTag;
	/**
	 * One entry per row, same index as ringList; getView indexes it by position, so it must be at
	 * least as long as the ring list. This class only writes false into it, so any true value
	 * comes from a caller holding the list returned by getCheckedStates.
	 */
	private List<Boolean> checkedStates;

	/**
	 * constructor of DeleteModeRingAdapter class
	 *
	 * @param context the Context for inflating view.
	 * @param ringList the ringlist from client.
	 * @param tag which listtag will use in adapter "make_ring_list or favorite_ring_list"
	 */
	public DeleteModeRingAdapter(Context context, DDList ringList, String tag) {
		this.context = context;
		this.ringList = ringList;
		this.listTag = tag;

		// Starts with nothing selected; an empty ring list gives an empty state list.
		checkedStates = new ArrayList<Boolean>();
		for (int i = 0; i < ringList.size(); i++)
			checkedStates.add(false);
	}

	private void bindFavoriteItem(View listitem, int pos) {
		// The row is read from UserManager's favorite list, not from ringList, so pos has to be
		// valid in that list too.
		DDList ringList = UserManager.getUserList().getList("favorite_ring_list");
		RingData ringData = (RingData) ringList.get(pos);
		TextView songName = (TextView) ViewUtils.find(listitem, R.id.item_song_name);
		TextView artist = (TextView) ViewUtils.find(listitem, R.id.item_artist);
		TextView duration = (TextView) ViewUtils.find(listitem, R.id.item_duration);

		songName.setText(ringData.name);
		artist.setText(ringData.artist);
		// Splits the duration into minutes and remainder, e.g. 125 gives "02:05".
		duration.setText(String.format("%02d:%02d", ringData.duration/60, ringData.duration%60));
		// A zero duration hides the text with INVISIBLE, which keeps its space, so the row layout
		// does not shift.
		if (ringData.duration == 0) {
			duration.setVisibility(View.INVISIBLE);
		} else {
			duration.setVisibility(View.VISIBLE);
		}

		String settedPhoneRid = PrefsHelper.getStringOrDefault(context, "user_ring_phone_select", "ringtoneduoduo_not_set");
		String settedAlarmRid = PrefsHelper.getStringOrDefault(context,"user_ring_alarm_select", "ringtoneduoduo_not_set");
		String settedNotificationRid = PrefsHelper.getStringOrDefault(context,"user_ring_notification_select", "ringtoneduoduo_not_set");
	}

	private void bindMakeRingItem(View listitem, int pos) {
		DDList ringList = UserManager.getUserList().getList("make_ring_list");
		MakeRingData ringData = (MakeRingData) ringList.get(pos);
		// A missing entry returns before any view is touched.
		if (ringData == null)
			return;
		TextView songName = (TextView) ViewUtils.find(listitem, R.id.item_song_name);
		TextView artist = (TextView) ViewUtils.find(listitem, R.id.item_artist);
		TextView duration = (TextView) ViewUtils.find(listitem, R.id.item_duration);

		songName.setText(ringData.name);
		// For made rings the artist slot shows the creation date.
		artist.setText(ringData.makeDate);

		String uploaded = "";
		// Upload 0 means not uploaded: percent -1 gives the error text, 0 gives no text, any other
		// value such as 40 gives the uploading text followed by "40%"; any non-zero upload gives
		// the success text.
		if (ringData.upload == 0) {
			if (ringData.percent == -1) {
				uploaded = context.getResources().getString(R.string.upload_error);
			} else if (ringData.percent == 0) {
				uploaded = "";
			} else {
				uploaded = context.getResources().getString(R.string.uploading) + String.valueOf(ringData.percent) + "%";
			}
		} else {
			uploaded = context.getResources().getString(R.string.upload_suc);
		}
		// The upload status is appended only for a logged-in session, e.g. duration 95 gives
		// "01:35" alone, or "01:35 " plus the status when logged in.
		if (!UserManager.getSession().isLogin()) {
			duration.setText(String.format("%02d:%02d", ringData.duration/60, ringData.duration%60));
		} else {
			duration.setText(String.format("%02d:%02d %s", ringData.duration/60, ringData.duration%60, uploaded));
		}
		if (ringData.duration == 0) {
			duration.setVisibility(View.INVISIBLE);
		} else {
			duration.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns null rather than an empty list when nothing is checked; otherwise indices in
	 * ascending order, e.g. states [false, true, true] give [1, 2].
	 */
	public List<Integer> getCheckedPositions() {
		List<Integer> positions = null;

		for (int i = 0; i < checkedStates.size(); i++) {
			if (checkedStates.get(i)) {
				if (positions == null) {
					positions = new ArrayList<Integer>();
				}
				positions.add(i);
			}
		}
		return positions;
	}

	/**
	 * The live list is returned, so a caller's changes are what getView shows on the next redraw.
	 */
	public List<Boolean> getCheckedStates() {
		return checkedStates;
	}

	/**
	 * Only a non-empty list rebuilds the states as all false; an empty list keeps the previous
	 * states while getCount then reports 0.
	 */
	public void setRingList(DDList list) {
		ringList = list;
		if (ringList.size() > 0) {
			checkedStates.clear();
			checkedStates = null;
			checkedStates = new ArrayList<Boolean>();
			for (int i = 0; i < ringList.size(); i++)
				checkedStates.add(false);
		}
	}

	@Override
	public int getCount() {
		if (ringList != null)
			return ringList.size();
		else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		if (position < ringList.size())
			return ringList.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View listitem = null;
		
		// Out-of-range rows hand back the recycled view unchanged, which may be null.
		if (ringList == null || position >= ringList.size())
			return convertView;

		listitem = convertView;
		if (listitem == null) {
			listitem = LayoutInflater.from(context).inflate(
					R.layout.ring_item_delete_mode, parent, false);
		}

		CheckBox checkbox = (CheckBox) ViewUtils.find(listitem, R.id.checkbox);
		checkbox.setChecked(checkedStates.get(position));
		// Any other tag leaves the row text untouched and sets only the checkbox.
		if (listTag.equals("favorite_ring_list")) {
			bindFavoriteItem(listitem, position);
		} else if (listTag.equals("make_ring_list")) {
			bindMakeRingItem(listitem, position);
		}

		return listitem;
	}

}
