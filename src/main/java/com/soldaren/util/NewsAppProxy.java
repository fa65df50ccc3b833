/*
 * Implements the news library's AdManager callbacks for the host app. It pauses music playback,
 * hands over hot search keywords, logs landing-page visits as events, and wraps the feed ad at
 * index 1 as a news item. Keyword and ad data come from UserManager on each call, and no state is
 * kept here.
 */
package com.soldaren.util;

import android.view.View;
import android.view.ViewGroup;

import com.melnodex.duonewslib.ad.AdData;
import com.melnodex.duonewslib.ad.AdManager;
import com.melnodex.duonewslib.bean.HotWordBean;
import com.melnodex.duonewslib.bean.NewsBean;
import com.soldaren.player.PlayerService;

import app.feedad.FeedAdManager.FeedAdItem;
import lib.core.module.manager.UserManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class NewsAppProxy implements AdManager {
	private static final String TAG = "AppProxy";

	/**
	 * Pauses only when a player service exists and is playing; otherwise it does nothing.
	 */
	@Override
	public void pauseService() {
		// 暂停音乐的播放
		PlayerService service = PlayerManager.getInstance().getService();
		if(service != null) {
			if(service.isPlaying()) {
				service.pause();
			}
		}
	}

	/**
	 * Copies the app's keyword objects into HotWordBean through a Gson round trip. The list is
	 * serialized to a JSON array and each element is parsed back, so fields carry over by matching
	 * JSON names. A null or empty keyword list gives an empty list.
	 */
	@Override
	public List<HotWordBean> getHotWords() {
		List<HotWordBean> list = new ArrayList<>();
		if(UserManager.getHotKeywordProvider().getKeywords() != null && !UserManager.getHotKeywordProvider().getKeywords().isEmpty()) {
			Gson gson = new Gson();
			String hotWords = gson.toJson(UserManager.getHotKeywordProvider().getKeywords());
			JsonParser parser = new JsonParser();
			JsonArray array = parser.parse(hotWords).getAsJsonArray();
			for(JsonElement element: array) {
				HotWordBean bean = gson.fromJson(element, HotWordBean.class);
				list.add(bean);
			}
		}
		return list;
	}

	/**
	 * Drops the event when any value is empty according to StringUtils.isEmpty. Each value is
	 * URL-encoded before being joined as "&title=…&url=…&category=…". If encoding throws, the
	 * values already encoded stay encoded and the rest are sent as they are.
	 */
	@Override
	public void reportLanding(String title, String url, String category) {
		if(StringUtils.isEmpty(title) || StringUtils.isEmpty(url) || StringUtils.isEmpty(category)) {
			return;
		}

		try {
			title = URLEncoder.encode(title);
			url = URLEncoder.encode(url);
			category = URLEncoder.encode(category);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		String content = "&title=" + title + "&url=" + url + "&category=" + category;
		HttpRequestHelper.logEvent("news_landing_page", "success", content);
	}

	/**
	 * The item type starts at 3 and becomes 2 only when the ad carries three or more image URLs:
	 * three URLs give type 2, while one URL stays type 3. Returns null when no ad is available at
	 * index 1.
	 */
	@Override
	public AdData getAdData() {
		final FeedAdItem ad = UserManager.getFeedAdManager().getAdAt(1);
		if (ad != null) {
			NewsBean.NewsItem newsItem = new NewsBean.NewsItem();
			newsItem.setType(3);
			List<String> multiPicUrls = ad.getImageUrls();
			// 如果返回多张图片，则为三图广告，否则为一张图片广告
			if (multiPicUrls != null && multiPicUrls.size() >= 3) {
				newsItem.setType(2);
				newsItem.setMultiPicUrls(multiPicUrls);
			}

			newsItem.setAd(true);
			newsItem.setTitle(ad.getTitle2() + " : " + ad.getDesc2());
			newsItem.setSource("\u5e7f\u544a");
			newsItem.setAbstractText(ad.getDesc2());
			String coverUrl = ad.getImageUrl2();
			// Falls back to the icon URL when the ad has no cover image.
			if (StringUtils.isEmpty(coverUrl)) {
				coverUrl = ad.getIconUrl2();
			}
			newsItem.setCoverImage(coverUrl);
			long currentTime = System.currentTimeMillis();
			newsItem.setTimestamp(currentTime);
			// Publish time is stored in seconds as an int, while the timestamp keeps milliseconds.
			newsItem.setPublishTime((int) (currentTime / 1000));
			newsItem.setAdEvent(new AdData.AdEvent() {
				@Override
				public boolean isDirectAd() {
					// The ad counts as direct when the feed ad's type is 1.
					return (ad.getType() == 1);
				}

				@Override
				public void onViewAttached(View itemView) {
					ad.onViewAttached(itemView);
				}

				@Override
				public void registerView(ViewGroup parent, View itemView) {
					ad.registerView(parent, itemView);
				}
			});

			return newsItem;
		}

		return null;
	}
}
