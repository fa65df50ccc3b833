/*
 * Shows a dialog listing city names from two parallel string-array resources, one of names and one
 * of their index letters, in an index list with fast scroll. Tapping a row marks it checked and
 * publishes the chosen name, together with the city code given to the constructor, to every area
 * observer on the event bus. The dialog then closes. The adapter groups rows by letter: it maps
 * each letter to its first row, sorts the distinct letters into sections, and shows a letter
 * header only on the first row of each run.
 */
package com.soldaren.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.soldaren.duoshow.R;
import com.soldaren.util.widget.IndexListView;

import app.log.Logger;
import app.message.EventBus;
import app.message.EventType;
import app.ui.view.InfoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * 更换地区的对话框。
 */
public class ChangeAreaDialog extends Dialog{
	private static final String TAG = "ChangeAreaDialog";
	
	IndexListView areaList;
	Button okButton;
	Button cancelButton;
	
	// 当前选择的地区
	int selectedIndex = -1;
	
	/**
	 * Parallel arrays loaded in onCreate, where cityAlphas[i] is the index letter of cityNames[i].
	 * Both must have the same length, and headers and section jumps only group correctly when
	 * equal letters sit next to each other.
	 */
	String[] cityNames;
	String[] cityAlphas;
	AreaAdapter areaAdapter;
	Context context;
	/**
	 * Set only by the three-argument constructor; the one-argument constructor leaves it null, and
	 * it is then published as the area code unchanged.
	 */
	String cityCode;
	
	/**
	 * 更改地区的对话框。
	 * @param context
	 * @param theme
	 */
	public ChangeAreaDialog(Context context, int theme, String cityCode) {
		super(context, theme);
		
		this.context = context;
		this.cityCode = cityCode;
	}
	
	public ChangeAreaDialog(Context context) {
		super(context);
		
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_change_area);
		
		// The adapter keeps references to these same arrays, so the click handler and the adapter
		// index the same data.
		cityNames = context.getResources().getStringArray(R.array.city_list);
		cityAlphas = context.getResources().getStringArray(R.array.city_list_alpha);
		areaAdapter = new AreaAdapter(context, cityNames, cityAlphas);
		
		areaList = (IndexListView)this.findViewById(R.id.area_list);
		areaList.setFastScrollEnabled(true);
		// Closing by an outside tap publishes nothing, since only a row click sends the event.
		this.setCanceledOnTouchOutside(true);
		areaList.setAdapter(areaAdapter);
		areaList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				selectedIndex = arg2;
				areaAdapter.notifyDataSetChanged();
				
