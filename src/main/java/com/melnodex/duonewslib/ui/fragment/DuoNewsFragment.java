/*
 * The news screen: a row of hot words over a pull-to-refresh news list. Feed pages come from
 * SdkCore: a refresh asks for news newer than the top row, the footer for news older than the last
 * one, and each page gets one ad row from the host's AdManager. Tapping a hot word lists the news
 * found for it instead; a pull-to-refresh then goes back to the feed. A tapped news row is reported
 * as a landing page (playback paused first for a video) and opened in the browser.
 */
package com.melnodex.duonewslib.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melnodex.duonewslib.ad.AdData;
import com.melnodex.duonewslib.ad.AdManager;
import com.melnodex.duonewslib.base.BaseFragment;
import com.melnodex.duonewslib.bean.NewsBean;
import com.melnodex.duonewslib.bean.NewsBean.NewsItem;
import com.melnodex.duonewslib.bean.SearchBean;
import com.melnodex.duonewslib.ui.news.HotWordAdapter;
import com.melnodex.duonewslib.ui.news.NewsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import news.sdk.core.R;
import news.sdk.core.SdkCore;
import news.sdk.core.util.StringUtil;

public class DuoNewsFragment extends BaseFragment implements NewsAdapter.OnNewsActionListener,
        HotWordAdapter.OnHotWordClickListener {
    private static final String CATEGORY = "__all__";
    // 每页广告插在第几条之后
    private static final int AD_POSITION = 3;

    private final List<NewsItem> newsList = new ArrayList<>();
    private NewsAdapter adapter;
    private RecyclerView listView;
    // 正在显示的搜索词，null为新闻流；nextKeyword为点击热词后下一次刷新要搜的词
    private String keyword;
    private String nextKeyword;
    // 只接收最近一次请求的结果
    private int requestId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_duo_news;
    }

    @Override
    protected void initView() {
        RecyclerView hotWordView = findView(R.id.news_hot_words);
        hotWordView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        hotWordView.setAdapter(new HotWordAdapter(activity, this));
        listView = findView(R.id.news_list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new NewsAdapter(activity, CATEGORY, newsList, this);
        adapter.bindRefreshLayout((SwipeRefreshLayout) findView(R.id.news_refresh));
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        adapter.refresh2();
    }

    @Override
    public void onKeyWordClick(String word) {
        nextKeyword = word;
        adapter.finishRefresh();
        adapter.refresh2();
    }

    @Override
    public void refresh() {
        if (keyword != null || nextKeyword != null) {
            newsList.clear();
            adapter.notifyDataSetChanged();
        }
        keyword = nextKeyword;
        nextKeyword = null;
        load(true);
    }

    @Override
    public void onLoadMore() {
        load(false);
    }

    @Override
    public void onHeaderClick() {
        listView.scrollToPosition(0);
    }

    @Override
    public void onCommentClick(int pos) {
        NewsItem item = newsList.get(pos);
        String url = StringUtil.isEmpty(item.getArticleUrl()) ? item.getUrl() : item.getArticleUrl();
        if (StringUtil.isEmpty(url)) {
            return;
        }
        AdManager adManager = SdkCore.getInstance().getAdManager();
        if (adManager != null) {
            if (item.hasVideo()) {
                adManager.pauseService();
            }
            adManager.reportLanding(item.getTitle(), url, keyword == null ? CATEGORY : keyword);
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void load(boolean refresh) {
        final int id = ++requestId;
        if (keyword != null) {
            SdkCore.getInstance().search(keyword, refresh ? 0 : newsList.size(), new SdkCore.Callback<SearchBean>() {
                @Override
                public void onResult(SearchBean bean) {
                    if (id != requestId || !isAdded()) {
                        return;
                    }
                    if (bean == null || bean.getData() == null) {
                        adapter.onLoadError();
                        return;
                    }
                    List<NewsItem> items = new ArrayList<>();
                    for (SearchBean.NewsItem result : bean.getData()) {
                        items.add(toNewsItem(result));
                    }
                    adapter.addNewsData(items, bean.isHasMore());
                }
            });
            return;
        }
        SdkCore.getInstance().loadNews(CATEGORY, refresh ? newsTime(true) : 0, refresh ? 0 : newsTime(false),
                new SdkCore.Callback<NewsBean>() {
                    @Override
                    public void onResult(NewsBean bean) {
                        if (id != requestId || !isAdded()) {
                            return;
                        }
                        if (bean == null || bean.getData() == null) {
                            adapter.onLoadError();
                            return;
                        }
                        List<NewsItem> items = bean.getData();
                        AdManager adManager = SdkCore.getInstance().getAdManager();
                        AdData ad = adManager == null || items.isEmpty() ? null : adManager.getAdData();
                        if (ad != null) {
                            items.add(Math.min(AD_POSITION, items.size()), (NewsItem) ad);
                        }
                        adapter.addNewsData(items, bean.isHasMore());
                    }
                });
    }

    // 列表中第一条（或最后一条）新闻的behot_time，没有新闻时为0
    private long newsTime(boolean first) {
        for (int i = 0; i < newsList.size(); i++) {
            NewsItem item = newsList.get(first ? i : newsList.size() - 1 - i);
            if (item != null && !item.isAd()) {
                return item.getBehotTime();
            }
        }
        return 0;
    }

    private static NewsItem toNewsItem(SearchBean.NewsItem result) {
        NewsItem item = new NewsItem();
        item.setTitle(result.getTitle());
        item.setAbstractText(result.getAbstractText());
        item.setSource(result.getSource());
        item.setPublishTime(result.getPublishTime());
        item.setBehotTime(result.getBehotTime());
        item.setCommentCount(result.getCommentCount());
        item.setTip(result.getTip());
        item.setUrl(result.getUrl());
        item.setArticleUrl(result.getArticleUrl());
        item.setHasVideo(result.hasVideo());
        item.setVideoDuration(result.getVideoDuration());
        if (result.getMiddleImage() != null) {
            NewsItem.ImageInfo image = new NewsItem.ImageInfo();
            image.setUrl(result.getMiddleImage().getUrl());
            item.setImageList(Collections.singletonList(image));
        }
        return item;
    }
}
