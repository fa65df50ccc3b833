/*
 * Adapts an ArtistList to a ListView. It shows either ranked artist rows or a single loading or
 * failure cell, depending on the state inherited from StateListAdapter. getCount and
 * getItemViewType both follow that state, and getView builds the matching view. Content rows reuse
 * views through a holder, while loading and failure cells are inflated fresh each time. Tapping
 * the failure cell switches the state back to loading and asks the list to fetch again, so a later
 * setState call is expected to show the result.
 */
package com.soldaren.ui.utils;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldaren.base.bean.ArtistData;
import com.soldaren.base.bean.DDList;
import com.soldaren.duoshow.R;
import com.soldaren.util.PhoneUtils;
import com.soldaren.util.ScreenUtils;

import app.list.ArtistList;
import app.log.Logger;

import java.text.DecimalFormat;

public class ArtistListAdapter extends StateListAdapter {
	private ArtistList list;
	private Context context;
	/**
	 * Created in the constructor, so it posts to the looper of the constructing thread.
	 */
	private Handler handler;
	
	private static final String TAG = "ArtistListAdapter";

    public ArtistListAdapter(Context ctx) {
    	context = ctx;
    	handler = new Handler();
    }

    @Override
    public void setData(DDList ddlist) {
    	// Throws ClassCastException for any DDList that is not an ArtistList.
    	list = (ArtistList) ddlist;
    }

    @Override
    public int getCount() {
    	if(list != null){
    		if(state == ListState.LIST_CONTENT) {
    			return list.size();
    		}
    		else{
    			// 当列表处于「加载」、「失败」状态时，需要返回1（额外占位的位置）
    			return 1;
    		}
    	}
    	else{
    		// With no list there are no rows at all, so normal list layout never reaches getView's
    		// null return.
    		return 0;
    	}
    }

    @Override
    public Object getItem(int position) {
    	if(list != null){
    		return list.get(position);
    	}
    	else{
    		return null;
    	}
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void setHasMore(boolean hasMore) {

	}

	static private class ArtistViewHolder {
    	ImageView picView;
    	TextView titleView;
    	TextView contentView;
    	TextView saleView;
    	TextView snView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	View view;
    	if(list == null){
    		Logger.d(TAG, "return null");
    		return null;
    	}

    	int type =getItemViewType(position);
    	switch(type){
    	case VIEW_TYPE_CONTENT:
    		ArtistViewHolder holder = null;
    		// Only content rows use convertView. View-type recycling hands back a view of the same
    		// type, so the tag here is always an ArtistViewHolder.
    		if (convertView == null) {
    			view = LayoutInflater.from(context).inflate(R.layout.listitem_artist, parent, false);
    			holder = new ArtistViewHolder();
                holder.picView = view.findViewById(R.id.pic);
    			holder.titleView = view.findViewById(R.id.title);
    			holder.contentView = view.findViewById(R.id.content);
    			holder.saleView = view.findViewById(R.id.sale);
    			holder.snView = view.findViewById(R.id.sn);
    			// On small screens the description is limited to one line and the rank number
    			// shrinks to 12sp.
    			if (PhoneUtils.isSmallScreen()) {
    			    holder.contentView.setLines(1);
                    holder.snView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                }
    			view.setTag(holder);
    		}
    		else{
    			view = convertView;
    			holder = (ArtistViewHolder) view.getTag();
    		}

    		ArtistData artist = list.get(position);
    		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(artist.pic, holder.picView, ImageOptions.getInstance().getArtistOptions());
    		holder.titleView.setText(artist.name);
            holder.contentView.setText(artist.work);
            // The rank shown starts at one; position 0 shows 1.
            holder.snView.setText(position+1+"");

            int sale = artist.sale;
            StringBuilder saleStr = new StringBuilder();
            saleStr.append("彩铃销售:");
            // Sales above 10000 are shown in units of ten thousand with two decimals. For example,
            // 123456 becomes 12.3456 and prints as 12.35 followed by 万. Exactly 10000 falls to the
            // else branch and prints 10000.
            if (sale > 10000) {
				DecimalFormat format = new DecimalFormat("#.00");

                saleStr.append(format.format(((float) sale)/10000.0f));
                saleStr.append("万");
            } else {
                saleStr.append(sale);
            }

			holder.saleView.setText(saleStr.toString());
            break;

    	case VIEW_TYPE_LOADING:
    		view = LayoutInflater.from(context).inflate(R.layout.list_loading, parent, false);

    		// A positive configured size overrides the layout's width and height. The cast holds
    		// because inflating with the list as parent gives list layout params.
    		if (ScreenUtils.getLoadingViewSize() > 0) {
				AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
				layoutParams.width = ScreenUtils.getLoadingViewSize();
				layoutParams.height = ScreenUtils.getLoadingViewSize();
				view.setLayoutParams(layoutParams);
			}
    		
    		ImageView loadingImgView = view.findViewById(R.id.loading);
    		final AnimationDrawable animation = (AnimationDrawable) loadingImgView.getBackground();
    		
    		// Posting defers the animation start until after getView returns and the view has been
    		// attached.
    		handler.post(new Runnable(){
    			@Override
    			public void run(){
    				animation.start();
    			}
    		});
    		break;
    		
    	case VIEW_TYPE_FAILED:
    		view = LayoutInflater.from(context).inflate(R.layout.list_failed, parent, false);
    		
    		if (ScreenUtils.getLoadingViewSize() > 0) {
    			AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) view.getLayoutParams();
				layoutParams.width = ScreenUtils.getLoadingViewSize();
				layoutParams.height = ScreenUtils.getLoadingViewSize();					
				view.setLayoutParams(layoutParams);
			}
    		
    		// The whole failure area triggers the retry. State is set to loading first, so the
    		// list redraws the loading cell before retrieveData is requested.
    		view.findViewById(R.id.network_fail_layout).setOnClickListener(new View.OnClickListener() {    			
    			@Override
    			public void onClick(View view) {
    				// 重新获取数据
    				setState(ListState.LIST_LOADING);
    				list.retrieveData();
    			}
    		});
    		break;
    	
    	default:
    		// Not reached for the three known types; returns the recycled view unchanged.
    		view = convertView;
    		break;
    	}
    	
    	return view;
    }

}
