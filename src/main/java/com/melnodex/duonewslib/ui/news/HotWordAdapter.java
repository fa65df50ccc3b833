/*
 * Binds the hot-word list into a RecyclerView, one row per word with its rank, keyword, trend icon
 * and NEW flag. The rank is position plus one, so the first row reads 1. The list is taken from
 * the SDK's AdManager once, in the constructor, and is never refreshed here. If no AdManager
 * exists, the list stays null and getItemCount reports zero, so no row is bound. Tapping a row
 * passes its keyword to the listener given at construction.
 */
package com.melnodex.duonewslib.ui.news;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnodex.duonewslib.ad.AdManager;
import com.melnodex.duonewslib.bean.HotWordBean;

import news.sdk.core.R;
import news.sdk.core.SdkCore;
import app.log.LogUtil;

import java.util.List;

public class HotWordAdapter extends RecyclerView.Adapter<HotWordAdapter.HotWordViewHolder> {
    private static final String TAG = "HotWordAdapter";

    /**
     * Receives the keyword of the tapped row; if the listener is null, clicks do nothing.
     */
    public interface OnHotWordClickListener{
        void onKeyWordClick(String keyword);
    }
    private Context context;
    private List<HotWordBean> hotWords;
    private OnHotWordClickListener listener;

    public HotWordAdapter(Context context, OnHotWordClickListener listener) {
        this.context = context;
        this.listener = listener;
        AdManager adManager = SdkCore.getInstance().getAdManager();
        if (adManager != null){
            hotWords = adManager.getHotWords();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull HotWordViewHolder holder, int position) {
        // Skips positions outside the list. This relies on getItemCount returning zero while
        // hotWords is null, because size() here would otherwise throw.
        if (position < 0 || position >= hotWords.size())
            return;
        final HotWordBean hotWord = hotWords.get(position);
        if (hotWord == null)
            return;
        //热词的序号
        holder.rankView.setText(""+(position+1));
        //热词标题的内容
        holder.keyWordView.setText(hotWord.getKeyWord());
        LogUtil.log(TAG, "onBindViewHolder: " + hotWord.getTrend());

        //设置热词变化情况显示
        if(hotWord.getTrend() == 1){
            // Holders are recycled, so each branch resets visibility as well as the icon. A trend
            // of 1 shows the up arrow and -1 the down arrow. Any other value hides the view with
            // INVISIBLE, which keeps its space in the row.
            holder.trendView.setImageResource(R.mipmap.icon_hotword_up);
            if(holder.trendView.getVisibility() == View.INVISIBLE){
                holder.trendView.setVisibility(View.VISIBLE);
            }
        }else if(hotWord.getTrend() == -1){
            if(holder.trendView.getVisibility() == View.INVISIBLE){
                holder.trendView.setVisibility(View.VISIBLE);
            }
            holder.trendView.setImageResource(R.mipmap.icon_hotword_down);
        }else{
            if(holder.trendView.getVisibility() == View.VISIBLE){
                holder.trendView.setVisibility(View.INVISIBLE);
            }
        }

        //设置热词的标签NEW
        if(hotWord.getNewX() == 1){
            // NEW shows only when getNewX() is exactly 1; otherwise the flag is hidden again in
            // case a recycled holder had shown it.
            if(holder.newFlagView.getVisibility() == View.INVISIBLE){
                holder.newFlagView.setVisibility(View.VISIBLE);
            }
        }else{
            if(holder.newFlagView.getVisibility() == View.VISIBLE){
                holder.newFlagView.setVisibility(View.INVISIBLE);
            }
        }

        // A new listener is set on every bind and captures this row's hotWord, so a recycled row
        // reports the word it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onKeyWordClick(hotWord.getKeyWord());
                }
            }
        });
    }

    @NonNull
    @Override
    public HotWordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, so the parent's layout params apply while RecyclerView
        // attaches the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_hot_word, parent, false);
        return new HotWordViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return hotWords == null ? 0 : hotWords.size();
    }

    class HotWordViewHolder extends RecyclerView.ViewHolder{
         public TextView rankView;
         public TextView keyWordView;
         public ImageView trendView;
         public ImageView newFlagView;

        HotWordViewHolder(View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.info_rank_tv);
            keyWordView = itemView.findViewById(R.id.keyword_tv);
            trendView = itemView.findViewById(R.id.trend_iv);
            newFlagView = itemView.findViewById(R.id.new_flag_iv);
        }
    }

}