				// Guards the array access; an out-of-range position publishes nothing but still
				// closes the dialog.
				if(-1 < selectedIndex && selectedIndex < cityNames.length) {
					Logger.debug(TAG, "选择地域：" + cityNames[selectedIndex]);
					// Copied into final locals so the anonymous callback can capture them after
					// the click handler returns.
					final String areaName = cityNames[selectedIndex];
					final String areaCode = cityCode;
					EventBus.getInstance().notifyObservers(EventType.OBSERVER_LIST_AREA, new EventBus.ObserverCallback<InfoView>() {
						@Override
						public void call() {
							observer.onAreaChange(areaName,areaCode);
						}
					});
				}
				// Reset before dismissing so a dialog shown again starts with no checked row.
				selectedIndex = -1;
				ChangeAreaDialog.this.dismiss();
			}
		});
	}

	/**
	 * 显示城市的列表。
	 * 显示规则：
	 *     当相邻地域的字母相同时，只显示第一个城市的字母。
	 * 实现：
	 *     为了显示地区，需要同时传入地区名字的字符串数组，和地区首字母的字符串数组。
	 */
	private class AreaAdapter extends BaseAdapter implements SectionIndexer{
		private String[] cityNames;
		private String[] cityAlphas;
		private String[] sections; // 所有可能的字符
		private HashMap<String, Integer> alphaPositions;
		private LayoutInflater inflater;  // Cached to construct views. 

		
		/**
		 * 初始化，每个字符对应的list中的项目位置。
		 * 得到所有字符，相当于得到sectionIndexer的项目。
		 */
		public AreaAdapter(Context context, String[] cityNames, String[] cityAlphas) {
			super();
			this.inflater = LayoutInflater.from(context);
			this.cityNames = cityNames;
			this.cityAlphas = cityAlphas;
			
			// Keeps only the first row of each letter; for letters A, A, B the map holds A at 0
			// and B at 2.
			alphaPositions = new HashMap<String, Integer>();
			for (int i = 0; i < cityAlphas.length; i++) {
				if (!alphaPositions.containsKey(cityAlphas[i])) {
					alphaPositions.put(cityAlphas[i], i);
				}
			}
			
			// Sections are the distinct letters in natural String order, independent of row order.
			Set<String> sectionAlpha = alphaPositions.keySet();
			ArrayList<String> sectionList = new ArrayList<String>(sectionAlpha);
			Collections.sort(sectionList);
			sections = new String[sectionList.size()];
			sectionList.toArray(sections);
		}
		
		@Override
		public int getCount() {
			return cityNames.length;
		}

		@Override
		public Object getItem(int arg0) {
			if(arg0 < cityNames.length) {
				return cityNames[arg0];
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public int getPositionForSection(int arg0) {
			// Every valid section index has an entry, because the sections are built from this
			// map's keys.
			return alphaPositions.get(sections[arg0]);
		}

		@Override
		public int getSectionForPosition(int arg0) {
			// Linear search over the sorted sections; with sections A, B and row letters A, A, B,
			// row 2 gives section 1. A letter that is not found falls back to section 0.
			String currentAlpha = cityAlphas[arg0];
			int i = 0;
			// 从前向后查找，第一个共同的字符就是section
			for(i=0; i<sections.length; i++) {
				if(sections[i].equals(currentAlpha)) {
					break;
				}
			}
			if(i < sections.length) {
				return i;
			} else {
				return 0;
			}
		}

		@Override
		public Object[] getSections() {
			return sections;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			AreaViewHolder viewHolder;
			
	        // A fresh row is inflated once and its two child views are cached in the tag; recycled
	        // rows read them back instead of searching again.
	        if (arg1 == null) {
	            arg1 = inflater.inflate(R.layout.listitem_area, arg2, false);
	            viewHolder = new AreaViewHolder();
	            viewHolder.alphaView = (TextView)arg1.findViewById(R.id.area_list_alpha);
	            viewHolder.nameView = (CheckedTextView)arg1.findViewById(R.id.area_name);
	            arg1.setTag(viewHolder);
	        } else {
	        	viewHolder = (AreaViewHolder) arg1.getTag();
	        }
	        // Both branches set the check state because a recycled view keeps whatever state it
	        // had for its previous row.
	        if(arg0 == selectedIndex) {
	        	viewHolder.nameView.setChecked(true);
	        } else {
	        	viewHolder.nameView.setChecked(false);
	        }
	        
	        viewHolder.nameView.setText(cityNames[arg0]);
	        String nextAlpha = cityAlphas[arg0];
	        // Row 0 compares against a single space, so it shows its letter unless that letter is
	        // a space. For letters A, A, B, rows 0 and 2 show a header and row 1 hides it with
	        // GONE so it takes no space.
	        String preAlpha = arg0 - 1 >= 0 ? cityAlphas[arg0 - 1] : " ";
	        if(!preAlpha.equals(nextAlpha)) {
	        	viewHolder.alphaView.setVisibility(View.VISIBLE);
	        	viewHolder.alphaView.setText(nextAlpha);
	        } else {
	        	viewHolder.alphaView.setVisibility(View.GONE);
	        }
	        return arg1;
		}
		
	}
	
	private static class AreaViewHolder{
		TextView alphaView;
		CheckedTextView nameView;
	}
}
