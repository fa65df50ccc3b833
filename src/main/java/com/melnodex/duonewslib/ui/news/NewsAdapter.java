/*
 * Feeds a RecyclerView with a list of news items plus one trailing footer row, and picks a row
 * layout from each item's content type, ad flag and channel type. Data comes in through
 * addNewsData. It prepends a refreshed batch or appends a next page, depending on loadType:
 * refresh2 sets loadType to 1 and the footer's loadMore sets it to 0, each just before asking the
 * OnNewsActionListener for data. Once the footer has been bound, its loading, no-more and error
 * flags decide whether either request may start. finishRefresh, onLoadError and addNewsData clear
 * or update those flags. A scroll listener counts ad exposures as ad rows enter view and, on the
 * second, swaps in a new ad from the AdManager.
 */
package com.melnodex.duonewslib.ui.news;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.duonewslib.ad.AdData;
import com.melnodex.duonewslib.ad.AdManager;
import com.melnodex.duonewslib.bean.NewsBean.NewsItem;
import com.melnodex.duonewslib.bean.NewsBean.NewsItem.ImageInfo;
import com.melnodex.duonewslib.image.ImageLoader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import news.sdk.core.R;
import news.sdk.core.SdkCore;
import news.sdk.core.util.DeviceUtil;
import news.sdk.core.util.FormatUtil;
import app.log.LogUtil;
import news.sdk.core.util.StringUtil;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "NewsAdapter";

    /**
     * Public values 0 and 1 equal TYPE_TEXT_ONLY and TYPE_SINGLE_TEXT below, so the TYPE_NORMAL
     * that getItemViewType returns for a null item selects the text-only layout.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_SINGLE_PIC = 1;
    /**
     * Private view type ids shared by getItemViewType and onCreateViewHolder; onCreateViewHolder
     * maps 0, 1, 2, 3, 6 and 7 to layouts and sends any other id to the text-only layout.
     */
    private final int TYPE_TEXT_ONLY = 0;   //文字
    private final int TYPE_SINGLE_TEXT = 1;     //单图
    private final int TYPE_MULTI_PIC = 2;       //多图
    private final int TYPE_VIDEO = 3;           //视频
    private final int TYPE_AD_VIDEO = 7;           //广告视频
    private final int TYPE_TOPIC = 4;
    private final int TYPE_BANNER = 5;
    private final int TYPE_FOOTER = 6;

    /**
     * The constructor stores this list as given, so every add, removal and ad swap made here also
     * changes the caller's list.
     */
    private List<NewsItem> newsList;
    private OnNewsActionListener listener;
    //1: 刷新，0: 加载更多
    private int loadType;
    //频道类型，为视频时viewholder的类型不同
    private String channelType;
    //更新的时候，以前的界面上有的新闻游标
    private long lastReadTime = 0;
    //记录刷新时间，用于刷新提示，例如：114XXXX看到了这里
    private long lastRefreshTime = 0;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holder last bound as the footer row. Its flags serve as the adapter's load state, so
     * isLoading reads false until the footer has been bound once.
     */
    private FooterHolder footerHolder;
    private Context context;

    /**
     * Starts in refresh mode (loadType 1), so the first addNewsData call prepends its batch rather
     * than appending it.
     */
    public NewsAdapter(Context context, String channelType, List<NewsItem> newsList, OnNewsActionListener listener) {
        this.loadType = 1;
        this.newsList = newsList;
        this.channelType = channelType;
        this.listener = listener;
        this.context = context;
    }

    /**
     * The stored layout is used by refresh2 and addNewsData and is the anchor for the update
     * Snackbar; a pull gesture calls refresh2.
     */
    public void bindRefreshLayout(@NonNull SwipeRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh2();
            }
        });
    }

    /**
     * Ends a refresh that brought no data: clears the footer's loading and error flags so loadMore
     * can run again, and hides the pull spinner.
     */
    public void finishRefresh() {
        if (footerHolder != null) {
            footerHolder.resetLoading();
        }

        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Starts a refresh unless a page load is in flight. Without a listener it does nothing beyond
     * the loading check.
     */
    public void refresh2() {
        // A page load is running, so this pull is dropped and its spinner hidden. Expects
        // bindRefreshLayout to have run first, as refreshLayout is used directly here.
        if (isLoading()) {
            if (refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        this.loadType = 1;
        if (listener != null) {
            // Marking the footer as loading makes loadMore return early until addNewsData,
            // finishRefresh or onLoadError clears the flag, so no page request overlaps the
            // refresh.
            if (footerHolder != null) {
                footerHolder.loading = true;
                footerHolder.loadError = false;
            }
            // A pull has already shown the spinner; this covers refreshes started by tapping the
            // refresh hint.
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            listener.refresh();
        }
    }

    public int getLoadType() {
        return loadType;
    }

    /**
     * Reads the footer's flag, which refresh2 and loadMore both set, so it is true during either
     * kind of request.
     */
    public boolean isLoading() {
        return footerHolder != null && footerHolder.loading;
    }

    //添加新闻数据
    public void addNewsData(List<NewsItem> newDataList, boolean hasNext) {
        // The footer reset and no-more update run before the empty check, so an empty page still
        // ends the loading state and, with hasNext false, shows the no-more message.
        if (footerHolder != null) {
            footerHolder.resetLoading();
        }
        setFooterNoMore(!hasNext);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        if (newDataList == null || newDataList.size() == 0) {
            return;
        }
        // Works on a copy so removeReadItems can strip entries without changing the caller's list.
        List<NewsItem> addList = new ArrayList<>(newDataList.size());
        addList.addAll(newDataList);
        // Load more: clicked items at the head of the new page are dropped, then the rest is
        // appended after the current items.
        if (loadType == 0) { //加载更多
            removeReadItems(addList);
            newsList.addAll(addList);
            notifyDataSetChanged();
        } else if (loadType == 1) {
            // Refresh: the Snackbar reports the batch size only when there were items before.
            // Clicked items at the head of the existing list are then removed.
            if (newsList.size() > 0) {
                Snackbar bar = Snackbar.make(refreshLayout, "更新了" + addList.size() + "条数据",
                        1000);
                bar.getView().setBackgroundResource(R.color.snackbar_background);
                bar.show();
                removeReadItems(newsList);
            }

            // Checked again because removeReadItems may have emptied the list. The first remaining
            // older item's cursor becomes lastReadTime, which bindData compares to place the hint,
            // and the refresh time is kept in seconds.
            if (newsList.size() > 0) {
                lastReadTime = newsList.get(0).getCursor();
                lastRefreshTime = System.currentTimeMillis() / 1000;
            }

            // Example: existing [A clicked, B, C] and new [X, Y] show "更新了2条数据", drop A, set
            // lastReadTime to B's cursor and give [X, Y, B, C], with the hint drawn on B.
            newsList.addAll(0, addList);
            notifyDataSetChanged();
        }

    }

    //移除已经阅读过的Item
    private void removeReadItems(@NonNull List<NewsItem> newsList) {
        // Removes clicked items from the head only and stops at the first unclicked one; null
        // entries are stepped over and kept. Example: [clicked, null, clicked, unread, clicked]
        // becomes [null, unread, clicked].
        if (newsList.size() == 0) {
            return;
        }
        Iterator<NewsItem> iterator = newsList.iterator();
        while (iterator.hasNext()) {
            NewsItem item = iterator.next();
            if (item == null) {
                continue;
            }
            if (!item.isClicked()) {
                //遇到一条未读就返回
                return;
            }
            iterator.remove();
        }
    }

    /**
     * Only a refresh has a spinner to stop. For either load type the footer switches to its
     * tap-to-retry state, whose error flag blocks loadMore until the footer is tapped.
     */
    public void onLoadError() {
        if (loadType == 1) {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
        }
        if (footerHolder != null) {
            footerHolder.showLoadError();
        }
    }

    private void setFooterNoMore(boolean noMore) {
        if (footerHolder != null) {
            footerHolder.setNoMore(noMore);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The position one past the last item is the footer added by getItemCount.
        if (position == newsList.size()) {
            return TYPE_FOOTER;
        }

        NewsItem item = newsList.get(position);
        if (item == null) {
            return TYPE_NORMAL;
        }
        // In the "video" channel every ad uses the video-ad row, whatever its content type.
        if (item.isAd() && channelType.equals("video")) {
            return TYPE_AD_VIDEO;
        }
        // Content type 1 is a single-picture row outside the video channel and a video-ad row
        // inside it; 2 is multi-picture, 3 is video, and any other value is text-only. Example: a
        // non-ad type 1 item in channel "video" gets type 7 and a VideoAdHolder.
        if (item.getContentType() == 1) {
            return StringUtil.isEmpty(channelType) ||
                    !channelType.equals("video") ? TYPE_SINGLE_TEXT : TYPE_AD_VIDEO;
        } else if (item.getContentType() == 2) {
            return TYPE_MULTI_PIC;
        } else if (item.getContentType() == 3) {
            return TYPE_VIDEO;
        } else {
            return TYPE_TEXT_ONLY;
        }
    }

    @Override
    public int getItemCount() {
        return newsList.size() + 1; //UI上多一个footer
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView == null) {
            return;
        }
        // Counts ad exposures as rows enter view. It compares the visible range with the previous
        // one on each scroll callback, so an ad is handled once per entry, not on every frame
        // while it stays visible.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Both start at NO_POSITION (-1). On the first callback the last-visible check passes
            // for any valid position, so an ad already at the bottom counts, while the
            // first-visible check cannot pass.
            private int firstPosition = RecyclerView.NO_POSITION;
            private int lastPosition = RecyclerView.NO_POSITION;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Raises the ad's show count and reports its exposure against the bound row's label
            // and click views; on the second count it first replaces the row with a new ad.
            private void handleAdExposure(@NonNull RecyclerView recyclerView, int position,
                                          @NonNull NewsItem item) {
                RecyclerView.ViewHolder holder = recyclerView.
                        findViewHolderForAdapterPosition(position);
                // Without a bound news holder for this position, the count is left unchanged and
                // nothing is reported.
                if (holder == null || !(holder instanceof BaseNewsHolder)) {
                    return;
                }

                //显示两次后换成新的广告
                item.setShowCount(item.getShowCount() + 1);
                // Example: the first entry into view makes the count 1 and reports exposure for
                // this ad; the second makes it 2, swaps the row for a new ad and reports exposure
                // for that one instead.
                if (item.getShowCount() >= 2) {
                    NewsItem data = pickAd(item);
                    newsList.set(position, data);
                    // Rebinds the existing holder in place so the new ad shows at once; with null
                    // payloads RecyclerView's default delegates to the two-argument
                    // onBindViewHolder.
                    onBindViewHolder(holder, position, null);
                    AdData.AdEvent adEvent = data.getAdEvent();
                    if (adEvent != null) {
                        BaseNewsHolder baseNewsHolder = (BaseNewsHolder) holder;
                        adEvent.onExposure(baseNewsHolder.labelLayout, baseNewsHolder.clickArea);
                    }
                } else {
                    AdData.AdEvent adEvent = item.getAdEvent();
                    if (adEvent != null) {
                        BaseNewsHolder baseNewsHolder = (BaseNewsHolder) holder;
                        adEvent.onExposure(baseNewsHolder.labelLayout, baseNewsHolder.clickArea);
                    }
                }
            }

            // Falls back to the current item when there is no AdManager or no ad. Its count then
            // keeps rising, so each later exposure tries again. The cast expects the AdData handed
            // out to be a NewsItem.
            private NewsItem pickAd(@NonNull NewsItem item) {
                AdManager adManager = SdkCore.getInstance().getAdManager();
                if (adManager != null) {
                    AdData data = adManager.getAdData();
                    if (data != null) {
                        return (NewsItem) data;
                    }
                }

                return item;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (recyclerView == null) {
                    return;
                }
                // Only a LinearLayoutManager offers first and last visible positions, so other
                // managers get no exposure tracking.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null || !(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }

                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                int lastPos = manager.findLastVisibleItemPosition();
                int firstPos = manager.findFirstVisibleItemPosition();
                // An ad counts when it enters at the top, seen as the first visible position
                // falling while scrolling back up. firstPosition is updated even when the new
                // value is out of the item range.
                if (firstPos != firstPosition) {
                    if (firstPos >= 0 && firstPos < newsList.size()) {
                        NewsItem item = newsList.get(firstPos);
                        if (firstPosition > firstPos && item != null && item.isAd()) {
                            handleAdExposure(recyclerView, firstPos, item);
                        }
                    }
                    firstPosition = firstPos;
                }

                // An ad counts when it enters at the bottom, seen as the last visible position
                // growing. When the footer is last visible, lastPosition keeps its old value.
                // Example: last moves from 4 to 5 and item 5 is an ad, so it is handled once.
                if (lastPos != lastPosition && lastPos >= 0 && lastPos < newsList.size()) {
                    //new item
                    NewsItem item = newsList.get(lastPos);
                    if (lastPosition < lastPos && item != null && item.isAd()) {
                        handleAdExposure(recyclerView, lastPos, item);
                    }
                    lastPosition = lastPos;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // Any unknown view type falls to the text-only layout, so holder is always assigned.
        switch (viewType) {
            case TYPE_TEXT_ONLY:
            default:
                view = LayoutInflater.from(context).inflate(R.layout.item_news_text, parent, false);
                holder = new TextOnlyHolder(view);
                break;
            case TYPE_SINGLE_TEXT:
                view = LayoutInflater.from(context).inflate(R.layout.item_news_single_pic, parent, false);
                holder = new SinglePicHolder(view);
                break;
            case TYPE_MULTI_PIC:
                view = LayoutInflater.from(context).inflate(R.layout.item_news_multi_pic, parent, false);
                holder = new MultiPicHolder(view);
                break;
            case TYPE_VIDEO:
                view = LayoutInflater.from(context).inflate(R.layout.item_news_video, parent, false);
                holder = new VideoHolder(view);
                break;
            case TYPE_FOOTER:
                view = LayoutInflater.from(context).inflate(R.layout.item_news_footer, parent, false);
                holder = new FooterHolder(view);
                break;
            case TYPE_AD_VIDEO:
                view = LayoutInflater.from(context).inflate(R.layout.item_news_video_ad, parent, false);
                holder = new VideoAdHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding the footer records it as the adapter's load state and asks for the next page, so
        // scrolling the footer into view pages automatically.
        if (holder instanceof FooterHolder) {
            footerHolder = (FooterHolder) holder;
            footerHolder.loadMore();
        } else if (holder instanceof BaseNewsHolder) {
            // Guards the item lookup; positions outside the list leave the holder as it was.
            if (position < 0 || position >= newsList.size()) {
                return;
            }
            ((BaseNewsHolder) holder).bindData(position);
        }
    }

    /**
     * Shared part of every news row: finds the common views by id and binds the title, time,
     * comment count, label, click handling and refresh hint. Each subclass calls super.bindData
     * first and then fills its own views.
     */
    private abstract class BaseNewsHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView sourceText;
        TextView contentText;
        TextView commentText;
        TextView labelText;
        private RelativeLayout labelLayout;
        private RelativeLayout clickArea;
        private FrameLayout refreshHint;
        TextView refreshHintText;

        /**
         * bindData uses the title, source, content, comment, label and refresh-hint views
         * directly, so each row layout must hold those ids; clickArea may be absent.
         */
        BaseNewsHolder(View itemView) {
            super(itemView);
            titleText = (TextView) findView(R.id.news_title);
            sourceText = (TextView) findView(R.id.news_source);
            contentText = (TextView) findView(R.id.news_content);
            commentText = (TextView) findView(R.id.news_comment);
            labelText = (TextView) findView(R.id.news_label);
            labelLayout = (RelativeLayout) findView(R.id.label_layout);
            clickArea = (RelativeLayout) findView(R.id.click_area);
            refreshHint = (FrameLayout) findView(R.id.refresh_hint);
            refreshHintText = (TextView) findView(R.id.refresh_hint_text);
        }

        View findView(@IdRes int id) {
            return itemView.findViewById(id);
        }

        protected void bindData(final int position) {
            final NewsItem item = newsList.get(position);
            if (item == null) {
                return;
            }

            if (clickArea != null) {
                // Ad clicks go to the ad's own event with the label layout. Read state,
                // recolouring and the listener are used only for news items.
                if (item.isAd()) {
                    final AdData.AdEvent adEvent = item.getAdEvent();
                    if (adEvent != null && !adEvent.isClickHandled()) {
                        clickArea.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                adEvent.onClick(labelLayout);
                            }
                        });
                    } else {
                        // Holders are recycled, so clearing the listener keeps a listener bound
                        // for an earlier row from firing on this ad.
                        clickArea.setOnClickListener(null);
                    }
                } else {
                    // A click marks the item read and rebinds the row so the title takes the
                    // clicked colour, then reports the position captured at bind time. Without a
                    // listener the click does nothing.
                    clickArea.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                item.setClicked(true);
                                notifyItemChanged(position);
                                listener.onCommentClick(position);
                            }
                        }
                    });
                }
            }
            // Both branches set a colour because a recycled row may still carry the other one.
            if (item.isClicked()) {
                titleText.setTextColor(context.getResources().getColor(R.color.title_clicked));
            } else {
                titleText.setTextColor(context.getResources().getColor(R.color.title_normal));
            }

            titleText.setText(item.getTitle());

            // A zero count hides the comment text; otherwise it shows the count followed by "评论".
            if (item.getCommentCount() == 0) {
                if (commentText.getVisibility() == View.VISIBLE) {
                    commentText.setVisibility(View.GONE);
                }
            } else {
                commentText.setText(item.getCommentCount() + "评论");
                if (commentText.getVisibility() == View.GONE) {
                    commentText.setVisibility(View.VISIBLE);
                }
            }

            // sourceText shows the formatted publish time.
            String timeStr = FormatUtil.formatTime(item.getPublishTime());
            LogUtil.debug("NewsAdapter", "setData: " + timeStr);
            sourceText.setText(timeStr);
            contentText.setText(item.getAbstractText());

            bindLabel(item);

            // Tapping the hint refreshes the list and then tells the listener the header was
            // tapped.
            refreshHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refresh2();
                    if (listener != null) {
                        listener.onHeaderClick();
                    }
                }
            });
            // The hint appears only on the item whose cursor equals lastReadTime, which
            // addNewsData sets to the first older item after a refresh. Until then lastReadTime
            // stays 0.
            if (lastReadTime == item.getCursor()) {
                if (refreshHint.getVisibility() == View.GONE) {
                    refreshHint.setVisibility(View.VISIBLE);
                }
                refreshHintText.setText(FormatUtil.formatTime(lastRefreshTime) + "看到这里");
            } else {
                if (refreshHint.getVisibility() == View.VISIBLE) {
                    refreshHint.setVisibility(View.GONE);
                }
            }
        }

        /**
         * An explicit label wins. Otherwise tip 1 gives "热", 10 gives "推荐" and 11 gives "推荐 热";
         * any other tip leaves no label, and the view is hidden.
         */
        private void bindLabel(@NonNull NewsItem item) {
            StringBuilder labels = new StringBuilder();
            if (!StringUtil.isEmpty(item.getLabel())) {
                labels.append(item.getLabel());
            } else {
                if (item.getTip() == 1) {
                    labels.append("热");
                } else if (item.getTip() == 10) {
                    labels.append("推荐");
                } else if (item.getTip() == 11) {
                    labels.append("推荐 热");
                }
            }

            String labelStr = labels.toString();
            LogUtil.debug(TAG, "setLabelStatus: " + labelStr);
            if (!StringUtil.isEmpty(labelStr)) {
                labelText.setTextColor(context.getResources().getColor(
                        R.color.label_text));
                // The label with a trailing space and the fixed text "置顶" are passed as arguments
                // to the label_format string.
                labelText.setText(DeviceUtil.getFormattedString(context, R.string.label_format,
                        labelStr + " ", "置顶"));

                if (labelText.getVisibility() == View.GONE) {
                    labelText.setVisibility(View.VISIBLE);
                }
            } else {
                if (labelText.getVisibility() == View.VISIBLE) {
                    labelText.setVisibility(View.GONE);
                }
            }
        }

        /**
         * With an empty URL or no view, nothing is loaded and the view keeps its current image.
         */
        void loadImage(ImageView image, String url) {
            if (StringUtil.isEmpty(url) || image == null) {
                return;
            }
            ImageLoader.loadImage(context, url, image);
        }
    }

    /**
     * 仅有文字
     */
    private class TextOnlyHolder extends BaseNewsHolder {

        TextOnlyHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(int position) {
            super.bindData(position);
        }

    }

    /**
     * 单图
     */
    private class SinglePicHolder extends BaseNewsHolder {
        ImageView coverImage;
        ImageView playIcon;
        TextView durationText;

        /**
         * Single-picture row, also the base of VideoAdHolder, which reuses its cover, play icon
         * and duration views.
         */
        SinglePicHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) findView(R.id.cover_image);
            playIcon = (ImageView) findView(R.id.play_icon);
            durationText = (TextView) findView(R.id.duration);
        }

        @Override
        protected void bindData(int position) {
            super.bindData(position);
            NewsItem item = newsList.get(position);
            if (item == null) {
                return;
            }

            // An ad with a cover image uses that image. Any other item uses the first entry of its
            // image list, and a null first entry loads nothing.
            if (item.isAd() && !StringUtil.isEmpty(item.getCoverImage())) {
                loadImage(coverImage, item.getCoverImage());
            } else {
                List<ImageInfo> imageList = item.getImageList();
                if (imageList != null && imageList.size() > 0) {
                    ImageInfo image = imageList.get(0);
                    if (image != null) {
                        loadImage(coverImage, image.getUrl());
                    }
                }
            }

            // Items with video show the play icon and, when known, the duration; other items hide
            // both so recycled rows do not keep them.
            if (item.hasVideo()) {
                if (playIcon.getVisibility() == View.GONE) {
                    playIcon.setVisibility(View.VISIBLE);
                }

                // A duration of zero or less hides the text rather than showing a formatted zero.
                int time = item.getVideoDuration();
                if (time <= 0) {
                    if (durationText.getVisibility() == View.VISIBLE) {
                        durationText.setVisibility(View.GONE);
                    }
                } else {
                    String formatted = FormatUtil.formatDuration(time);

                    LogUtil.debug("NewsAdapter", "setData: " + formatted);
                    durationText.setText(DeviceUtil.getString(context, R.string.video_duration,
                            formatted));
                    if (durationText.getVisibility() == View.GONE) {
                        durationText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (playIcon.getVisibility() == View.VISIBLE) {
                    playIcon.setVisibility(View.GONE);
                }

                if (durationText.getVisibility() == View.VISIBLE) {
                    durationText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 多图
     */
    private class MultiPicHolder extends BaseNewsHolder {
        /**
         * Three fixed slots; extra URLs beyond the third are not loaded.
         */
        private ImageView[] coverImages;

        MultiPicHolder(View itemView) {
            super(itemView);
            coverImages = new ImageView[3];
            coverImages[0] = (ImageView) findView(R.id.multi_pic_1);
            coverImages[1] = (ImageView) findView(R.id.multi_pic_2);
            coverImages[2] = (ImageView) findView(R.id.multi_pic_3);
        }

        @Override
        protected void bindData(int position) {
            super.bindData(position);
            NewsItem item = newsList.get(position);
            if (item == null) {
                return;
            }

            // Ads take plain URL strings, other items take ImageInfo entries. With fewer than
            // three pictures only the leading slots are loaded: two URLs fill slots 0 and 1, and
            // this call does not touch slot 2.
            if (item.isAd()) {
                List<String> picList = item.getMultiPicUrls();
                if (picList != null && picList.size() > 0) {
                    for (int i = 0; i < coverImages.length && i < picList.size(); i++) {
                        loadImage(coverImages[i], picList.get(i));
                    }
                }
            } else if (item.getImageList() != null) {
                List<ImageInfo> imageList = item.getImageList();
                if (imageList != null && imageList.size() > 0) {
                    for (int i = 0; i < coverImages.length && i < imageList.size(); i++) {
                        ImageInfo image = imageList.get(i);
                        if (image != null) {
                            loadImage(coverImages[i], image.getUrl());
                        }
                    }
                }
            }
        }
    }

    /**
     * 视频
     */
    private class VideoHolder extends BaseNewsHolder {
        /**
         * Video row with a cover and a duration label; the play state is not bound here.
         */
        private ImageView coverImage;
        private TextView durationText;

        VideoHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) findView(R.id.video_cover);
            durationText = (TextView) findView(R.id.video_duration);
        }

        @Override
        protected void bindData(int position) {
            super.bindData(position);

            NewsItem item = newsList.get(position);
            if (item != null) {
                // An ad uses its cover image URL; other items use the first entry of their image
                // list.
                if (item.isAd()) {
                    //设置封面图
                    LogUtil.debug(TAG, "setData: " + item.getCoverImage());
                    loadImage(coverImage, item.getCoverImage());
                } else {
                    if (item.getImageList() != null) {
                        List<ImageInfo> imageInfoList = item.getImageList();
                        if (imageInfoList != null && imageInfoList.size() > 0) {
                            ImageInfo image = imageInfoList.get(0);
                            if (image != null) {
                                loadImage(coverImage, image.getUrl());
                            }
                        }
                    }
                }
            }
            // The duration shows only for items with video and a positive length; in every other
            // case it is hidden.
            if (item != null && item.hasVideo()) {
                int time = item.getVideoDuration();
                if (time <= 0) {
                    if (durationText.getVisibility() == View.VISIBLE) {
                        durationText.setVisibility(View.GONE);
                    }
                } else {
                    String formatted = FormatUtil.formatDuration(time);
                    LogUtil.debug(TAG, "setData: " + formatted);
                    durationText.setText(DeviceUtil.getString(context, R.string.video_duration,
                            formatted));
                    if (durationText.getVisibility() == View.GONE) {
                        durationText.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (durationText.getVisibility() == View.VISIBLE) {
                    durationText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Video-channel row used for ads and for content type 1. It builds on the single-picture
     * binding and then adjusts the play icon, play count, avatar and title colour.
     */
    private class VideoAdHolder extends SinglePicHolder {
        private ImageView avatarImage;
        /**
         * Shadows BaseNewsHolder.sourceText: here it is the play_count view, so the base binding
         * still writes the publish time to news_source.
         */
        private TextView sourceText;

        VideoAdHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) findView(R.id.author_avatar);
            sourceText = (TextView) findView(R.id.play_count);
        }

        @Override
        protected void bindData(int position) {
            super.bindData(position);
            NewsItem item = newsList.get(position);
            if (item == null) {
                return;
            }
            NewsItem.AuthorInfo authorInfo = item.getUserInfo();
            // Runs after SinglePicHolder has set the play icon from hasVideo and overrides it: ads
            // always hide the icon and play count, other items always show both.
            if (item.isAd()) {
                if (playIcon.getVisibility() == View.VISIBLE) {
                    playIcon.setVisibility(View.GONE);
                }
                if (sourceText.getVisibility() == View.VISIBLE) {
                    sourceText.setVisibility(View.GONE);
                }
            } else {
                if (playIcon.getVisibility() == View.GONE) {
                    playIcon.setVisibility(View.VISIBLE);
                }
                if (sourceText.getVisibility() == View.GONE) {
                    sourceText.setVisibility(View.VISIBLE);
                }
                // The play count view shows the formatted watch count.
                sourceText.setText(FormatUtil.formatCount(item.getVideoWatchCount()));
            }
            // The avatar shows only when the author info has a non-empty URL; otherwise it is
            // hidden.
            if (authorInfo != null && !StringUtil.isEmpty(authorInfo.getAvatarUrl())) {
                if (avatarImage.getVisibility() == View.GONE) {
                    avatarImage.setVisibility(View.VISIBLE);
                }
                ImageLoader.loadAvatar(context, authorInfo.getAvatarUrl(), avatarImage);
            } else {
                if (avatarImage.getVisibility() == View.VISIBLE) {
                    avatarImage.setVisibility(View.GONE);
                }
            }

            // Set last so the video title colour overrides the clicked or normal colour chosen in
            // BaseNewsHolder.
            titleText.setTextColor(context.getResources().getColor(R.color.video_title));
        }
    }

    /**
     * Footer row showing loading, error or end-of-list text. Its flags are the adapter's load
     * state: loadMore checks them, and refresh2, addNewsData and the error path set them.
     */
    private class FooterHolder extends RecyclerView.ViewHolder {
        private TextView messageText;
        private ProgressBar progressBar;
        private RelativeLayout footerLayout;
        //是否正在加载
        private boolean loading = false;
        //是否没有更多数据了
        private boolean noMore = false;
        //加载出错
        private boolean loadError = false;

        FooterHolder(View itemView) {
            super(itemView);
            messageText = (TextView) itemView.findViewById(R.id.footer_message);
            progressBar = (ProgressBar) itemView.findViewById(R.id.footer_progress);
            footerLayout = (RelativeLayout) itemView.findViewById(R.id.footer_layout);
        }

        /**
         * Leaves noMore as it is, so a list marked finished stays finished.
         */
        void resetLoading() {
            loading = false;
            loadError = false;
        }

        /**
         * The footer may have been hidden by loadMore when the list was empty, so it is made
         * visible again here.
         */
        private void showLoading() {
            if (footerLayout.getVisibility() == View.GONE) {
                footerLayout.setVisibility(View.VISIBLE);
            }
            messageText.setText("正在加载中");
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Enters the error state, which stops loadMore until the footer is tapped; clearing
         * loading also lets refresh2 run again.
         */
        void showLoadError() {
            messageText.setText("加载出错了，点击重试");
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            //点击页脚再次尝试继续加载数据
            loadError = true;
            loading = false;
            // A tap clears the error before calling loadMore, since loadMore returns at once while
            // loadError is set.
            footerLayout.setClickable(true);
            footerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadError = false;
                    loadMore();
                    // Clicks are turned off after the retry. The listener stays attached, and the
                    // next showLoadError makes the footer clickable again.
                    footerLayout.setClickable(false);
                }
            });
        }

        private void showNoMore() {
            messageText.setText("没有更多数据了");
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }

        //加载下一页数据
        void loadMore() {
            // Each flag blocks a new request: the list is finished, a retry tap is pending, or a
            // request is in flight.
            if (noMore || loadError || loading) {
                return;
            }
            //没有数据则不加载
            if (newsList == null || newsList.size() == 0) {
                // With no items there is nothing to page from, so the footer is hidden and no
                // request is made.
                if (footerLayout.getVisibility() == View.VISIBLE) {
                    footerLayout.setVisibility(View.GONE);
                }
                return;
            }
            showLoading();
            // Setting loading before calling out blocks repeat requests while the footer is
            // rebound. loadType 0 makes addNewsData append the next page.
            loading = true;
            loadType = 0;
            if (listener != null) {
                listener.onLoadMore();
            }
        }

        /**
         * Also clears loading. Passing false leaves the current message, which showLoading
         * replaces on the next page load.
         */
        void setNoMore(boolean noMore) {
            this.noMore = noMore;
            loading = false;
            if (noMore) {
                showNoMore();
            }
        }
    }

    /**
     * Callbacks out of the adapter: onCommentClick comes from a news row's click area with its
     * bound position, refresh from refresh2, onLoadMore from the footer's loadMore, and
     * onHeaderClick after a tap on the refresh hint.
     */
    public interface OnNewsActionListener {

        /**
         * 点击新闻item
         *
         * @param pos 位置
         */
        void onCommentClick(int pos);

        /**
         * 列表刷新
         */
        void refresh();

        /**
         * 加载更多
         */
        void onLoadMore();

        /**
         * 点击到新文章提示header
         */
        void onHeaderClick();
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface LoadType {}
}
