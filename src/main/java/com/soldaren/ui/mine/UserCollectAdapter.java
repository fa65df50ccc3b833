/*
 * Backs a list of the user's collected items. The row count, the items and the row contents all
 * come from UserManager's collect list, and rows are drawn only once that list reports ready. A
 * parallel list of booleans, one per entry of the DDList handed in, records which rows are ticked.
 * In selection mode getView reads those flags to set each row's checkbox, and getCheckedPositions
 * turns them into indices. setSelectionMode redraws the list, while setData swaps the DDList and
 * resets the ticks without redrawing.
 */
package com.soldaren.ui.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.base.bean.CollectData;
import com.soldaren.base.bean.DDList;
import com.soldaren.duoshow.R;
import com.soldaren.ui.utils.ImageOptions;
import com.soldaren.util.NumberUtils;

import app.log.Logger;
import lib.core.module.manager.UserManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UserCollectAdapter extends BaseAdapter {
	private static final String TAG = "UserCollectAdapter";
	
	private Context context;
	private DDList dataList;
	/**
	 * One flag per position of dataList, all false at the start. In selection mode getView reads
	 * it with the row position, so it has to cover every row that getCount reports; getView pads
	 * it with false up to the row it binds.
	 */
	private List<Boolean> checkedStates;
	private boolean selectionMode;

	public UserCollectAdapter(Context context, DDList dataList) {
		this.context = context;
		this.dataList = dataList;
		this.checkedStates = new ArrayList<Boolean>();
		for(int i = 0; i < this.dataList.size(); ++i) {
			this.checkedStates.add(false);
		}
	}

	/**
	 * Walks the flags in order, so the indices come out ascending. It returns null, not an empty
	 * list, when nothing is ticked. For example, flags [false,true,true] give [1,2] and flags
	 * [false,false] give null.
	 */
	public List<Integer> getCheckedPositions() {
		List<Integer> positions = null;

		for(int i = 0; i < this.checkedStates.size(); ++i) {
			if(this.checkedStates.get(i)) {
				if(positions == null) {
					positions = new ArrayList<Integer>();
				}
				positions.add(i);
			}
		}
		return positions;
	}

	/**
	 * Returns the live list held by this adapter. Setting an element here is what getView shows on
	 * the next bind.
	 */
	public List<Boolean> getCheckedStates() {
		return this.checkedStates;
	}

	/**
	 * An empty list leaves the old flags in place. Any other list replaces them with a fresh
	 * all-false list of the new size. notifyDataSetChanged is not called here.
	 */
	public void setData(DDList l) {
		this.dataList = l;
		if(this.dataList.size() > 0) {
			this.checkedStates.clear();
			this.checkedStates = null;
			this.checkedStates = new ArrayList<Boolean>();
			for(int i = 0; i < this.dataList.size(); ++i) {
				this.checkedStates.add(false);
			}
		}
	}

	public void setSelectionMode(boolean mode) {
		this.selectionMode = mode;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts UserManager's collect list rather than dataList, and reports 0 until that list is
		// ready.
		if(UserManager.getUserList().isReady()) {
			return UserManager.getUserList().getCollectList().size();
		}
		else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(UserManager.getUserList().isReady()) {
			return UserManager.getUserList().getCollectList().get(position);
		}
		else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns null instead of a row while the collect data isn't ready; getCount reports 0 in
		// that same state.
		if(!UserManager.getUserList().isReady()) {
			Logger.d(TAG, "collect data is not ready");
			return null;
		}
		
		ViewHolder mHolder;
		// A row is inflated only when no recycled view is offered. Its child views are cached in a
		// ViewHolder tag, so recycled rows skip findViewById.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate( R.layout.listitem_collect,parent, false);
			mHolder = new ViewHolder();
			mHolder.pic = (ImageView) convertView.findViewById(R.id.pic);
			mHolder.title = (TextView) convertView.findViewById(R.id.title);
			mHolder.content = (TextView) convertView.findViewById(R.id.content);
			mHolder.releaseTime = (TextView) convertView.findViewById(R.id.releate_time);
			mHolder.favNum = (TextView) convertView.findViewById(R.id.fav_num);
			mHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

			convertView.setTag(mHolder);
		}
		else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// 处理checkbox的状态
		if(this.selectionMode) {
			mHolder.checkBox.setVisibility(View.VISIBLE);
			// The checkbox is set from the stored flag on every bind, because a recycled row still
			// carries the previous row's check state.
			while(this.checkedStates.size() <= position) {
				this.checkedStates.add(false);
			}
			mHolder.checkBox.setChecked(this.checkedStates.get(position));
		}
		else {
			mHolder.checkBox.setVisibility(View.GONE);
		}
		// 将收藏的数据填入
		CollectData collectData = (CollectData)UserManager.getUserList().getCollectList().get(position);
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(collectData.pic, mHolder.pic, ImageOptions.getInstance().getCollectOptions());
		mHolder.title.setText(collectData.title);
		mHolder.content.setText(collectData.content);
		mHolder.releaseTime.setText(collectData.time);
		// 1000 is the default when favNum can't be parsed. Counts above 10000 are shown in units
		// of 万 with two decimals: 12345 becomes 1.2345 and prints as 1.23万, and 15000 prints as
		// 1.50万. Exactly 10000 stays 10000.
		int num = NumberUtils.parseIntOrDefault(collectData.favNum,1000);
		StringBuilder sb = new StringBuilder();
		if(num > 10000) {
			float floatnum = (float)num/10000.0f;
			DecimalFormat df = new DecimalFormat("#.00");
			String str = df.format(floatnum);
			sb.append(str);
			sb.append("万");
		}
		else {
			sb.append(num);
		}
		mHolder.favNum.setText(sb.toString());

		return convertView;
	}

	/**
	 * Child views of one inflated row, stored as that row's tag.
	 */
	private static class ViewHolder {
		ImageView pic;
		TextView title;
		TextView content;
		TextView releaseTime;
		TextView favNum;
		CheckBox checkBox;
	}
}
